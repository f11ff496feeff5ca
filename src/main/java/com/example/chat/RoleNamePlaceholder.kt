/*
 * Example placeholder text in Unicode escapes, typed () -> Unit, with default styling.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object RoleNamePlaceholder {
  internal val content: @Composable () -> Unit = {
      Text(
        text = "\u4f8b\u5982\uff1a\u5c0f\u6df1",
      )
  }
}
