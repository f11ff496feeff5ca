/*
 * RowScope text lambda with escaped text and default styling, held in its own internal object.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SendLabel {
  internal val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "\u53d1\u9001",
      )
  }
}
