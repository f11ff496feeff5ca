/*
 * Placeholder text in Unicode escapes, held in an object as an internal content lambda with
 * default styling.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SearchHistoryPlaceholderRepeat {
  internal val content: @Composable () -> Unit = {
      Text(
        text = "\u641c\u7d22\u804a\u5929\u8bb0\u5f55...",
      )
  }
}
