/*
 * Drives an open chat. It maps messages between the screen model and database entities, inserts
 * time dividers, and runs the send, reply, retry, regenerate, image, nudge, export and import
 * actions. Every action that asks the model goes through askAndShow or requestReply, and the raw
 * reply passes through replyParts, which acts on markers and splits the text into bubbles. Screen
 * state that a reply touches is found in activeChats by session id. When a chat has no entry, the
 * typing indicator, shakes, ringing and error dialog are skipped.
 */
package com.example.chat

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.util.Base64
import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID

/** A message as the chat shows it. versionGroup is the id of the first version of a reply. */
data class ChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val text: String,
    val isUser: Boolean,
    val isSystem: Boolean = false,
    val timestamp: Long = System.currentTimeMillis(),
    val thinking: String = "",
    val imageBase64: String = "",
    val isScreenShareReject: Boolean = false,
    val versionGroup: String = id
)

/**
 * The rows of the chat list: either a time divider or a single message.
 */
sealed class DisplayItem {
    data class TimeDivider(val timestamp: Long) : DisplayItem()
    data class MessageItem(val message: ChatMessage) : DisplayItem()
}

/**
 * A blank stored versionGroup means the message heads its own group, so the group maps back to its
 * own id.
 */
fun MessageEntity.toChatMessage() = ChatMessage(
    id = id, text = text, isUser = isUser, isSystem = isSystemMessage, timestamp = timestamp,
    thinking = thinking, imageBase64 = imageBase64, versionGroup = versionGroup.ifBlank { id }
)

/**
 * A group equal to the id is stored as blank, so this and toChatMessage round-trip. active marks
 * the version that is shown.
 */
fun ChatMessage.toEntity(sessionId: String, active: Boolean = true) = MessageEntity(
    id = id, sessionId = sessionId, text = text, isUser = isUser, isSystemMessage = isSystem,
    thinking = thinking, timestamp = timestamp, imageBase64 = imageBase64,
    versionGroup = if (versionGroup == id) "" else versionGroup, isActiveVersion = active
)

/** A divider goes before a message sent more than 5 minutes after the one before it. */
fun buildDisplayItems(messages: List<ChatMessage>): List<DisplayItem> {
    val items = mutableListOf<DisplayItem>()
    // A divider needs a gap over 300000 ms. Messages at 10:00 and 10:06 get one before the second;
    // a gap of exactly 10:00 to 10:05 does not.
    messages.forEachIndexed { i, m ->
        if (i > 0 && m.timestamp - messages[i - 1].timestamp > 5 * 60_000L) items.add(DisplayItem.TimeDivider(m.timestamp))
        items.add(DisplayItem.MessageItem(m))
    }
    return items
}

/** The states of an open chat that a reply acts on, whichever action asked for it. */
class ChatStates(
    val videoCallRequester: MutableState<String?>,
    val showVideoCallRequest: MutableState<Boolean>,
    val ringingTone: MutableState<MediaPlayer?>,
    val userShakeAnim: Animatable<Float, AnimationVector1D>,
    val isUserShaking: MutableState<Boolean>,
    val isTyping: MutableState<Boolean>,
    val retryDialog: MutableState<Boolean>,
    val lastError: MutableState<String>,
    val mcpStatus: MutableState<String>
)

/** The open chat screens, by session id. */
internal val activeChats = mutableMapOf<String, ChatStates>()

/** Shows a failed reply in the open chat: its error in the 回复失败 dialog, with 重试. */
internal fun showReplyError(sessionId: String, e: Exception) {
    /**
     * Does nothing when the session has no open chat; a null exception message falls back to a
     * fixed text.
     */
    activeChats[sessionId]?.let { it.lastError.value = e.message ?: "未知错误"; it.retryDialog.value = true }
}

fun scrollToBottom(scope: CoroutineScope, messages: List<ChatMessage>, listState: LazyListState) {
    // A chat has at most twice as many rows as messages; the list clamps the index to its last row.
    scope.launch(Dispatchers.Main) { if (messages.isNotEmpty()) listState.scrollToItem(messages.size * 2) }
}

/**
 * stop may throw in some player states, so it is wrapped. release still runs, and the state is
 * cleared even when nothing was playing.
 */
fun stopRinging(ringingTone: MutableState<MediaPlayer?>) {
    ringingTone.value?.let { player ->
        runCatching { player.stop() }
        player.release()
    }
    ringingTone.value = null
}

/**
 * Loops the system default ringtone. On any failure the half-built player is released and null is
 * returned, so callers store null.
 */
