/*
 * Builds the per-session settings screens: a hub that links to sub-screens, plus the model,
 * appearance, nudge, pet and MCP tool editors. Every screen reads the same session row through
 * sessionState and draws nothing until that row arrives. Each editor copies the row's fields into
 * remembered local state and lets the user change only that copy. The save button then passes the
 * State of the row and those local states to a suspend helper, launched in the screen's coroutine
 * scope. The database is written only through those helpers or through direct ChatDao calls inside
 * scope.launch.
 */
package com.example.chat

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import org.json.JSONArray

/** The session's row as a State, for the saving functions that take one. */
@Composable
private fun sessionState(dao: ChatDao, sessionId: String): State<ChatSession?> =
    remember(sessionId) { dao.observeSession(sessionId) }.collectAsState(initial = null)

/**
 * One clickable full-width row with a divider under it, used by the hub for each route entry.
 */
@Composable
private fun SettingRow(label: String, onClick: () -> Unit) {
    Text(label, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp), fontSize = 16.sp)
    HorizontalDivider()
}

@Composable
fun SessionSettingsScreen(dao: ChatDao, sessionId: String, onBack: () -> Unit, open: (String) -> Unit, onDeleted: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val session = sessionState(dao, sessionId)
    // collectAsState starts at null, so the first frames return before any remember below runs.
    // Those remembers therefore see a non-null row. They also skip composition entirely while the
    // row is missing.
    val s = session.value ?: return
    val showEdit = remember { mutableStateOf(false) }
    val showClearConfirm = remember { mutableStateOf(false) }
    // OpenDocument yields null when the picker is cancelled, and that case is ignored. The import
    // runs in the composition's scope, so it is cancelled if this screen leaves composition.
    val importer = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { importSessionHistory(context, dao, sessionId, uri) }
    }
    SubScreen("会话设置", onBack) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(s.name, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // The prompt is capped at two lines here; the full text is edited in the
                    // dialog below.
                    Text(s.systemPrompt, fontSize = 13.sp, maxLines = 2)
                }
                TextButton(onClick = { showEdit.value = true }) { EditIconLabel.content() }
            }
            // Each row hands a fixed route key to open. Renaming a key changes which value the
            // caller receives.
            SettingRow("模型参数") { open("model") }
            SettingRow("聊天外观") { open("appearance") }
            SettingRow("拍一拍") { open("nudge") }
            SettingRow("桌宠") { open("pet") }
            SettingRow("称呼") { open("nicknames") }
            SettingRow("纪念日") { open("anniversaries") }
            SettingRow("App 标签与黑名单") { open("app_tags") }
            SettingRow("MCP 可用工具") { open("mcp_tools") }
            Text("数据管理", Modifier.padding(top = 16.dp), fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Export receives the State rather than the snapshot s, so it can read the row's
                // latest value when it runs.
                TextButton(onClick = { scope.launch { exportSessionHistory(context, dao, sessionId, session) } }) { Text("导出") }
                TextButton(onClick = { importer.launch(arrayOf("application/json", "text/plain", "*/*")) }) { Text("导入") }
                TextButton(onClick = { showClearConfirm.value = true }) { Text("清空聊天记录") }
            }
            // The current flag is read from the snapshot taken at this composition and passed
            // along. The label below is recomposed once the row's flag changes.
            TextButton(onClick = { scope.launch { toggleBlocked(session, dao, s.isBlocked) } }) {
                BlockButtonText(s.isBlocked)
            }
            TextButton(onClick = { scope.launch { moveSessionToTrash(onDeleted, session, dao, sessionId) } }) { Text("删除会话") }
        }
    }
    if (showEdit.value) {
        // These remembers live inside the if, so closing the dialog discards them. Reopening
        // reloads the name and prompt from the current row and drops any unsaved edits.
        val name = remember { mutableStateOf(s.name) }
        val prompt = remember { mutableStateOf(s.systemPrompt) }
        // Confirm closes the dialog first and then launches updateSession with a copy of s. It
        // trims the name but stores the prompt untouched, and every other field comes from the
        // snapshot s.
        AlertDialog(
            onDismissRequest = { showEdit.value = false },
            title = EditRoleTitle.content,
            text = {
                Column {
                    OutlinedTextField(name.value, { name.value = it }, label = RoleNameLabel.content)
                    OutlinedTextField(prompt.value, { prompt.value = it }, label = SystemPromptLabel.content)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    showEdit.value = false
                    scope.launch { dao.updateSession(s.copy(name = name.value.trim(), systemPrompt = prompt.value)) }
                }, content = SaveRoleLabel.content)
            },
            dismissButton = { TextButton(onClick = { showEdit.value = false }, content = CancelEditLabel.content) }
        )
    }
    // The confirm button gets showClearConfirm itself, so it can close this dialog.
    if (showClearConfirm.value) {
        AlertDialog(
            onDismissRequest = { showClearConfirm.value = false },
            title = { Text("清空聊天记录？") },
            confirmButton = { ClearHistoryConfirmButton(scope, dao, sessionId, showClearConfirm) { Text("清空") } },
            dismissButton = { TextButton(onClick = { showClearConfirm.value = false }, content = CancelLabel.content) }
        )
    }
}

