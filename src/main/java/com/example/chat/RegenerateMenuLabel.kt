/*
 * Escaped-text label for a menu entry, typed like QuoteMenuLabel and DeleteMenuLabel, with no
 * receiver.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object RegenerateMenuLabel {
  internal val content: @Composable () -> Unit = {
      Text(
        text = "\ud83d\udd04 \u91cd\u65b0\u751f\u6210",
      )
  }
}
