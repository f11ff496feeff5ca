/*
 * Callable that drops one nickname from the banned list, then hands both lists to saveNicknames.
 */
package com.example.chat

import androidx.compose.runtime.MutableState

internal class BanRemovalAction(
    private val sessionId: String,
    private val banned: MutableState<List<String>>,
    private val nickname: String,
    private val allowed: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        // Filters out every copy of the name, not just the first.
        banned.value = banned.value.filter { it != nickname }
        saveNicknames(sessionId, allowed.value, banned.value)
    }
}
