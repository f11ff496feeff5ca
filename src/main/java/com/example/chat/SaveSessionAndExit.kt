/*
 * Persists the pet flags from five mutable states into the current session, then leaves through
 * onBack.
 */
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
    moving: MutableState<Boolean>,
    dragging: MutableState<Boolean>,
    asleep: MutableState<Boolean>,
    avatarSubVisible: MutableState<Boolean>,
    revealedSubVisible: MutableState<Boolean>,
) {
    // The session is read once, so the null check and the copy use the same value.
    val s = sessionState.value
    // When no session is loaded, nothing is saved, but onBack still runs.
    if (s != null) {
        dao.updateSession(
            s.copy(
                petIsMoving = moving.value,
                petIsDragging = dragging.value,
                petIsAsleep = asleep.value,
                petAvatarSubVisible = avatarSubVisible.value,
                petRevealedSubVisible = revealedSubVisible.value,
            ),
        )
    }
    // Runs only after the awaited updateSession call returns. An exception from that call would
    // skip onBack.
    onBack()
}
