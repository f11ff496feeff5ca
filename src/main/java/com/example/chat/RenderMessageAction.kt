/*
 * Captures what is needed to draw one chat message and exposes it as a lambda taking a Composer
 * and an Int. The lambda hands both to renderMessage after the captured values.
 */
package com.example.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList

import kotlinx.coroutines.CoroutineScope

/**
 * Per-message values such as index, lastIndex and total are kept alongside shared ones like
 * messages, scope and dao, so each instance is tied to a single list position.
 */
internal class RenderMessageAction(
    private val message: ChatMessage,
    private val isMine: Boolean,
    private val anim: Animatable<Float, AnimationVector1D>,
    private val onLongPress: () -> Unit,
    private val onCopy: () -> Unit,
    private val onSelect: (ChatMessage) -> Unit,
    private val onRetry: (ChatMessage) -> Unit,
    private val onReact: (ChatMessage) -> Unit,
    private val text: String,
    private val sender: String,
    private val isPending: Boolean,
    private val messages: SnapshotStateList<ChatMessage>,
    private val scope: CoroutineScope,
    private val dao: ChatDao,
    private val index: Int,
    private val lastIndex: Int,
    private val total: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Forwards all seventeen captured values in declaration order, then the composer and
        // changed values supplied by the caller.
        renderMessage(message, isMine, anim, onLongPress, onCopy, onSelect, onRetry, onReact, text, sender, isPending, messages, scope, dao, index, lastIndex, total, composer, changed)
    }
}
