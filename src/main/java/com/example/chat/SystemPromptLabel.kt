/*
 * Plain label text for a system prompt field, with default styling.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SystemPromptLabel {
    val content: @Composable () -> Unit = { Text(text = "System Prompt") }
}
