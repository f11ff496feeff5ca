/*
 * Key function that ignores its argument and always returns null.
 */
package com.example.chat

private object ItemsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
