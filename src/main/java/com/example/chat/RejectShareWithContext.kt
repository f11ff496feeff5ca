/*
 * Does the same as rejectShare but adds a user-context block built by buildUserContext from the
 * habits summary, anniversaries and session. That block is put before every user turn and before
 * the closing refusal note. Reply handling, saving, error reporting and the final scroll work the
 * same way. The notice is added first and is not saved here. The session is read from the DAO, and
 * a missing one is reported through showReplyError.
 */
package com.example.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

suspend fun rejectShareWithContext(
    messages: SnapshotStateList<ChatMessage>,
    dao: ChatDao,
    sessionId: String,
    habitsSummary: MutableState<String>,
    anniversaries: State<List<Anniversary>>,
    session: State<ChatSession?>,
    coroutineScope: CoroutineScope,
    listState: LazyListState
) {
    messages.add(
        ChatMessage(
            text = "你拒绝了屏幕共享请求",
            isUser = true,
            isScreenShareReject = true
        )
    )

    try {
        val currentSession = latestSession(dao, sessionId)
        if (currentSession == null) {
            throw IllegalStateException("会话不存在")
        }
        val api = DeepSeekClient.createApi(currentSession.apiKey.trim(), currentSession.apiUrl.ifBlank { "https://api.deepseek.com/" })

        // Built once and reused. With three user messages in context the block is sent four times:
        // once per user turn and once more in the closing note.
        val userContext = buildUserContext(sessionId, habitsSummary, anniversaries, session)
        val model = currentSession.modelId.ifBlank { "deepseek-v4-flash" }

        val apiMessages = mutableListOf<Map<String, String>>()
        apiMessages.add(mapOf("role" to "system", "content" to buildSystemPrompt(session)))

        // Only user turns get the context prefix. Assistant turns are sent unchanged, so the roles
        // still alternate as in rejectShare.
        messagesWithinContext(messages, currentSession).forEach { msg ->
            if (msg.isUser) {
                // The context comes first, then a blank line, then a labelled copy of the original
                // user text.
                val content = userContext + "\n\n用户消息：${msg.text}"
                apiMessages.add(mapOf("role" to "user", "content" to content))
            } else {
                apiMessages.add(mapOf("role" to "assistant", "content" to msg.text))
            }
        }

        // The closing note uses the same context prefix, so the model sees the current context
        // next to the refusal.
        apiMessages.add(mapOf("role" to "user", "content" to (userContext + "\n\n（你拒绝了屏幕共享请求）")))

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
            val reply = response.body()?.choices?.firstOrNull()?.message?.content?.trim()
                ?: "好吧，那下次再说～"
            val msg = ChatMessage(text = reply, isUser = false, imageBase64 = "")
            messages.add(msg)

            // The row keeps the shown message's id and timestamp, and only the reply is written
            // through the DAO.
            dao.insertMessage(MessageEntity(id = msg.id, sessionId = sessionId, text = reply, isUser = false, timestamp = msg.timestamp, imageBase64 = "", createdAt = System.currentTimeMillis(), inContext = true))
        }
    } catch (e: CancellationException) {
        // Rethrowing keeps cancellation from reaching the generic handler below.
        throw e
    } catch (e: Exception) {
        // Shown like any failed reply; the list is still scrolled below
        showReplyError(sessionId, e)
    }

    // Reached after success, a non-successful response or a handled error, so the list always ends
    // scrolled down.
    scrollToBottom(coroutineScope, messages, listState)
}
