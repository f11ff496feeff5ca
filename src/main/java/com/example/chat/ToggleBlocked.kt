/*
 * Flips a session's blocked flag by saving a copy with the inverse of the caller's isBlocked.
 */
package com.example.chat

import androidx.compose.runtime.State

internal suspend fun toggleBlocked(session: State<ChatSession?>, dao: ChatDao, isBlocked: Boolean) {
    val currentSession = session.value
                    // A null session makes this a no-op.
                    if (currentSession != null) {
                        dao.updateSession(currentSession.copy(isBlocked = !isBlocked))
                    }
}
