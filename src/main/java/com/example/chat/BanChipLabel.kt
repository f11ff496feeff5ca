package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object BanChipLabel {
    /**
     * Counterpart of the allow label; keep the wording and emoji style matching.
     */
    val content: @Composable () -> Unit = { Text(text = "🚫 禁止") }
}
