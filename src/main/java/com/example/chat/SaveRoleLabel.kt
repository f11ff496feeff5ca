/*
 * RowScope save text with default styling; SaveLabel carries the same word as a separate top-level
 * value.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SaveRoleLabel {
    val content: @Composable RowScope.() -> Unit = { Text(text = "保存") }
}
