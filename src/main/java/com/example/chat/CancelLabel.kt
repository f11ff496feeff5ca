package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object CancelLabel {
    /**
     * Row-scoped label only; any click handling has to come from the enclosing composable.
     */
    val content: @Composable RowScope.() -> Unit = {
        Text(text = "取消", modifier = Modifier)
    }
}
