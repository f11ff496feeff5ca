/*
 * Drops every blacklist entry whose first element equals packageName and publishes the filtered
 * list to the shared state. It then persists that list for the session through saveBlacklist.
 */
package com.example.chat

import androidx.compose.runtime.MutableState

internal class BlacklistRemoveAction(
    private val sessionId: String,
    private val blacklist: MutableState<List<Pair<String, String>>>,
    private val packageName: String
) : () -> Unit {
    override fun invoke() {
        val newList = blacklist.value.filter { it.first != packageName }
        blacklist.value = newList
        saveBlacklist(sessionId, blacklist.value)
    }
}
