package iq.nator.app.ui.screens

// Item key used when no explicit key is given.
internal object DefaultItemKey : (Any) -> Nothing? {
    /**
     * A null key makes the lazy list key the item by its position.
     */
    override fun invoke(item: Any): Nothing? = null
}
