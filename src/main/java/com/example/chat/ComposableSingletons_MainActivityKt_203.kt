package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object ComposableSingletons_MainActivityKt_203 {
    /**
     * Identical to lambda-5 in _200; change both together so the remove labels stay consistent.
     */
    val `lambda-8`: @Composable RowScope.() -> Unit = {
        Text(text = "移除", color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
    }
}
