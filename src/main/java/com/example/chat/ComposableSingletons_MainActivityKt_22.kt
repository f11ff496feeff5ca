package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons_MainActivityKt_22 {
    /**
     * Emoji-prefixed like lambda-3; keep the two labels in the same format.
     */
    val `lambda-4`: @Composable () -> Unit = { Text(text = "📅 自定义") }
}
