package com.example.chat

// Maps a list index to the key of the item at that index
private class ItemsKeyWrapperRepeat(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Same lookup as ItemsKeyWrapper; an index outside items throws.
     */
    override fun invoke(index: Int): Any =
        key(items[index])
}
