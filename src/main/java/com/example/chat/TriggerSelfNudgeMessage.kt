/*
 * Writes the saved message to the DAO as a saved, non-user row at priority 1, using the given text
 * rather than the message's own.
 */
package com.example.chat

suspend fun triggerSelfNudgeMessage(
    chatDao: ChatDao,
    savedMessage: ChatMessage,
    sessionId: String,
    text: String
) {
    // Exceptions thrown by insertMessage are caught and ignored, so nothing is reported.
    try {
        chatDao.insertMessage(
            MessageEntity(
                id = savedMessage.id,
                sessionId = sessionId,
                text = text,
                isUser = false,
                thinking = savedMessage.thinking,
                timestamp = savedMessage.timestamp,
                sender = "",
                priority = 1,
                saved = true
            )
        )
    } catch (e: Exception) {}
}
