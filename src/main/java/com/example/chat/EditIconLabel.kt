/*
 * Draws a pencil emoji at 20.sp as an icon-like label for a plain composable slot.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object EditIconLabel {
    val content: @Composable () -> Unit = { Text(text = "✏️", fontSize = 20.sp) }
}