/**
 * Keeps the raw text in a String state; nothing here checks that it is a number, so turning it
 * into one is left to the save helper.
 */
@Composable
private fun NumberField(label: String, state: MutableState<String>) =
    OutlinedTextField(state.value, { state.value = it }, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true)

@Composable
fun ModelParamsScreen(dao: ChatDao, sessionId: String, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val session = sessionState(dao, sessionId)
    val s = session.value ?: return
    // These remembers have no keys, so they hold the values from the first loaded row. Later
    // database changes to the row do not refresh the fields.
    val apiKey = remember { mutableStateOf(s.apiKey) }
    val apiUrl = remember { mutableStateOf(s.apiUrl) }
    val modelId = remember { mutableStateOf(s.modelId) }
    // The Float fields are widened to Double for editing and for the rounding in the slider
    // callbacks.
    val temperature = remember { mutableStateOf(s.temperature.toDouble()) }
    val topP = remember { mutableStateOf(s.topP.toDouble()) }
    val systemPrompt = remember { mutableStateOf(s.systemPrompt) }
    val maxTokens = remember { mutableStateOf(s.maxTokens.toString()) }
    val contextDays = remember { mutableStateOf(s.contextDays.toString()) }
    val thinking = remember { mutableStateOf(s.thinkingEnabled) }
    SubScreen("模型参数", onBack) {
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            SessionApiFields(apiKey, apiUrl, modelId)
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            Text("Temperature：%.1f".format(temperature.value))
            // The slider snaps to one decimal. A drag to 0.74 gives 7.4 after scaling, which
            // rounds to 7 and is stored as 0.7. The range is 0 to 2.
            Slider(temperature.value.toFloat(), { temperature.value = Math.round(it * 10) / 10.0 }, valueRange = 0f..2f)
            Text("Top P：%.2f".format(topP.value))
            // The same snapping to two decimals: 0.956 becomes 95.6, rounds to 96, and is stored
            // as 0.96. The range is 0 to 1.
            Slider(topP.value.toFloat(), { topP.value = Math.round(it * 100) / 100.0 }, valueRange = 0f..1f)
            OutlinedTextField(systemPrompt.value, { systemPrompt.value = it }, Modifier.fillMaxWidth(), minLines = 3,
                label = SystemPromptLabel.content)
            NumberField("最大 Token 数", maxTokens)
            NumberField("上下文天数", contextDays)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("深度思考", Modifier.weight(1f))
                Switch(thinking.value, { thinking.value = it })
            }
            Button(onClick = {
                scope.launch {
                    // The states are passed, not their values, so the helper reads whatever the
                    // fields hold when the coroutine runs.
                    saveModelParams(onBack, session, dao, apiUrl, modelId, apiKey, temperature, topP, systemPrompt, maxTokens, contextDays, thinking)
                }
            }, content = SaveLabel)
        }
    }
}

@Composable
fun AppearanceScreen(dao: ChatDao, sessionId: String, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val session = sessionState(dao, sessionId)
    val s = session.value ?: return
    val bg = s.customBgValue
    // The type is inferred from the stored value. A leading "#" (for example "#FFEEDD") gives
    // color, any other non-blank text gives image, and blank gives none.
    val bgType = remember { mutableStateOf(if (bg.startsWith("#")) "color" else if (bg.isNotBlank()) "image" else "none") }
    val bgValue = remember { mutableStateOf(bg) }
    val bubbleUser = remember { mutableStateOf(s.bubbleColorUser) }
    val bubbleAi = remember { mutableStateOf(s.bubbleColorAi) }
    // GetContent returns null on cancel, which leaves the value unchanged. Otherwise the URI
    // string replaces bgValue.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) bgValue.value = uri.toString()
    }
    SubScreen("聊天外观", onBack) {
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("聊天背景")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("none" to "无", "color" to "纯色", "image" to "图片").forEach { (type, label) ->
                    FilterChip(bgType.value == type, { bgType.value = type }, label = { Text(label) })
                }
            }
            // Switching chips never clears bgValue, so the same string carries across types. For
            // example, a picked image URI shows up in the color field after choosing the color
            // chip.
            if (bgType.value == "color") OutlinedTextField(bgValue.value, { bgValue.value = it }, Modifier.fillMaxWidth(),
                label = BackgroundColorLabel, singleLine = true)
            if (bgType.value == "image") Row(verticalAlignment = Alignment.CenterVertically) {
                // A "#" value left over from color mode is shown as an empty name instead of the
                // hex text.
                Text(bgValue.value.takeUnless { it.startsWith("#") }.orEmpty(), Modifier.weight(1f), fontSize = 12.sp, maxLines = 1)
                TextButton(onClick = { picker.launch("image/*") }, content = PickBackgroundImageLabel)
            }
            Text("用户气泡颜色")
            OutlinedTextField(bubbleUser.value, { bubbleUser.value = it }, Modifier.fillMaxWidth(),
                label = UserBubbleColorLabel, singleLine = true)
            Text("AI 气泡颜色")
            OutlinedTextField(bubbleAi.value, { bubbleAi.value = it }, Modifier.fillMaxWidth(),
                label = AiBubbleColorLabel, singleLine = true)
            // bgType is passed along with bgValue, so the chosen type is known when saving, even
            // though bgValue may still hold text from another type.
            Button(onClick = {
                scope.launch { appearanceSaveAndBack(onBack, session, dao, bgType, bgValue, bubbleUser, bubbleAi) }
            }, content = SaveAppearanceLabel)
        }
    }
}

