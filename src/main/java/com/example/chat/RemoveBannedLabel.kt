package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object RemoveBannedLabel {
    /**
     * Identical to RemoveAllowedLabel; change both together so the remove labels stay consistent.
     */
    val content: @Composable RowScope.() -> Unit = {
        Text(text = "移除", color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
    }
}
