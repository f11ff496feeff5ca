package com.example.chat

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 从所选文件导入 JSON 配置，有服务器地址时尝试连接并读取工具
internal suspend fun importConfigFromUri(
    busyDelegate: MutableState<Boolean>,
    statusDelegate: MutableState<String>,
    context: Context,
    uri: Uri,
    serverUrlDelegate: MutableState<String>,
    headersJsonDelegate: MutableState<String>,
    toolsJsonDelegate: MutableState<String>,
    statusIsErrorDelegate: MutableState<Boolean>
) {
    busyDelegate.value = true
    statusDelegate.value = ""
    try {
        // The file is read on the IO dispatcher. A null stream becomes an exception, which the
        // outer catch reports as an import failure.
        val raw = withContext(Dispatchers.IO) {
            val input = context.contentResolver.openInputStream(uri)
                ?: throw IllegalArgumentException("无法读取所选文件")
            input.bufferedReader(Charsets.UTF_8).use { reader -> reader.readText() }
        }
        val imported = McpManager.parseImportedConfig(raw)

        // Blank imported fields keep the current values instead of clearing them.
        imported.serverUrl.takeIf { it.isNotBlank() }?.let { serverUrlDelegate.value = it }
        imported.headersJson.takeIf { it.isNotBlank() }?.let { headersJsonDelegate.value = it }
        imported.toolsJson.takeIf { it.isNotBlank() }?.let { toolsJsonDelegate.value = it }

        val messages = mutableListOf<String>()
        if (imported.serverName.isNotBlank()) {
            messages.add("已识别服务器：${imported.serverName}")
        }
        if (imported.toolsJson.isNotBlank()) {
            val toolCount = McpManager.parseTools(imported.toolsJson)?.size ?: 0
            messages.add("已读取 $toolCount 个静态工具定义")
        }

        // This checks the merged value, so a previously saved URL still triggers a connect when
        // the file has none.
        if (serverUrlDelegate.value.isBlank()) {
            persist(serverUrlDelegate, headersJsonDelegate, toolsJsonDelegate)
        } else {
            try {
                val toolCount = connectAndRead(
                    toolsJsonDelegate = toolsJsonDelegate,
                    serverUrlDelegate = serverUrlDelegate,
                    headersJsonDelegate = headersJsonDelegate,
                    serverUrl = serverUrlDelegate.value,
                    headersJson = headersJsonDelegate.value
                )
                messages.add("已连接服务器并读取 $toolCount 个工具")
            } catch (error: Exception) {
                // A failed connect still saves the imported settings and only adds a note, so the
                // import itself does not fail.
                persist(serverUrlDelegate, headersJsonDelegate, toolsJsonDelegate)
                messages.add("服务器暂未连接：${error.message ?: "未知错误"}")
            }
        }

        if (imported.warning.isNotBlank()) {
            messages.add(imported.warning)
        }
        statusDelegate.value =
            messages.joinToString("。").ifBlank { "JSON 已导入，但没有识别到可用的远程服务器或工具" }
        // This is an error only when neither a URL nor tools remain. A failed connect with a URL
        // set is not flagged.
        statusIsErrorDelegate.value = serverUrlDelegate.value.isBlank() && toolsJsonDelegate.value.isBlank()
    } catch (error: Exception) {
        statusDelegate.value = "导入失败：${error.message ?: "未知错误"}"
        statusIsErrorDelegate.value = true
    } finally {
        busyDelegate.value = false
    }
}
