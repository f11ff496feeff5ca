/*
 * Builds the app-level settings tab and the three screens it opens: MCP server setup, the trash
 * list and the help page. The tab only calls open with a route key. The MCP screen keeps its URL,
 * headers and tool JSON in local state seeded from AppSettings, and it hands those states to
 * suspend helpers. The helpers also receive the shared busy, status and error flags. The trash
 * screen observes trash items from ChatDao, and each row's buttons either rebuild the session from
 * its stored JSON or delete everything under its sessionId.
 */
package com.example.chat

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The settings tab: MCP management, trash and help. */
@Composable
fun SettingsScreen(open: (String) -> Unit) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text("设置", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // Each pair is a route key passed to open, followed by the label shown for it.
        listOf("mcp" to "MCP 工具管理", "trash" to "回收站", "help" to "帮助").forEach { (route, label) ->
            Text(label, Modifier.fillMaxWidth().clickable { open(route) }.padding(vertical = 14.dp), fontSize = 16.sp)
            HorizontalDivider()
        }
    }
}

@Composable
fun McpScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These three fields are read from AppSettings once, when the screen enters composition.
    val serverUrl = remember { mutableStateOf(AppSettings.getString(MCP_URL_KEY)) }
    val headersJson = remember { mutableStateOf(AppSettings.getString(MCP_HEADERS_KEY)) }
    val toolsJson = remember { mutableStateOf(AppSettings.getString(MCP_TOOLS_KEY)) }
    val pasteJson = remember { mutableStateOf("") }
    // Every action gets busy, and while it is true the two import buttons and the connect button
    // are disabled. Connect also stays disabled while the URL is blank.
    val busy = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf("") }
    val statusIsError = remember { mutableStateOf(false) }
    // A cancelled picker returns null and is ignored. A chosen file is handed to the import helper
    // along with every field it may fill in.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch {
            importConfigFromUri(busy, status, context, uri, serverUrl, headersJson, toolsJson, statusIsError)
        }
    }
    SubScreen("MCP 工具管理", onBack) {
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            OutlinedTextField(serverUrl.value, { serverUrl.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                label = { Text("服务器地址") }, placeholder = { Text("https://example.com/mcp") })
            OutlinedTextField(headersJson.value, { headersJson.value = it }, Modifier.fillMaxWidth(),
                label = { Text("请求头 JSON（可选）") })
            OutlinedTextField(pasteJson.value, { pasteJson.value = it }, Modifier.fillMaxWidth(), minLines = 3,
                label = { Text("粘贴 MCP 配置 JSON") })
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = {
                    scope.launch { importMcpConfig(busy, status, pasteJson, statusIsError, serverUrl, headersJson, toolsJson) }
                }, enabled = !busy.value) { Text("导入 JSON") }
                Button(onClick = { picker.launch(arrayOf("application/json", "text/plain", "*/*")) }, enabled = !busy.value) { Text("从文件导入") }
            }
            Button(onClick = {
                scope.launch { connectAndReadTools(busy, status, serverUrl, headersJson, toolsJson, statusIsError) }
            }, Modifier.fillMaxWidth(), enabled = !busy.value && serverUrl.value.isNotBlank()) { Text("连接并读取工具") }
            // The status box appears only for non-blank text. Its color comes from statusIsError:
            // the error container when true, the primary container otherwise.
            if (status.value.isNotBlank()) {
                Surface(color = if (statusIsError.value) MaterialTheme.colorScheme.errorContainer else MaterialTheme.colorScheme.primaryContainer) {
                    McpStatusText(status, statusIsError)
                }
            }
            // This is parsed again from toolsJson on each composition, so the list follows any
            // helper that rewrites that state. A null parse result lists nothing.
            McpManager.parseTools(toolsJson.value)?.forEach { tool ->
                Text("🔧 ${tool.name}", fontWeight = FontWeight.Bold)
                if (tool.description.isNotBlank()) Text(tool.description, fontSize = 12.sp)
            }
        }
    }
}

@Composable
fun TrashScreen(dao: ChatDao, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // The flow is created once, and the initial value is an empty list, so the empty-trash text
    // shows until the first emission arrives.
    val items by remember { dao.getTrashItems() }.collectAsState(initial = emptyList())
    SubScreen("回收站", onBack) {
        if (items.isEmpty()) Text("回收站是空的")
        LazyColumn {
            // Rows are keyed by each TrashItem's id, so restoring or deleting one item keeps the
            // remaining rows matched to their own state.
            items(items.size, ItemsKeyLambda({ (it as TrashItem).id }, items), ItemsContentTypeLambda(ItemsDefaultKey, items)) { i ->
                val item = items[i]
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.name, fontWeight = FontWeight.Bold)
                        // deletedAt is read as epoch milliseconds and shown in the device time
                        // zone with a fixed pattern.
                        Text("删除于 " + SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(item.deletedAt)), fontSize = 12.sp)
                    }
                    TextButton(onClick = {
                        scope.launch {
                            // The stored JSON is rebuilt into a ChatSession with isDeleted cleared
                            // and inserted before the trash entry is removed. If the insert
                            // throws, the item stays in the trash.
                            dao.insertSession(Gson().fromJson(item.content, ChatSession::class.java).copy(isDeleted = false))
                            dao.deleteTrashItem(item)
                        }
                    }, content = RestoreLabel)
                    TextButton(onClick = {
                        scope.launch {
                            // Messages are removed first, then the session row, and the trash
                            // entry last. An interrupted run therefore leaves the entry in place
                            // so it can be retried.
                            dao.deleteMessagesOfSession(item.sessionId)
                            dao.deleteSessionById(item.sessionId)
                            dao.deleteTrashItem(item)
                        }
                    }, content = DeleteForeverLabel)
                }
            }
        }
    }
}

@Composable
fun HelpScreen(onBack: () -> Unit) {
    // List order is display order. Some answers are top-level lambdas and others are content
    // fields of objects, but all have the same () -> Unit composable type.
    val answers: List<Pair<String, @Composable () -> Unit>> = listOf(
        "如何创建角色？" to CreateRoleAnswer.content,
        "支持哪些 AI 服务？" to SupportedServicesAnswer.content,
        "会不会很费 token？" to TokenUsageAnswer.content,
        "API Key 会泄露吗？" to ApiKeySafetyAnswer.content,
        "如何导出/导入聊天记录？" to ExportImportAnswer.content,
        "导入失败怎么办？" to ImportFailedAnswer.content,
        "聊天记录会丢失吗？" to HistoryLossAnswer.content,
        "为什么收不到主动消息？" to NoProactiveMessagesAnswer.content,
        "如何屏幕共享？" to ScreenShareAnswer,
        "屏幕共享没有反应？" to ScreenShareTroubleshootingAnswer,
        "AI 输出了奇怪的标记？" to StrayMarkersAnswer,
        "AI 能看懂图片吗？" to ImageUnderstandingAnswer,
        "长按消息有什么用？" to LongPressMenuAnswer,
        "如何修改聊天外观？" to ChatAppearanceAnswer,
        "如何查看应用包名？" to PackageNameAnswer,
        "什么是 MCP？" to McpAnswer
    )
    SubScreen("帮助", onBack) {
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            answers.forEach { (question, answer) ->
                Text(question, Modifier.padding(top = 10.dp), fontWeight = FontWeight.Bold, fontSize = 15.sp)
                // Each answer lambda composes its own fixed text directly below its question.
                answer()
            }
        }
    }
}
