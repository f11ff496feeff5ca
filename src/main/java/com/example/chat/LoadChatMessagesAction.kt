/*
 * Bundles the ten values that loadChatMessages needs (loading, error, selection, message-list and
 * scroll state) into a no-argument callback, so the loader can be invoked repeatedly.
 */
package com.example.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.CoroutineScope

internal class LoadChatMessagesAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val messages: SnapshotStateList<ChatMessage>,
    private val dao: ChatDao,
    private val sessionId: String,
    private val selected: MutableState<ChatMessage?>,
    private val session: State<ChatSession?>,
    private val sending: State<Boolean>,
    private val listState: LazyListState,
) : () -> Unit {
    /**
     * Each call passes the same holder objects, so any state one call leaves in them is visible to
     * the next call.
     */
    override fun invoke() {
        loadChatMessages(scope, loading, error, messages, dao, sessionId, selected, session, sending, listState)
    }
}
