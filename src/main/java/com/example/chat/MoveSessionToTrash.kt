/*
 * Moves the current session to the trash without removing its row. It stores a Gson JSON snapshot
 * of the session as a trash item, updates the session with isDeleted set to true, then navigates
 * back.
 */
package com.example.chat

import androidx.compose.runtime.State
import com.google.gson.Gson

internal suspend fun moveSessionToTrash(
    onBack: () -> Unit,
    session: State<ChatSession?>,
    dao: ChatDao,
    sessionId: String
) {
    val gson = Gson()
                // With no loaded session there is nothing to snapshot, so it only navigates back.
                val currentSession = session.value ?: run {
                    onBack()
                    return
                }
                // Keep a JSON snapshot in the trash, then mark the session as deleted
                val content = gson.toJson(currentSession)
                dao.insertTrashItem(
                    TrashItem(
                        sessionId = sessionId, name = currentSession.name,
                        type = "session", content = content
                    )
                )
                dao.updateSession(currentSession.copy(isDeleted = true))
                onBack()
}
