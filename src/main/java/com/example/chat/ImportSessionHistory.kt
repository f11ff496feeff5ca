/*
 * Imports chat history from the given Uri into the session by passing every argument unchanged to
 * importChatHistory.
 */
package com.example.chat

import android.content.Context
import android.net.Uri

internal suspend fun importSessionHistory(context: Context, dao: ChatDao, sessionId: String, uri: Uri) {
    importChatHistory(context, dao, sessionId, uri)
}
