/*
 * Writes the edited model settings into the stored session, then calls onBack. With no session, it
 * only calls onBack. Text fields are parsed here, with defaults when parsing fails.
 */
package com.example.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun saveModelParams(
    onBack: () -> Unit,
    sessionState: State<ChatSession?>,
    dao: ChatDao,
    apiUrl: MutableState<String>,
    modelId: MutableState<String>,
    apiKey: MutableState<String>,
    temperature: MutableState<Double>,
    topP: MutableState<Double>,
    systemPrompt: MutableState<String>,
    maxTokens: MutableState<String>,
    contextDays: MutableState<String>,
    thinking: MutableState<Boolean>
) {
    val session = sessionState.value ?: run { onBack(); return }
    val newUrl = apiUrl.value.trim()
    val newModel = modelId.value.trim()
    // Trimmed values are compared, so whitespace-only edits keep the vision flags. A real URL or
    // model change resets both flags to false.
    val modelChanged = session.apiUrl.trim() != newUrl || session.modelId.trim() != newModel
    // If maxTokens is not an integer, it becomes 1024. If contextDays is not an integer, it
    // becomes 30. Otherwise contextDays is clamped to 1–3650, e.g. "5000" gives 3650 and "0" gives
    // 1.
    dao.updateSession(
        session.copy(
            apiUrl = newUrl,
            modelId = newModel,
            apiKey = apiKey.value,
            temperature = temperature.value.toFloat(),
            topP = topP.value.toFloat(),
            systemPrompt = systemPrompt.value,
            maxTokens = maxTokens.value.toIntOrNull() ?: 1024,
            contextDays = contextDays.value.toIntOrNull()?.coerceIn(1, 3650) ?: 30,
            thinkingEnabled = thinking.value,
            supportsVision = if (modelChanged) false else session.supportsVision,
            visionTested = if (modelChanged) false else session.visionTested,
        )
    )
    onBack()
}
