/*
 * Maps an index to the key computed for that list item.
 */
package com.example.chat

internal class ItemsKeyLambda(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
