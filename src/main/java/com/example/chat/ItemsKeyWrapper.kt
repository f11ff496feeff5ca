package com.example.chat

// Maps a list index to the key of the item at that index
private class ItemsKeyWrapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when the index falls outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
