package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object CustomChipLabel {
    /**
     * Emoji-prefixed like MeetingChipLabel; keep the two labels in the same format.
     */
    val content: @Composable () -> Unit = { Text(text = "📅 自定义") }
}
