package com.example.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * 保存会话并返回。
 */
internal suspend fun saveSessionAndExit(
    onBack: () -> Unit,
    sessionState: State<ChatSession?>,
    dao: ChatDao,
    flagA: MutableState<Boolean>,
    flagD: MutableState<Boolean>,
    flagI: MutableState<Boolean>,
    flagAv: MutableState<Boolean>,
    flagRv: MutableState<Boolean>,
) {
    // Read once so the null check and the copy use the same session.
    val s = sessionState.value
    // With no session nothing is saved, but onBack still runs.
    if (s != null) {
        dao.updateSession(
            s.copy(
                petIsMoving = flagA.value,
                petIsDragging = flagD.value,
                petIsAsleep = flagI.value,
                petAvatarSubVisible = flagAv.value,
                petRevealedSubVisible = flagRv.value,
            ),
        )
    }
    // Runs only after updateSession returns; if it throws, onBack is skipped.
    onBack()
}