private fun startRinging(context: Context): MediaPlayer? {
    val player = MediaPlayer()
    return try {
        player.setDataSource(context, Settings.System.DEFAULT_RINGTONE_URI)
        player.isLooping = true
        player.prepare()
        player.start()
        player
    } catch (e: Exception) {
        player.release()
        null
    }
}

/**
 * shaking is true while the animation runs and is reset in finally, so a cancelled shake still
 * clears it; nudge uses this flag to refuse overlapping nudges.
 */
internal suspend fun shake(anim: Animatable<Float, AnimationVector1D>, shaking: MutableState<Boolean>) {
    shaking.value = true
    try {
        // Six 50 ms steps, about 300 ms in all, swinging with shrinking amplitude and ending at
        // rest at 0.
        for (x in listOf(12f, -12f, 8f, -8f, 4f, 0f)) anim.animateTo(x, tween(50))
    } finally {
        shaking.value = false
    }
}

/**
 * Matches the three bracketed markers so they can be stripped from the text shown.
 */
private val MARKERS = Regex("\\[(IGNORE|NUDGE|VIDEO_CALL)]")

/**
 * The reply handler: acts on the markers ([NUDGE] shakes the user's avatar, [VIDEO_CALL] rings)
 * and returns the bubbles of the reply, split on |||; none for [IGNORE]. Markers never show.
 */
internal suspend fun replyParts(
    raw: String, context: Context, dao: ChatDao, sessionId: String,
    messages: SnapshotStateList<ChatMessage>, scope: CoroutineScope
): List<String> {
    val states = activeChats[sessionId]
    // Read before acting, so the nudge line and the call request carry the current session name;
    // the name is empty when the session is missing.
    val name = latestSession(dao, sessionId)?.name.orEmpty()
    // The nudge line is added and saved even when the reply also carries [IGNORE]; only the shake
    // needs an open chat.
    if ("[NUDGE]" in raw) {
        val line = ChatMessage(text = "「$name」拍了拍你", isUser = false, isSystem = true)
        messages.add(line)
        triggerUserShakeSystemMessage(dao, line, sessionId)
        states?.let { scope.launch { shake(it.userShakeAnim, it.isUserShaking) } }
    }
    // Any ringing player is stopped first, so a second request does not leave the first one
    // looping. Without an open chat nothing rings.
    if ("[VIDEO_CALL]" in raw && states != null) {
        stopRinging(states.ringingTone)
        states.ringingTone.value = startRinging(context)
        states.videoCallRequester.value = name
        states.showVideoCallRequest.value = true
    }
    // By this point the marker side effects have already run; [IGNORE] only suppresses the
    // bubbles.
    if ("[IGNORE]" in raw) return emptyList()
    // For example, "hi|||[NUDGE] there |||" gives ["hi", "there"]; empty pieces are dropped.
    return raw.replace(MARKERS, "").split("|||").map { it.trim() }.filter { it.isNotEmpty() }
}

/** Asks the model and shows its reply as bubbles, saved by [save]; a failure opens the retry dialog. */
internal suspend fun askAndShow(
    context: Context, dao: ChatDao, sessionId: String, messages: SnapshotStateList<ChatMessage>,
    scope: CoroutineScope, listState: LazyListState,
    extraUserTurn: String? = null,
    habitsSummary: MutableState<String> = mutableStateOf(""),
    anniversaries: State<List<Anniversary>>? = null,
    save: suspend (ChatMessage) -> Unit = { dao.insertMessage(it.toEntity(sessionId)) },
    request: suspend () -> String = { requestReply(dao, sessionId, messages.toList(), extraUserTurn, habitsSummary, anniversaries) }
) {
    val states = activeChats[sessionId]
    // The typing indicator is shown only when the chat is open.
    states?.isTyping?.value = true
    try {
        // Bubbles are added and saved in order. If a later step throws, earlier bubbles stay on
        // screen and in the database.
        for (part in replyParts(request(), context, dao, sessionId, messages, scope)) {
            val msg = ChatMessage(text = part, isUser = false)
            messages.add(msg)
            save(msg)
        }
    } catch (e: Exception) {
        // Any exception from the request, from replyParts or from save opens the retry dialog.
        showReplyError(sessionId, e)
    } finally {
        states?.isTyping?.value = false
    }
    // Scrolls after success and after failure alike.
    scrollToBottom(scope, messages, listState)
}

