package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object AddLabel {
    /**
     * Row-scoped label with constant text; it has no click handling of its own.
     */
    val content: @Composable RowScope.() -> Unit = {
        Text(text = "添加", modifier = Modifier)
    }
}
