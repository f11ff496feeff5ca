package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ClearSelectionLabel {
  /**
   * RowScope receiver: callable only from a Row-scoped slot, such as button content.
   */
  internal val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "\u6e05\u7a7a",
      )
  }
}
