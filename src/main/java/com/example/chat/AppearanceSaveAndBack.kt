/*
 * Saves the edited background value and bubble colors onto the current session through the DAO,
 * then navigates back.
 */
package com.example.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun appearanceSaveAndBack(
    onBack: () -> Unit,
    sessionState: State<ChatSession?>,
    dao: ChatDao,
    bgType: MutableState<String>,
    bgValue: MutableState<String>,
    bubbleUser: MutableState<String>,
    bubbleAi: MutableState<String>
) {
    val s = sessionState.value
    // With no session loaded nothing is saved, but onBack still runs.
    if (s != null) {
        val bt = bgType.value
        // The background value is kept only for type color or image. Any other type stores an
        // empty string.
        dao.updateSession(s.copy(
            customBgValue = if (bt == "color" || bt == "image") bgValue.value else "",
            bubbleColorUser = bubbleUser.value,
            bubbleColorAi = bubbleAi.value
        ))
    }
    onBack()
}
