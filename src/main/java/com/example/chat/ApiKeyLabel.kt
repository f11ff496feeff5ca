package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ApiKeyLabel {
  /**
   * It shows literal label text only and reads no key value or state.
   */
  internal val content: @Composable () -> Unit = {
      Text(
        text = "API Key",
      )
  }
}
