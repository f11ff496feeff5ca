/*
 * Escaped-text label for a menu entry, typed () -> Unit, so it has no RowScope receiver.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object QuoteMenuLabel {
  internal val content: @Composable () -> Unit = {
      Text(
        text = "\u21a9\ufe0f \u5f15\u7528",
      )
  }
}
