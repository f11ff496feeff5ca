/*
 * Exports a session's chat history, naming the export after the loaded session.
 */
package com.example.chat

import android.content.Context
import androidx.compose.runtime.State

internal suspend fun exportSessionHistory(
    context: Context,
    dao: ChatDao,
    sessionId: String,
    session: State<ChatSession?>
) {
    // Uses a fixed fallback name when the session state holds null.
    exportChatHistory(context, dao, sessionId, session.value?.name ?: "小鲸鱼")
}
