package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons_MainActivityKt_197 {
    /**
     * Counterpart of the allow label; keep the wording and emoji style matching.
     */
    val `lambda-2`: @Composable () -> Unit = { Text(text = "🚫 禁止") }
}
