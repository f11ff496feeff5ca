/*
 * Supplies a bold back-arrow label in the theme's primary color for a RowScope slot.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object McpToolsBackLabel {
  /**
   * The text is written as Unicode escapes; the line break before the trailing comma is only
   * formatting and does not change the call.
   */
  internal val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "\u2190 \u8fd4\u56de",
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold
,      )
  }
}
