package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AllowChipLabel {
    /**
     * Held in an object val, so one lambda instance serves every recomposition.
     */
    val content: @Composable () -> Unit = { Text(text = "✅ 允许") }
}
