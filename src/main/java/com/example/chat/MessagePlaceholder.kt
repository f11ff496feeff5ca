/*
 * Supplies placeholder-style text, written as Unicode escapes, with default theme styling.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object MessagePlaceholder {
  internal val content: @Composable () -> Unit = {
      Text(
        text = "\u8bf4\u70b9\u4ec0\u4e48...",
      )
  }
}
