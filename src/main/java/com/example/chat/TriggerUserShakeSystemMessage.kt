/*
 * Saves the system message as a non-user system row that is also marked saved at priority 1,
 * copying its id, text and timestamp.
 */
package com.example.chat

suspend fun triggerUserShakeSystemMessage(
    chatDao: ChatDao,
    systemMessage: ChatMessage,
    sessionId: String
) {
    // Any exception during the insert is caught and discarded, so failures pass silently.
    try {
        chatDao.insertMessage(
            MessageEntity(
                id = systemMessage.id,
                sessionId = sessionId,
                text = systemMessage.text,
                isUser = false,
                isSystemMessage = true,
                timestamp = systemMessage.timestamp,
                sender = "",
                priority = 1,
                saved = true
            )
        )
    } catch (e: Exception) {}
}
