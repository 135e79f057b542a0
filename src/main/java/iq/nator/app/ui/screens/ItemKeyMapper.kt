package iq.nator.app.ui.screens

// Maps an item index to the key of the item at that index.
internal class ItemKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws, so items must match the list's item count.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
