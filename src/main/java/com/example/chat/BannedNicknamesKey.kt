/*
 * Maps a list index to the key computed from that item.
 */
package com.example.chat

private class BannedNicknamesKey (private val key: (String?) -> Any?, private val items: List<String?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
