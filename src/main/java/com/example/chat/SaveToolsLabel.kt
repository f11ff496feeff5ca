/*
 * RowScope label in Unicode escapes with default styling, held in its own object so it can change
 * alone.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SaveToolsLabel {
  internal val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "\u4fdd\u5b58",
      )
  }
}