fun loadChatMessages(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    messages: SnapshotStateList<ChatMessage>,
    dao: ChatDao,
    sessionId: String,
    selected: MutableState<ChatMessage?>,
    session: State<ChatSession?>,
    sending: State<Boolean>,
    listState: LazyListState
) {
    scope.launch {
        loading.value = true
        // The list is cleared only after the query returns, so a failed load keeps what was
        // already shown and sets error instead.
        try {
            val rows = dao.getActiveMessages(sessionId)
            messages.clear()
            messages.addAll(rows.map { it.toChatMessage() })
            error.value = null
        } catch (e: Exception) {
            error.value = e.message ?: "加载失败"
        } finally {
            loading.value = false
        }
        // Runs after the load whether or not it failed.
        selected.value = null
        scrollToBottom(scope, messages, listState)
    }
}

/** The send button: nothing while the draft is blank or a reply is pending. */
fun runWithStates(
    onRun: () -> Unit,
    expanded: MutableState<Boolean>,
    query: MutableState<String>,
    draft: MutableState<String>,
    sending: MutableState<Boolean>
) {
    // Returns with no effect while the draft is blank or a send is still running.
    if (draft.value.isBlank() || sending.value) return
    expanded.value = false
    query.value = ""
    onRun()
}

/** Adds the user's message (with its quote), saves it and asks for the reply unless blocked. */
internal fun sendUserMessage(
    context: Context, scope: CoroutineScope, dao: ChatDao, sessionId: String,
    messages: SnapshotStateList<ChatMessage>, listState: LazyListState, draft: MutableState<String>,
    quoted: MutableState<ChatMessage?>, sending: MutableState<Boolean>,
    habitsSummary: MutableState<String>, anniversaries: State<List<Anniversary>>
) {
    // The quote forms a first line ahead of the trimmed draft; with no quote the prefix is empty.
    val quote = quoted.value?.let { "「引用：${it.text}」\n" } ?: ""
    val msg = ChatMessage(text = quote + draft.value.trim(), isUser = true)
    // Draft and quote are cleared at once, before the insert runs, so the input is free again
    // immediately.
    draft.value = ""
    quoted.value = null
    messages.add(msg)
    scrollToBottom(scope, messages, listState)
    // sending stays true until the insert and any reply finish, which makes runWithStates refuse
    // another send; finally clears it even on failure.
    sending.value = true
    scope.launch {
        try {
            dao.insertMessage(msg.toEntity(sessionId))
            // Only an explicit false asks for a reply. A missing session gives null and is treated
            // like a blocked one.
            if (latestSession(dao, sessionId)?.isBlocked == false) {
                askAndShow(context, dao, sessionId, messages, scope, listState, null, habitsSummary, anniversaries)
            }
        } finally {
            sending.value = false
        }
    }
}

/** The answer of the retry dialog: closes it and, when true, asks again for the last user message. */
fun confirmSend(
    dialogOpen: MutableState<Boolean>,
    messages: SnapshotStateList<ChatMessage>,
    scope: CoroutineScope,
    dao: ChatDao,
    sessionId: String,
    context: Context,
    session: State<ChatSession?>,
    listState: LazyListState,
    retry: Boolean
) {
    // A retry uses askAndShow's defaults: an empty habits summary and no anniversaries.
    dialogOpen.value = false
    if (retry) scope.launch { askAndShow(context, dao, sessionId, messages, scope, listState) }
}

fun sendMessageResponseStatus(text: String, mcpStatus: MutableState<String>) {
    mcpStatus.value = text
}

/** Answers the user message before [msg] again; the answer becomes the active version of msg's group. */
fun regenerateMessage(
    isTyping: MutableState<Boolean>,
    messages: SnapshotStateList<ChatMessage>,
    coroutineScope: CoroutineScope,
    context: Context,
    dao: ChatDao,
    sessionId: String,
    habitsSummary: MutableState<String>,
    anniversaries: State<List<Anniversary>>,
    session: State<ChatSession?>,
    userShakeAnim: Animatable<Float, AnimationVector1D>,
    isUserShaking: MutableState<Boolean>,
    listState: LazyListState,
    msg: ChatMessage
) {
    coroutineScope.launch {
        // Looked up by id because the list may have changed since the tap; a message no longer
        // present ends the job.
        val index = messages.indexOfFirst { it.id == msg.id }
        if (index < 0) return@launch
        // History ends at the last user message before msg. For [u1, a1, u2, a2], regenerating a2
        // at index 3 keeps [u1, a1, u2]. With no earlier user message indexOfLast gives -1, and
        // the history is empty.
        val history = messages.take(messages.subList(0, index).indexOfLast { it.isUser } + 1)
        isTyping.value = true
        try {
            val raw = requestReply(dao, sessionId, history, null, habitsSummary, anniversaries)
            val parts = replyParts(raw, context, dao, sessionId, messages, coroutineScope)
            // An ignored reply leaves msg as it is; finally still clears the typing flag.
            if (parts.isEmpty()) return@launch
            // The bubbles are joined into one text because a version replaces a single message.
            // The copy keeps msg's isUser and timestamp.
            val version = msg.copy(id = UUID.randomUUID().toString(), text = parts.joinToString("\n"), thinking = "")
            // The new version is inserted as inactive and in msg's group; swapActiveVersion then
            // receives both the old and the new message.
            dao.insertMessage(version.toEntity(sessionId, active = false).copy(versionGroup = msg.versionGroup))
            swapActiveVersion(dao, msg, version)
            // Looked up again because the list may have changed during the request.
            val at = messages.indexOfFirst { it.id == msg.id }
            if (at >= 0) messages[at] = version
        } catch (e: Exception) {
            showReplyError(sessionId, e)
        } finally {
            isTyping.value = false
        }
    }
}

