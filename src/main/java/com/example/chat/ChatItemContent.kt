/*
 * Renders one row of a lazy chat list, picked by position from a precomputed display list, as
 * either a centered time divider or a message bubble. For messages, it connects the bubble's
 * callbacks to state shared across the screen. The nudge callbacks pass the shake animations,
 * call-request state and ringing tone to triggerSelfNudge or triggerNudge. Quoting stores the
 * message in the quoted-message state, and regenerating hands off to regenerateMessage. Blocked
 * status and bubble colors are read from the current session, with fallback values when no session
 * is loaded.
 */
package com.example.chat

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every bubble receives the same hoisted state objects, so actions in any row change the one
 * shared message list, animations and session.
 */
@Composable
fun LazyItemScope.ChatItemContent(
    index: Int,
    displayItems: List<DisplayItem>,
    isTyping: MutableState<Boolean>,
    userShakeAnim: Animatable<Float, AnimationVector1D>,
    messages: SnapshotStateList<ChatMessage>,
    coroutineScope: CoroutineScope,
    dao: ChatDao,
    session: State<ChatSession?>,
    sessionId: String,
    listState: LazyListState,
    videoCallRequester: MutableState<String?>,
    showVideoCallRequest: MutableState<Boolean>,
    context: Context,
    ringingTone: MutableState<MediaPlayer?>,
    isUserShaking: MutableState<Boolean>,
    aiShakeAnim: Animatable<Float, AnimationVector1D>,
    isAiShaking: MutableState<Boolean>,
    habitsSummary: MutableState<String>,
    anniversaries: State<List<Anniversary>>,
    quotedMessage: MutableState<ChatMessage?>
) {
    // Indexing throws if index is outside displayItems, so the caller's item count must match this
    // list's size.
    val item = displayItems[index]
    when (item) {
        is DisplayItem.TimeDivider -> {
            // The vertical padding separates the divider from the bubbles above and below it.
            Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
                Surface(shape = RoundedCornerShape(4.dp), color = Color.Transparent) {
                    TimeDividerContent(item)
                }
            }
        }
        is DisplayItem.MessageItem -> {
            // The quote lambda is remembered so its instance stays stable across recompositions.
            // Delete removes every in-memory message with a matching id at once, so the bubble
            // disappears before the launched database deletion runs.
            MessageBubble(
                message = item.message,
                isBlocked = session.value?.isBlocked ?: false,
                userShakeAnim = userShakeAnim,
                onUserNudge = { 
                    triggerSelfNudge(coroutineScope, messages, dao, sessionId, listState, session, videoCallRequester, showVideoCallRequest, context, ringingTone, userShakeAnim, isUserShaking)
                },
                onAiNudge = { 
                    triggerNudge(coroutineScope, aiShakeAnim, messages, isAiShaking, dao, sessionId, listState, habitsSummary, anniversaries, session, videoCallRequester, showVideoCallRequest, context, ringingTone, userShakeAnim, isUserShaking)
                },
                onQuote = remember { { msg: ChatMessage -> quotedMessage.value = msg } },
                onDelete = { msg ->
                    messages.removeAll { it.id == msg.id }
                    coroutineScope.launch { dao.deleteMessageById(msg.id) }
                },
                onRegen = { msg ->
                    regenerateMessage(isTyping, messages, coroutineScope, context, dao, sessionId, habitsSummary, anniversaries, session, userShakeAnim, isUserShaking, listState, msg)
                },
                bubbleColorUser = session.value?.bubbleColorUser ?: "",
                bubbleColorAi = session.value?.bubbleColorAi ?: "",
                isTyping = isTyping.value,
                messages = messages,
                coroutineScope = coroutineScope,
                dao = dao
            )
        }
    }
}
