/*
 * Runs sendMessageResponseStatus with the given text and status state on the main dispatcher.
 */
package com.example.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendMessageResponse(text: String, mcpStatus: MutableState<String>) {
    // The caller suspends until that main-thread call returns.
    withContext(Dispatchers.Main) {
        sendMessageResponseStatus(text, mcpStatus)
    }
}
