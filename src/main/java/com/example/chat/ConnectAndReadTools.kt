package com.example.chat

import androidx.compose.runtime.MutableState

// 连接服务器并读取工具，结果写入状态提示
internal suspend fun connectAndReadTools(
    busyDelegate: MutableState<Boolean>,
    statusDelegate: MutableState<String>,
    serverUrlDelegate: MutableState<String>,
    headersJsonDelegate: MutableState<String>,
    toolsJsonDelegate: MutableState<String>,
    statusIsErrorDelegate: MutableState<Boolean>
) {
    // Busy is raised before the try so the finally block always clears it, whether connecting
    // succeeds or throws.
    busyDelegate.value = true
    statusDelegate.value = ""

    try {
        val serverUrl = serverUrlDelegate.value.trim()
        val headersJson = headersJsonDelegate.value.trim()
        val toolCount = connectAndRead(
            toolsJsonDelegate = toolsJsonDelegate,
            serverUrlDelegate = serverUrlDelegate,
            headersJsonDelegate = headersJsonDelegate,
            serverUrl = serverUrl,
            headersJson = headersJson
        )
        val successMessage = "连接成功，读取到 $toolCount 个工具"
        statusDelegate.value = successMessage
        statusIsErrorDelegate.value = false
    } catch (error: Exception) {
        // An exception with no message still yields a status, using the fallback text.
        statusDelegate.value = "连接失败：${error.message ?: "未知错误"}"
        statusIsErrorDelegate.value = true
    } finally {
        busyDelegate.value = false
    }
}
