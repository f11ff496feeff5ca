/*
 * Draws one chat session: a header with the character's name and typing line, a search field, the
 * message list, a quote bar, an input row, and dialogs for a failed reply and an incoming
 * video-call request. The session row and its anniversaries are Room Flows collected into state.
 * Messages live in one snapshot list that the load action fills per sessionId and that the send,
 * image, share and version-switch paths change in place. A ChatStates bundle is registered in
 * activeChats while the screen is composed, and it is removed and its ringing stopped on dispose.
 * MessageBubble chooses colours and avatar, then renderMessage draws the body through the caller's
 * Composer.
 */
package com.example.chat

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** "#RRGGBB" (or any form android.graphics.Color reads) as a colour; null when unset or invalid. */
fun parseColorOrNull(value: String): Color? =
    runCatching { Color(android.graphics.Color.parseColor(value.trim())) }.getOrNull()

/**
 * onBack and onOpenSettings are only wired to the two header buttons; everything else goes through
 * dao and the shared states.
 */
@Composable
fun ChatScreen(dao: ChatDao, sessionId: String, onBack: () -> Unit, onOpenSettings: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember(sessionId) keeps one Flow per session, so recomposition does not resubscribe; the
    // value is null before the first emission and whenever the row is missing.
    val session = remember(sessionId) { dao.observeSession(sessionId) }.collectAsState(initial = null)
    val anniversaries = remember(sessionId) { dao.getAnniversaries(sessionId) }.collectAsState(initial = emptyList())
    // This list is kept across recompositions. search, display items and bubbles all read it, and
    // the actions below add to it or replace entries in it.
    val messages = remember { mutableStateListOf<ChatMessage>() }
    val listState = rememberLazyListState()
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val quotedMessage = remember { mutableStateOf<ChatMessage?>(null) }
    val sending = remember { mutableStateOf(false) }
    val draft = remember { mutableStateOf("") }
    val query = remember { mutableStateOf("") }
    val expanded = remember { mutableStateOf(false) }
    val habitsSummary = remember { mutableStateOf("") }
    val aiShakeAnim = remember { Animatable(0f) }
    val isAiShaking = remember { mutableStateOf(false) }
    // Built in one remember block so the whole bundle survives recomposition together; it is the
    // object stored in activeChats under sessionId.
    val states = remember {
        ChatStates(mutableStateOf(null), mutableStateOf(false), mutableStateOf(null), Animatable(0f),
            mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), mutableStateOf(""), mutableStateOf(""))
    }
    // Keyed on sessionId: switching sessions first disposes the old entry, which removes it and
    // stops its ringtone, then registers the bundle under the new id.
    DisposableEffect(sessionId) {
        activeChats[sessionId] = states
        onDispose {
            activeChats.remove(sessionId)
            stopRinging(states.ringingTone)
        }
    }
    // Runs once per sessionId; the action object is built and then invoked inside the effect's
    // coroutine.
    LaunchedEffect(sessionId) {
        LoadChatMessagesAction(scope, loading, error, messages, dao, sessionId, quotedMessage, session, sending, listState)()
    }
    // GetContent returns null when the picker is cancelled, so only a chosen Uri reaches the
    // import action.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) ImportImageAction(messages, scope, dao, sessionId, context, session, listState)(uri)
    }
    // On RESULT_OK a system line is shown at once and saved asynchronously; any other result, such
    // as a cancel, takes the same reject path as the dialog's reject button.
    val screenCapture = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val line = ChatMessage(text = "屏幕共享已开始", isUser = false, isSystem = true)
            messages.add(line)
            scope.launch { dao.insertMessage(line.toEntity(sessionId)) }
        } else {
            scope.launch { rejectShareWithContext(messages, dao, sessionId, habitsSummary, anniversaries, session, scope, listState) }
        }
    }
    // The search is a case-insensitive substring match on text only, so the query "hi" keeps "Hi
    // there"; a blank query shows everything, and filtering never changes messages itself.
    val shown = if (query.value.isBlank()) messages else messages.filter { it.text.contains(query.value, ignoreCase = true) }
    // ChatItemContent receives row indexes into this list, not into messages.
    val displayItems = buildDisplayItems(shown)
    val bg = session.value?.customBgValue.orEmpty()
    val bgImage = remember(bg) {
        // customBgValue is either a colour starting with # or a Uri string; blank or # means there
        // is no image.
        if (bg.isBlank() || bg.startsWith("#")) null
        else runCatching {
            // Remembered per bg value, so the stream is opened and decoded only when the setting
            // changes; an unreadable Uri or failed decode leaves the result null.
            context.contentResolver.openInputStream(Uri.parse(bg))?.use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
        }.getOrNull()
    }
    Surface(Modifier.fillMaxSize()) {
        CompositionLocalProvider(LocalChatName provides session.value?.name.orEmpty()) {
            // A Uri string fails to parse as a colour, so the box stays transparent and the image
            // is drawn over it.
            Box(Modifier.fillMaxSize().background(parseColorOrNull(bg) ?: Color.Transparent)) {
                if (bgImage != null) Image(bgImage, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                Column(Modifier.fillMaxSize().padding(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = onBack, content = BackLabel)
                        Column(Modifier.weight(1f)) {
                            // The name shifts sideways by aiShakeAnim, read as dp, so the title
                            // shakes while that animation runs.
                            Text(session.value?.name.orEmpty(), Modifier.offset { IntOffset(aiShakeAnim.value.dp.roundToPx(), 0) },
                                fontWeight = FontWeight.Bold, fontSize = 17.sp)
                            if (states.isTyping.value) Text("对方正在输入...", fontSize = 11.sp)
                        }
                        TextButton(onClick = onOpenSettings, content = ChatMenuLabel.content)
                    }
                    OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                        placeholder = SearchHistoryPlaceholder)
                    error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState) {
                        // Items have no keys, so rows are identified only by their position in
                        // displayItems.
                        items(displayItems.size) { i ->
                            ChatItemContent(i, displayItems, states.isTyping, states.userShakeAnim, messages, scope, dao, session,
                                sessionId, listState, states.videoCallRequester, states.showVideoCallRequest, context,
                                states.ringingTone, states.isUserShaking, aiShakeAnim, isAiShaking, habitsSummary,
                                anniversaries, quotedMessage)
                        }
                    }
                    // The MCP status line shows only while its text is non-blank.
                    if (states.mcpStatus.value.isNotBlank()) Text(states.mcpStatus.value, fontSize = 12.sp)
                    // The quote bar appears while a message is quoted; clearing it sets the state
                    // back to null so the bar disappears.
                    quotedMessage.value?.let { q ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("引用：${q.text}", Modifier.weight(1f), fontSize = 12.sp, maxLines = 1)
                            TextButton(onClick = { quotedMessage.value = null }) { ClearQuoteLabel.content() }
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box {
                            TextButton(onClick = { expanded.value = !expanded.value }) { Text("+", fontSize = 20.sp) }
                            DropdownMenu(expanded.value, { expanded.value = false }) {
                                DropdownMenuItem(text = { Text("🖼 图片") }, onClick = {
                                    expanded.value = false
                                    imagePicker.launch("image/*")
                                })
                            }
                        }
                        OutlinedTextField(draft.value, { draft.value = it }, Modifier.weight(1f),
                            placeholder = MessagePlaceholder.content)
                        Button(
                            onClick = RunWithStatesAction({
                                sendUserMessage(context, scope, dao, sessionId, messages, listState, draft, quotedMessage,
                                    sending, habitsSummary, anniversaries)
                            }, expanded, query, draft, sending),
                            content = SendLabel.content
                        )
                    }
                }
            }
        }
    }
    // Dismissing the dialog counts as answer(false), the same as Close; Retry calls answer(true).
    if (states.retryDialog.value) {
        val answer = ConfirmSendAction(states.retryDialog, messages, scope, dao, sessionId, context, session, listState)
        AlertDialog(
            onDismissRequest = { answer(false) },
            title = { Text("回复失败") },
            text = { Text(states.lastError.value) },
            confirmButton = { TextButton(onClick = { answer(true) }) { Text("重试") } },
            dismissButton = { TextButton(onClick = { answer(false) }, content = CloseLabel) }
        )
    }
    // onDismissRequest does nothing, so back or an outside tap cannot close the call dialog; only
    // answering or rejecting it hides it, and muting just stops the ringtone.
    if (states.showVideoCallRequest.value) {
        // The system service is looked up once while the dialog stays in composition.
        val projection = remember { context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager }
        AlertDialog(
            onDismissRequest = {},
            title = { Text("${states.videoCallRequester.value.orEmpty()} 邀请你视频通话") },
            text = { Text(if (states.ringingTone.value != null) "🔔 响铃中…" else "对方想看看你的屏幕") },
            confirmButton = {
                AnswerCallButton(screenCapture, projection, states.showVideoCallRequest, states.ringingTone,
                    AnswerCallLabel)()
            },
            dismissButton = {
                Row {
                    // Muting stops the ringtone but leaves the request open.
                    TextButton(onClick = { stopRinging(states.ringingTone) }) { MuteLabel() }
                    // Rejecting hides the dialog and stops ringing before starting the same reject
                    // path a declined screen capture takes.
                    TextButton(onClick = {
                        states.showVideoCallRequest.value = false
                        stopRinging(states.ringingTone)
                        scope.launch {
                            rejectShareWithContext(messages, dao, sessionId, habitsSummary, anniversaries, session, scope, listState)
                        }
                    }, content = RejectLabel.content)
                }
            }
        )
    }
}

