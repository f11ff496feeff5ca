/*
 * Trims the server URL and headers held in state, passes them to connectAndRead, and turns the
 * returned tool count or any thrown exception into a status message plus error flag. The busy flag
 * brackets the whole call.
 */
package com.example.chat

import androidx.compose.runtime.MutableState

// 连接服务器并读取工具，结果写入状态提示
internal suspend fun connectAndReadTools(
    busyState: MutableState<Boolean>,
    statusState: MutableState<String>,
    serverUrlState: MutableState<String>,
    headersJsonState: MutableState<String>,
    toolsJsonState: MutableState<String>,
    statusIsErrorState: MutableState<Boolean>
) {
    busyState.value = true
    // The old status is cleared first, so a stale message never shows while the connection is
    // still running.
    statusState.value = ""

    try {
        val serverUrl = serverUrlState.value.trim()
        val headersJson = headersJsonState.value.trim()
        val toolCount = connectAndRead(
            toolsJsonState = toolsJsonState,
            serverUrlState = serverUrlState,
            headersJsonState = headersJsonState,
            serverUrl = serverUrl,
            headersJson = headersJson
        )
        statusState.value = "连接成功，读取到 $toolCount 个工具"
        statusIsErrorState.value = false
    } catch (error: Exception) {
        statusState.value = "连接失败：${error.message ?: "未知错误"}"
        statusIsErrorState.value = true
    } finally {
        // This runs whether connectAndRead returns or throws, so the busy flag cannot stay set.
        busyState.value = false
    }
}
