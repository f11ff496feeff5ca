/*
 * Parses pasted MCP configuration JSON into the server URL, headers and tools fields. It then
 * tries to connect to the server to read its tools, collecting progress notes into one status
 * string. busy stays true for the whole call and is cleared in finally. status and statusIsError
 * carry the outcome, which McpStatusText displays.
 */
package com.example.chat

import androidx.compose.runtime.MutableState

internal suspend fun importMcpConfig(
    busy: MutableState<Boolean>,
    status: MutableState<String>,
    pasteJson: MutableState<String>,
    statusIsError: MutableState<Boolean>,
    serverUrl: MutableState<String>,
    headersJson: MutableState<String>,
    toolsJson: MutableState<String>
) {
    busy.value = true
    status.value = ""
    try {
        val raw = pasteJson.value.trim()
        // A blank paste returns early, and the finally block still clears busy.
        if (raw.isBlank()) {
            status.value = "请先粘贴 JSON 文本"
            statusIsError.value = true
            return
        }
        val config = McpManager.parseImportedConfig(raw)
        // Only non-blank parsed parts overwrite the fields, so an import that lacks a part keeps
        // the value already entered.
        if (config.serverUrl.isNotBlank()) {
            serverUrl.value = config.serverUrl
        }
        if (config.headersJson.isNotBlank()) {
            headersJson.value = config.headersJson
        }
        if (config.toolsJson.isNotBlank()) {
            toolsJson.value = config.toolsJson
        }

        val messages = mutableListOf<String>()
        if (config.serverName.isNotBlank()) {
            messages += "已识别服务器：${config.serverName}"
        }
        if (config.toolsJson.isNotBlank()) {
            val toolCount = McpManager.parseTools(config.toolsJson)?.size ?: 0
            messages += "已读取 $toolCount 个静态工具定义"
        }
        // This reads the current field, which may be a previously entered URL when the config had
        // none.
        if (serverUrl.value.isNotBlank()) {
            try {
                val toolCount = connectAndRead(
                    toolsJson,
                    serverUrl,
                    headersJson,
                    serverUrl.value,
                    headersJson.value
                )
                messages += "已连接服务器并读取 $toolCount 个工具"
            } catch (e: Exception) {
                // On a failed connection the fields are still persisted, so the imported values
                // are kept.
                persist(serverUrl, headersJson, toolsJson)
                messages += "服务器暂未连接：${e.message ?: "未知错误"}"
            }
        } else {
            persist(serverUrl, headersJson, toolsJson)
        }

        if (config.warning.isNotBlank()) {
            messages += config.warning
        }
        status.value = messages.joinToString("。").ifBlank {
            "JSON 已解析，但没有识别到可用的远程服务器或工具"
        }
        // This is an error only if neither a URL nor tools remain. For example, a tools-only
        // import with no URL is not flagged.
        statusIsError.value = serverUrl.value.isBlank() && toolsJson.value.isBlank()
    } catch (e: Exception) {
        status.value = "解析失败：${e.message ?: "未知错误"}"
        statusIsError.value = true
    } finally {
        busy.value = false
    }
}