@Composable
fun NudgeSettingsScreen(dao: ChatDao, sessionId: String, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val session = sessionState(dao, sessionId)
    val s = session.value ?: return
    val aiNudge = remember { mutableStateOf(s.aiNudge) }
    val userNudge = remember { mutableStateOf(s.userNudge) }
    SubScreen("拍一拍", onBack) {
        // The label embeds the session name as it was at this composition.
        OutlinedTextField(aiNudge.value, { aiNudge.value = it }, Modifier.fillMaxWidth(), singleLine = true,
            label = { Text("拍 ${s.name} 时的后缀") }, placeholder = { Text("例：的脑袋") })
        OutlinedTextField(userNudge.value, { userNudge.value = it }, Modifier.fillMaxWidth(), singleLine = true,
            label = { Text("拍自己时的后缀") }, placeholder = { Text("例：的肩膀") })
        Button(onClick = { scope.launch { saveNudgeSettings(onBack, session, dao, aiNudge, userNudge) } },
            content = SaveLabel)
    }
}

/**
 * The ColumnScope receiver restricts this helper to column-scoped content, such as the SubScreen
 * bodies below. Inside it, the inner Row supplies the scope for weight.
 */
@Composable
private fun ColumnScope.SwitchRow(label: String, state: MutableState<Boolean>) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(state.value, { state.value = it })
    }
}

@Composable
fun PetSettingsScreen(dao: ChatDao, sessionId: String, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val session = sessionState(dao, sessionId)
    val s = session.value ?: return
    // Five flags are copied from the row once and edited only through the switch rows below.
    val moving = remember { mutableStateOf(s.petIsMoving) }
    val dragging = remember { mutableStateOf(s.petIsDragging) }
    val asleep = remember { mutableStateOf(s.petIsAsleep) }
    val avatarSub = remember { mutableStateOf(s.petAvatarSubVisible) }
    val revealedSub = remember { mutableStateOf(s.petRevealedSubVisible) }
    SubScreen("桌宠", onBack) {
        SwitchRow("走动", moving)
        SwitchRow("拖动", dragging)
        SwitchRow("睡觉", asleep)
        SwitchRow("头像角标", avatarSub)
        SwitchRow("展开角标", revealedSub)
        Button(onClick = {
            scope.launch { saveSessionAndExit(onBack, session, dao, moving, dragging, asleep, avatarSub, revealedSub) }
        }, content = SaveLabel)
    }
}

@Composable
fun McpToolsScreen(dao: ChatDao, sessionId: String, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val session = sessionState(dao, sessionId)
    val s = session.value ?: return
    // parseTools may return null, which orEmpty turns into no tools. The list is read from
    // AppSettings once per entry to this screen, so tools connected elsewhere appear only after
    // reopening it.
    val tools = remember { McpManager.parseTools(AppSettings.getString(MCP_TOOLS_KEY)).orEmpty() }
    val selected = remember {
        // Malformed or blank stored JSON falls back to an empty array, which means nothing is
        // selected. For example, ["a","b"] becomes the set {a, b}, and any duplicate names
        // collapse into one.
        val array = runCatching { JSONArray(s.mcpSelectedTools) }.getOrDefault(JSONArray())
        mutableStateOf((0 until array.length()).map { array.getString(it) }.toSet())
    }
    // This screen draws its own back button and title instead of using SubScreen.
    Column(Modifier.padding(16.dp)) {
        TextButton(onClick = onBack, content = McpToolsBackLabel.content)
        Text("MCP 可用工具", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        if (tools.isEmpty()) Text("还没有工具，请先在「设置 → MCP 工具管理」中连接服务器")
        tools.forEach { tool ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A new set is assigned on every toggle rather than mutating the old one, so the
                // state change triggers recomposition. Selected names that are not in tools stay
                // in the set unless select-all or clear replaces it.
                Checkbox(tool.name in selected.value, { on -> selected.value = if (on) selected.value + tool.name else selected.value - tool.name })
                Column {
                    Text(tool.name, fontWeight = FontWeight.Bold)
                    if (tool.description.isNotBlank()) Text(tool.description, fontSize = 12.sp)
                }
            }
        }
        Row {
            // Select-all replaces the whole set with the currently listed tools, dropping any
            // selected names not in that list.
            TextButton(onClick = { selected.value = tools.map { it.name }.toSet() }, content = SelectAllLabel.content)
            TextButton(onClick = { selected.value = emptySet() }, content = ClearSelectionLabel.content)
            Button(onClick = { scope.launch { saveMcpSelection(onBack, session, dao, selected) } }, content = SaveToolsLabel.content)
        }
    }
}
