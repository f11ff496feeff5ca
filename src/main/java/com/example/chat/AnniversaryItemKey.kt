/*
 * Maps a list index to the key for the item there.
 */
package com.example.chat

internal class AnniversaryItemKey(
    private val key: Any.() -> Any,
    private val items: List<Anniversary>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
