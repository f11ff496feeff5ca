/*
 * RowScope text lambda with escaped text and default styling; it takes no parameters.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SelectAllLabel {
  internal val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "\u5168\u9009",
      )
  }
}
