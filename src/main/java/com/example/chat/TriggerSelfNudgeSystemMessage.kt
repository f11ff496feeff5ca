/*
 * Records the system message as a non-user system row in the given session, copying its id, text
 * and timestamp.
 */
package com.example.chat

suspend fun triggerSelfNudgeSystemMessage(
    chatDao: ChatDao,
    systemMessage: ChatMessage,
    sessionId: String
) {
    // Insert failures are swallowed; sender, priority and saved keep MessageEntity's defaults.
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
