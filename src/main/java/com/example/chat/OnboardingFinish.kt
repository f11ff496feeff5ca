/*
 * Runs one onboarding turn: the non-system conversation and the question count go to
 * askNextQuestion, and the reply either ends onboarding or is shown. Ending saves the extracted
 * info into the session's system prompt, posts it as a system message, sets finishedState, waits
 * 1.5 seconds, then calls onComplete.
 */
package com.example.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.delay

internal suspend fun onboardingFinish(
    msgs: SnapshotStateList<ChatMessage>,
    onComplete: () -> Unit,
    sessionState: State<ChatSession?>,
    questionCountState: MutableState<Int>,
    typingState: MutableState<Boolean>,
    dao: ChatDao,
    finishedState: MutableState<Boolean>
) {
    val conversation = msgs
        .filter { !it.isSystem }
        .map { m -> if (m.isUser) "用户：${m.text}" else "AI：${m.text}" }

    val nextQuestion = askNextQuestion(
        sessionState.value, conversation, questionCountState.value
    )

    // The typing indicator is cleared before either branch adds a reply.
    typingState.value = false

    // A FINISH marker (ASCII or full-width brackets) ends onboarding; the rest of the reply
    // is appended to the session's system prompt.
    val trimmed = nextQuestion.trim()
    // ASCII markers match anywhere and in any case; full-width ones match only at the start.
    val isFinish = trimmed.startsWith("[FINISH]", ignoreCase = true)
            || trimmed.startsWith("［FINISH］", ignoreCase = false)
            || trimmed.startsWith("[FINISH]", ignoreCase = false)
            || trimmed.contains("[FINISH]", ignoreCase = true)

    if (isFinish) {
        // Strips every marker of either bracket style, e.g. "[finish] likes cats" becomes "likes
        // cats".
        val extractedInfo = trimmed
            .replace(Regex("[［\\[]FINISH[］\\]]", RegexOption.IGNORE_CASE), "")
            .trim()

        val session = sessionState.value
        // With no session, nothing is saved, but the finish still proceeds.
        if (session != null) {
            dao.updateSession(session.copy(
                systemPrompt = session.systemPrompt +
                    "\n\n## 关于${session.userName}的信息\n$extractedInfo"
            ))
        }

        msgs.add(
            ChatMessage(
                text = extractedInfo.ifBlank { "我都记住了！以后我会用你喜欢的风格陪你～ 🐳" },
                isUser = false,
                isSystem = true
            )
        )
        finishedState.value = true
        delay(1500)
        onComplete()
    } else {
        // Blank replies add no message.
        if (trimmed.isNotEmpty()) {
            msgs.add(ChatMessage(text = trimmed, isUser = false))
        }
    }
}
