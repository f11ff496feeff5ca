package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons_MainActivityKt_21 {
    /**
     * Emoji-prefixed label, matching the format of lambda-4's 📅 text.
     */
    val `lambda-3`: @Composable () -> Unit = { Text(text = "🤝 认识") }
}
