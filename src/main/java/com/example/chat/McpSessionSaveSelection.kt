/*
 * Stores the chosen tool names on the session as a JSON array string, then calls onBack. With no
 * session, it only calls onBack.
 */
package com.example.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.json.JSONArray

internal suspend fun saveMcpSelection(
    onBack: () -> Unit,
    sessionState: State<ChatSession?>,
    dao: ChatDao,
    selectedTools: MutableState<Set<String>>
) {
    val session = sessionState.value ?: run { onBack(); return }
    val array = JSONArray()
    // Sorting makes the same set always give the same string.
    for (tool in selectedTools.value.sorted()) array.put(tool)
    dao.updateSession(session.copy(mcpSelectedTools = array.toString()))
    onBack()
}
