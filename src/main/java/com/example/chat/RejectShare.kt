/*
 * Records a declined screen-share request as a user message, asks the chat API for a short reply
 * and shows that reply in the list. It reads the session's latest settings from the DAO, then
 * builds an API message list: a system prompt, the messages still inside the context window and a
 * closing user note about the refusal. A successful reply is added to the in-memory list and saved
 * with the same id; failures go to showReplyError. Every path ends by scrolling the list down.
 */
package com.example.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

suspend fun rejectShare(
    messages: SnapshotStateList<ChatMessage>,
    dao: ChatDao,
    sessionId: String,
    session: State<ChatSession?>,
    coroutineScope: CoroutineScope,
    listState: LazyListState
) {
    // This is added before the request so the refusal shows at once even if the call fails; only
    // the reply, not this notice, is saved through the DAO here.
    messages.add(
        ChatMessage(
            text = "你拒绝了屏幕共享请求",
            isUser = true,
            isScreenShareReject = true
        )
    )

    try {
        // The DAO copy is used for API settings, while the system prompt below reads the session
        // State. A missing session is thrown into the generic catch and reported like any failed
        // reply.
        val currentSession = latestSession(dao, sessionId)
        if (currentSession == null) {
            throw IllegalStateException("会话不存在")
        }
        val api = DeepSeekClient.createApi(currentSession.apiKey.trim(), currentSession.apiUrl.ifBlank { "https://api.deepseek.com/" })

        val model = currentSession.modelId.ifBlank { "deepseek-v4-flash" }

        val apiMessages = mutableListOf<Map<String, String>>()
        apiMessages.add(mapOf("role" to "system", "content" to buildSystemPrompt(session)))

        // The refusal notice added above is a user message, so it is sent here too unless
        // messagesWithinContext drops it.
        messagesWithinContext(messages, currentSession).forEach { msg ->
            apiMessages.add(mapOf("role" to if (msg.isUser) "user" else "assistant", "content" to msg.text))
        }

        apiMessages.add(mapOf("role" to "user", "content" to "（用户拒绝了你的屏幕共享请求）"))

        val thinking = ThinkingConfig.fromEnabled(currentSession.thinkingEnabled)
        val request = ChatRequest(
            model = model,
            messages = apiMessages,
            max_tokens = minOf(200, currentSession.maxTokens.coerceAtLeast(64)),
            temperature = currentSession.temperature,
            top_p = currentSession.topP,
            thinking = thinking
        )

        val response = api.sendMessage(request)
        if (response.isSuccessful) {
            // Any missing step in the body falls back to the fixed text. A non-successful response
            // adds nothing and reports no error.
            val reply = response.body()?.choices?.firstOrNull()?.message?.content?.trim()
                ?: "好吧，那下次再说～"
            val msg = ChatMessage(text = reply, isUser = false, imageBase64 = "")
            messages.add(msg)

            // The entity reuses the message's id and timestamp so the stored row matches the one
            // on screen.
            dao.insertMessage(MessageEntity(id = msg.id, sessionId = sessionId, text = reply, isUser = false, timestamp = msg.timestamp, imageBase64 = "", createdAt = System.currentTimeMillis(), inContext = true))
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of being shown as a reply error.
        throw e
    } catch (e: Exception) {
        // Shown like any failed reply; the list is still scrolled below
        showReplyError(sessionId, e)
    }

    scrollToBottom(coroutineScope, messages, listState)
}
