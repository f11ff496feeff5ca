/*
 * Stores both nudge texts on a copy of the current session through the DAO, then calls onBack.
 * With no session, only onBack runs.
 */
package com.example.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

suspend fun saveNudgeSettings(
    onBack: () -> Unit,
    sessionState: State<ChatSession?>,
    dao: ChatDao,
    aiNudge: MutableState<String>,
    userNudge: MutableState<String>
) {
    val session = sessionState.value
    session?.let {
        dao.updateSession(session.copy(aiNudge = aiNudge.value, userNudge = userNudge.value))
    }
    return onBack()
}
