/*
 * Stores a saved message as a non-user, saved, priority-1 row holding the supplied text, reusing
 * the message's id, thinking and timestamp.
 */
package com.example.chat

suspend fun triggerNudgeMessage(
    chatDao: ChatDao,
    savedMessage: ChatMessage,
    sessionId: String,
    text: String
) {
    // Any exception from the insert is swallowed, so callers get no sign of failure.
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
