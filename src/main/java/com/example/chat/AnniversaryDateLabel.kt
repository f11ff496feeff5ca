package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AnniversaryDateLabel {
    /**
     * The yyyy-MM-dd pattern is shown to users only; nothing here enforces it.
     */
    val content: @Composable () -> Unit = { Text(text = "日期 (yyyy-MM-dd)") }
}
