/*
 * Maps a list index to contentType applied to the item at that index.
 */
package com.example.chat

private class AllowedNicknamesContentType (private val contentType: (String?) -> Any?, private val items: List<String?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
