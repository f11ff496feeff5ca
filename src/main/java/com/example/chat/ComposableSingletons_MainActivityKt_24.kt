package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons_MainActivityKt_24 {
    /**
     * Field label text; it holds no state, so one instance is reused.
     */
    val `lambda-6`: @Composable () -> Unit = { Text(text = "System Prompt") }
}
