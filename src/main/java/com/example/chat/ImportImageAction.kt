/*
 * Turns the chat screen's dependencies into a one-argument callback that forwards an image Uri to
 * importImage.
 */
package com.example.chat

import android.content.Context
import android.net.Uri

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.CoroutineScope

internal class ImportImageAction(
    private val messages: SnapshotStateList<ChatMessage>,
    private val scope: CoroutineScope,
    private val dao: ChatDao,
    private val sessionId: String,
    private val context: Context,
    private val session: State<ChatSession?>,
    private val listState: LazyListState,
) : (Uri) -> Unit {
    /**
     * The uri goes after the captured values. The session is passed as a State object, so
     * importImage can read its value at call time rather than a value copied at construction.
     */
    override fun invoke(uri: Uri) {
        importImage(messages, scope, dao, sessionId, context, session, listState, uri)
    }
}
