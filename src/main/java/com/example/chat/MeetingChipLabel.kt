package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MeetingChipLabel {
    /**
     * Emoji-prefixed label, matching the format of CustomChipLabel's 📅 text.
     */
    val content: @Composable () -> Unit = { Text(text = "🤝 认识") }
}
