/*
 * RowScope remove label in the error color at 12.sp; RemoveBannedLabel repeats it exactly, so
 * change both together.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object RemoveAllowedLabel {
    val content: @Composable RowScope.() -> Unit = {
        Text(text = "移除", color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
    }
}
