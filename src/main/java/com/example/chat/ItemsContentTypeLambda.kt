/*
 * Maps an index to the content type of that list item.
 */
package com.example.chat

internal class ItemsContentTypeLambda(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
