/*
 * Reads the chosen document as UTF-8 text on the IO dispatcher and parses it with
 * McpManager.parseImportedConfig. Its non-blank fields are merged into the state holders. The
 * merged values are then either persisted or used to connect. Each outcome adds a sentence to one
 * combined status message.
 */
package com.example.chat

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 从所选文件导入 JSON 配置，有服务器地址时尝试连接并读取工具
internal suspend fun importConfigFromUri(
    busyState: MutableState<Boolean>,
    statusState: MutableState<String>,
    context: Context,
    uri: Uri,
    serverUrlState: MutableState<String>,
    headersJsonState: MutableState<String>,
    toolsJsonState: MutableState<String>,
    statusIsErrorState: MutableState<Boolean>
) {
    busyState.value = true
    statusState.value = ""
    try {
        val raw = withContext(Dispatchers.IO) {
            val input = context.contentResolver.openInputStream(uri)
                ?: throw IllegalArgumentException("无法读取所选文件")
            input.bufferedReader(Charsets.UTF_8).use { reader -> reader.readText() }
        }
        val imported = McpManager.parseImportedConfig(raw)

        // Blank imported fields leave the current state values as they are, so a file holding only
        // tools keeps the existing server URL.
        imported.serverUrl.takeIf { it.isNotBlank() }?.let { serverUrlState.value = it }
        imported.headersJson.takeIf { it.isNotBlank() }?.let { headersJsonState.value = it }
        imported.toolsJson.takeIf { it.isNotBlank() }?.let { toolsJsonState.value = it }

        val messages = mutableListOf<String>()
        if (imported.serverName.isNotBlank()) {
            messages.add("已识别服务器：${imported.serverName}")
        }
        if (imported.toolsJson.isNotBlank()) {
            // If parseTools returns null, the count shown is 0.
            val toolCount = McpManager.parseTools(imported.toolsJson)?.size ?: 0
            messages.add("已读取 $toolCount 个静态工具定义")
        }

        // This tests the merged state, not the file, so an earlier URL still triggers a
        // connection.
        if (serverUrlState.value.isBlank()) {
            persist(serverUrlState, headersJsonState, toolsJsonState)
        } else {
            try {
                val toolCount = connectAndRead(
                    toolsJsonState = toolsJsonState,
                    serverUrlState = serverUrlState,
                    headersJsonState = headersJsonState,
                    serverUrl = serverUrlState.value,
                    headersJson = headersJsonState.value
                )
                messages.add("已连接服务器并读取 $toolCount 个工具")
            } catch (error: Exception) {
                // A failed connection does not fail the import: the merged values are still
                // persisted and the error becomes one message.
                persist(serverUrlState, headersJsonState, toolsJsonState)
                messages.add("服务器暂未连接：${error.message ?: "未知错误"}")
            }
        }

        if (imported.warning.isNotBlank()) {
            messages.add(imported.warning)
        }
        statusState.value =
            messages.joinToString("。").ifBlank { "JSON 已导入，但没有识别到可用的远程服务器或工具" }
        // The flag is set only when neither a URL nor tools JSON is left. A URL whose connection
        // failed still counts as success.
        statusIsErrorState.value = serverUrlState.value.isBlank() && toolsJsonState.value.isBlank()
    } catch (error: Exception) {
        statusState.value = "导入失败：${error.message ?: "未知错误"}"
        statusIsErrorState.value = true
    } finally {
        busyState.value = false
    }
}