/**
 * Sends an image: stored base64 on a user message, sent as an image part while the model's vision
 * is untested or supported. A refused image marks the model as without vision and is sent again
 * as a text-only note.
 */
fun importImage(
    messages: SnapshotStateList<ChatMessage>,
    scope: CoroutineScope,
    dao: ChatDao,
    sessionId: String,
    context: Context,
    session: State<ChatSession?>,
    listState: LazyListState,
    uri: Uri
) {
    scope.launch {
        // Reads the whole file on IO; a null stream ends the job silently.
        val bytes = withContext(Dispatchers.IO) {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } ?: return@launch
        // NO_WRAP keeps the base64 on one line, with no line breaks.
        val msg = ChatMessage(text = "[图片]", isUser = true, imageBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP))
        messages.add(msg)
        dao.insertMessage(msg.toEntity(sessionId))
        scrollToBottom(scope, messages, listState)
        // A missing or blocked session keeps the image message but asks nothing.
        val s = latestSession(dao, sessionId) ?: return@launch
        if (s.isBlocked) return@launch
        // Once a model is marked as lacking vision, the image goes as ordinary history, with no
        // vision request.
        if (s.visionTested && !s.supportsVision) {
            askAndShow(context, dao, sessionId, messages, scope, listState)
            return@launch
        }
        // Re-reads the session before updating it, so fields changed in the meantime are kept.
        suspend fun markVision(supported: Boolean) =
            latestSession(dao, sessionId)?.let { dao.updateSession(it.copy(visionTested = true, supportsVision = supported)) }
        askAndShow(context, dao, sessionId, messages, scope, listState, request = {
            try {
                requestReply(dao, sessionId, messages.toList(), vision = true).also { markVision(true) }
            } catch (e: ReplyHttpException) {
                // Only HTTP 400 and 422 count as refusing the image. Other errors propagate to
                // askAndShow's retry dialog.
                if (e.code != 400 && e.code != 422) throw e
                markVision(false)
                requestReply(dao, sessionId, messages.toList())
            }
        })
    }
}

/** A double tap on the AI's avatar: its name shakes, the line is saved and the model answers. */
fun triggerNudge(
    coroutineScope: CoroutineScope,
    aiShakeAnim: Animatable<Float, AnimationVector1D>,
    messages: SnapshotStateList<ChatMessage>,
    isAiShaking: MutableState<Boolean>,
    dao: ChatDao,
    sessionId: String,
    listState: LazyListState,
    habitsSummary: MutableState<String>,
    anniversaries: State<List<Anniversary>>,
    session: State<ChatSession?>,
    videoCallRequester: MutableState<String?>,
    showVideoCallRequest: MutableState<Boolean>,
    context: Context,
    ringingTone: MutableState<MediaPlayer?>,
    userShakeAnim: Animatable<Float, AnimationVector1D>,
    isUserShaking: MutableState<Boolean>
) {
    // Does nothing until the session has loaded.
    val s = session.value ?: return
    // Shakes the AI avatar. The line combines the session name with aiNudge, and the habits
    // summary and anniversaries go into the request.
    nudge(coroutineScope, aiShakeAnim, isAiShaking, "你拍了拍「${s.name}」${s.aiNudge}", messages, dao, sessionId, listState,
        context, { triggerNudgeSystemMessage(dao, it, sessionId) }, { triggerNudgeMessage(dao, it, sessionId, it.text) },
        habitsSummary, anniversaries)
}

