package com.example.chat

// Maps a list index to the content type of the item at that index
private class ItemsContentTypeWrapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws for an index outside items; null from the selector passes through.
     */
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
