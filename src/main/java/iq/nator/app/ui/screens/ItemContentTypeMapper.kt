package iq.nator.app.ui.screens

// Maps an item index to the content type of the item at that index.
internal class ItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws, so items must match the list's item count.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
