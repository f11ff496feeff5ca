/*
 * Packages the dependencies and state holders for confirmSend into a callback that takes only the
 * retry flag.
 */
package com.example.chat

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.CoroutineScope

/**
 * All fields are fixed at construction. Values that change between calls reach confirmSend only
 * through the MutableState, State and SnapshotStateList holders.
 */
internal class ConfirmSendAction(
    private val dialogOpen: MutableState<Boolean>,
    private val messages: SnapshotStateList<ChatMessage>,
    private val scope: CoroutineScope,
    private val dao: ChatDao,
    private val sessionId: String,
    private val context: Context,
    private val session: State<ChatSession?>,
    private val listState: LazyListState,
) : (Boolean) -> Unit {
    override fun invoke(retry: Boolean) {
        // Forwards the captured values in declaration order, with retry appended last.
        confirmSend(dialogOpen, messages, scope, dao, sessionId, context, session, listState, retry)
    }
}