/** A double tap on the user's own avatar: it shakes, the line is saved and the model answers. */
fun triggerSelfNudge(
    coroutineScope: CoroutineScope,
    messages: SnapshotStateList<ChatMessage>,
    dao: ChatDao,
    sessionId: String,
    listState: LazyListState,
    session: State<ChatSession?>,
    videoCallRequester: MutableState<String?>,
    showVideoCallRequest: MutableState<Boolean>,
    context: Context,
    ringingTone: MutableState<MediaPlayer?>,
    userShakeAnim: Animatable<Float, AnimationVector1D>,
    isUserShaking: MutableState<Boolean>
) {
    val s = session.value ?: return
    // Unlike triggerNudge, this passes no habits summary or anniversaries, so nudge's defaults
    // apply.
    nudge(coroutineScope, userShakeAnim, isUserShaking, "你拍了拍自己${s.userNudge}", messages, dao, sessionId, listState,
        context, { triggerSelfNudgeSystemMessage(dao, it, sessionId) }, { triggerSelfNudgeMessage(dao, it, sessionId, it.text) })
}

/** A nudge: the avatar shakes, the system line is shown and saved, and the model's answer too. */
private fun nudge(
    scope: CoroutineScope, anim: Animatable<Float, AnimationVector1D>, shaking: MutableState<Boolean>, text: String,
    messages: SnapshotStateList<ChatMessage>, dao: ChatDao, sessionId: String, listState: LazyListState, context: Context,
    saveLine: suspend (ChatMessage) -> Unit, saveReply: suspend (ChatMessage) -> Unit,
    habitsSummary: MutableState<String> = mutableStateOf(""), anniversaries: State<List<Anniversary>>? = null
) {
    // Ignored while this avatar is still shaking, so rapid double taps give one line and one
    // reply.
    if (shaking.value) return
    // The shake runs in its own coroutine, alongside the save and the reply.
    scope.launch { shake(anim, shaking) }
    scope.launch {
        val line = ChatMessage(text = text, isUser = false, isSystem = true)
        messages.add(line)
        saveLine(line)
        scrollToBottom(scope, messages, listState)
        // The text in parentheses goes as the extra user turn, and saveReply replaces askAndShow's
        // default save.
        askAndShow(context, dao, sessionId, messages, scope, listState, "（$text）", habitsSummary, anniversaries, saveReply)
    }
}

suspend fun clearSessionMessages(dao: ChatDao, sessionId: String) = dao.deleteMessagesOfSession(sessionId)

/**
 * Switches to Main because a Toast must be shown from the main thread.
 */
private suspend fun toast(context: Context, text: String) = withContext(Dispatchers.Main) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}

/** Writes `[{"text","isUser","timestamp"}]` to the app's Downloads folder and tells the path. */
suspend fun exportChatHistory(context: Context, dao: ChatDao, sessionId: String, name: String): File {
    val array = JSONArray()
    // System lines are left out; only the three fields that import reads are written.
    dao.getActiveMessages(sessionId).filter { !it.isSystemMessage }.forEach {
        array.put(JSONObject().put("text", it.text).put("isUser", it.isUser).put("timestamp", it.timestamp))
    }
    // Falls back to the internal filesDir when the external directory is unavailable.
    val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
    // The millisecond timestamp keeps repeated exports from overwriting one another.
    val file = File(dir, "${name}_聊天记录_${System.currentTimeMillis()}.json")
    withContext(Dispatchers.IO) {
        dir.mkdirs()
        // Indented by two spaces, which importChatHistory reads back.
        file.writeText(array.toString(2))
    }
    toast(context, "已导出到 ${file.absolutePath}")
    return file
}

/** Reads the export format and adds its messages; a file of another shape is reported. */
suspend fun importChatHistory(context: Context, dao: ChatDao, sessionId: String, uri: Uri) {
    try {
        val text = withContext(Dispatchers.IO) {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
        } ?: throw IllegalArgumentException("无法读取文件")
        // All entries are parsed before any insert, so a malformed file inserts nothing.
        val array = JSONArray(text)
        val rows = (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            // Only text, isUser and timestamp are read; every other field takes MessageEntity's
            // defaults.
            MessageEntity(sessionId = sessionId, text = o.getString("text"), isUser = o.getBoolean("isUser"), timestamp = o.getLong("timestamp"))
        }
        // Rows are inserted one by one, so a failure partway keeps the rows already inserted.
        rows.forEach { dao.insertMessage(it) }
        toast(context, "已导入 ${rows.size} 条消息")
    } catch (e: Exception) {
        // Every failure, an unreadable file included, shows the same format message.
        toast(context, "导入失败：文件格式不正确")
    }
}