/**
 * Formats the divider time as MM-dd HH:mm in the device's default time zone; Locale.CHINA fixes
 * the formatting locale.
 */
@Composable
fun TimeDividerContent(item: DisplayItem.TimeDivider) {
    Text(SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(item.timestamp)),
        Modifier.padding(horizontal = 8.dp, vertical = 2.dp), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** One message: system lines centred, else an avatar (double tap nudges) and the bubble. */
@Composable
fun MessageBubble(
    message: ChatMessage,
    isBlocked: Boolean,
    userShakeAnim: Animatable<Float, AnimationVector1D>,
    onUserNudge: () -> Unit,
    onAiNudge: () -> Unit,
    onQuote: (ChatMessage) -> Unit,
    onDelete: (ChatMessage) -> Unit,
    onRegen: (ChatMessage) -> Unit,
    bubbleColorUser: String,
    bubbleColorAi: String,
    isTyping: Boolean,
    messages: SnapshotStateList<ChatMessage>,
    coroutineScope: CoroutineScope,
    dao: ChatDao
) {
    // System lines return here, before any version lookup, so they get neither avatar nor menu.
    if (message.isSystem) {
        Text(message.text, Modifier.fillMaxWidth().padding(6.dp), fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = androidx.compose.ui.text.style.TextAlign.Center)
        return
    }
    val isMine = message.isUser
    // Loads the message's version group once per message.id; until it arrives the list is empty.
    val versions by produceState(emptyList<ChatMessage>(), message.id) {
        value = dao.getVersions(message.versionGroup).map { it.toChatMessage() }
    }
    // coerceAtLeast(0) maps a missing id, or an unloaded list, to 0. Example: versions [A, B, C]
    // shown for B gives index 1, displayed as 2/3.
    val index = versions.indexOfFirst { it.id == message.id }.coerceAtLeast(0)
    val clipboard = LocalClipboardManager.current
    val haptic = LocalHapticFeedback.current
    val name = LocalChatName.current
    // A blank or unparsable session colour falls back to the theme colour for that side.
    val color = parseColorOrNull(if (isMine) bubbleColorUser else bubbleColorAi)
        ?: if (isMine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
    // Only the user's avatar follows the shake animation; pointerInput is keyed on isMine so the
    // double-tap detector restarts if the side changes.
    val avatar = @Composable {
        Avatar(if (isMine) "我" else name, if (isMine) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.primary,
            Modifier.testTag(if (isMine) "avatar_user" else "avatar_ai")
                .offset { IntOffset(if (isMine) userShakeAnim.value.dp.roundToPx() else 0, 0) }
                .pointerInput(isMine) { detectTapGestures(onDoubleTap = { if (isMine) onUserNudge() else onAiNudge() }) })
    }
    // User messages are pushed to the right with the avatar after the bubble; AI messages sit on
    // the left with the avatar first.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start) {
        if (!isMine) avatar()
        Spacer(Modifier.width(6.dp))
        // Bubbles are capped at 260.dp wide so long text wraps.
        Surface(Modifier.widthIn(max = 260.dp), shape = RoundedCornerShape(12.dp), color = color) {
            // Regenerate is ignored while isTyping is true, the sender label is blank for the
            // user's own bubbles, and the rejected mark shows only for the user's messages in a
            // blocked session. While versions is empty, lastIndex is -1 and total is 0, so no
            // version switch is drawn.
            RenderMessageAction(message, isMine, userShakeAnim, { haptic.performHapticFeedback(HapticFeedbackType.LongPress) },
                { clipboard.setText(AnnotatedString(message.text)) }, onQuote, { if (!isTyping) onRegen(it) }, onDelete, message.text,
                if (isMine) "" else name, isBlocked && isMine, messages, coroutineScope, dao, index, versions.size - 1,
                versions.size)(currentComposer, 0)
        }
        Spacer(Modifier.width(6.dp))
        if (isMine) avatar()
    }
}

/** The name of the open chat's character, for its avatar and bubbles. */
val LocalChatName = compositionLocalOf { "" }

/**
 * Composes one bubble's body through the Composer it is handed: image, text, the blocked mark, the
 * ‹ i/n › version switch and the long-press menu (quote, regenerate, delete, copy).
 */
@OptIn(ExperimentalFoundationApi::class)
fun renderMessage(
    message: ChatMessage,
    isMine: Boolean,
    anim: Animatable<Float, AnimationVector1D>,
    onLongPress: () -> Unit,
    onCopy: () -> Unit,
    onSelect: (ChatMessage) -> Unit,
    onRetry: (ChatMessage) -> Unit,
    onReact: (ChatMessage) -> Unit,
    text: String,
    sender: String,
    isPending: Boolean,
    messages: SnapshotStateList<ChatMessage>,
    scope: CoroutineScope,
    dao: ChatDao,
    index: Int,
    lastIndex: Int,
    total: Int,
    composer: Composer,
    changed: Int
) {
    // Declared as a composable lambda so remember and the other composables below work, then run
    // through the Composer passed in.
    val body: @Composable () -> Unit = {
        var menuOpen by remember { mutableStateOf(false) }
        val image = remember(message.imageBase64) {
            // An empty string or a failed decode leaves image null; the result is remembered per
            // base64 value, so decoding happens only when that string changes.
            if (message.imageBase64.isEmpty()) null
            else runCatching { Base64.decode(message.imageBase64, Base64.NO_WRAP).let { BitmapFactory.decodeByteArray(it, 0, it.size) } }
                .getOrNull()?.asImageBitmap()
        }
        Column(Modifier.combinedClickable(onClick = {}, onLongClick = { menuOpen = true; onLongPress() }).padding(10.dp)) {
            // The sender name appears only when non-blank, which MessageBubble arranges for AI
            // bubbles only.
            if (sender.isNotBlank()) Text(sender, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (image != null) Image(image, "图片", Modifier.size(160.dp), contentScale = ContentScale.Fit)
            Text(text, fontSize = 15.sp)
            if (isPending) Text("❗ 消息已发出，但被对方拒收了", fontSize = 11.sp, color = MaterialTheme.colorScheme.error)
            // The version switch appears only when the group has more than one member.
            if (total > 1) {
                // Fetches the group again and picks the target by position; getOrNull ends the
                // coroutine quietly when the target is out of range. After swapping, the list
                // entry that held the old id is replaced, so the bubble shows the other version in
                // place.
                fun swapTo(target: Int) = scope.launch {
                    val next = dao.getVersions(message.versionGroup).getOrNull(target)?.toChatMessage() ?: return@launch
                    swapActiveVersion(dao, message, next)
                    val at = messages.indexOfFirst { it.id == message.id }
                    // If the old message is no longer in the list, the list is left unchanged.
                    if (at >= 0) messages[at] = next
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Disabled on the first version and enabled on the last; the next button
                    // mirrors this against lastIndex.
                    TextButton(onClick = { swapTo(index - 1) }, enabled = index > 0) { Text("‹") }
                    Text("${index + 1}/$total", fontSize = 12.sp)
                    TextButton(onClick = { swapTo(index + 1) }, enabled = index < lastIndex) { Text("›") }
                }
            }
            DropdownMenu(menuOpen, { menuOpen = false }) {
                DropdownMenuItem(text = QuoteMenuLabel.content, onClick = { menuOpen = false; onSelect(message) })
                // Regenerate is offered only on messages the user did not send.
                if (!isMine) DropdownMenuItem(text = RegenerateMenuLabel.content, onClick = { menuOpen = false; onRetry(message) })
                DropdownMenuItem(text = DeleteMenuLabel.content, onClick = { menuOpen = false; onReact(message) })
                DropdownMenuItem(text = { Text("📋 复制") }, onClick = { menuOpen = false; onCopy() })
            }
        }
    }
    // The @Composable () -> Unit lambda is called here as a function of (Composer, Int), so its
    // content composes into the composition that owns composer, with changed passed on as the
    // change flags.
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit)(composer, changed)
}
