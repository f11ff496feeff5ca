package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object CancelEditLabel {
    /**
     * Cancel label paired with SaveRoleLabel; both use the RowScope receiver.
     */
    val content: @Composable RowScope.() -> Unit = { Text(text = "取消") }
}
