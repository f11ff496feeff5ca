/*
 * Stores a system message as a non-user system row for the session, keeping its id, text and
 * timestamp.
 */
package com.example.chat

suspend fun triggerNudgeSystemMessage(
    chatDao: ChatDao,
    systemMessage: ChatMessage,
    sessionId: String
) {
    // Insert failures are caught and dropped; fields not passed take MessageEntity's defaults.
    try {
        chatDao.insertMessage(
            MessageEntity(
                id = systemMessage.id,
                sessionId = sessionId,
                text = systemMessage.text,
                isUser = false,
                isSystemMessage = true,
                timestamp = systemMessage.timestamp
            )
        )
    } catch (e: Exception) {}
}
