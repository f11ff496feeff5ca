/*
 * Maps a list index to the content type for the item there.
 */
package com.example.chat

internal class AnniversaryItemContentType(
    private val contentType: Any.() -> Any?,
    private val items: List<Anniversary>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
