package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AnswerPlaceholder {
  /**
   * Without styling, LocalTextStyle from the hosting component decides the font and size.
   */
  internal val content: @Composable () -> Unit = {
      Text(
        text = "\u8f93\u5165\u4f60\u7684\u56de\u7b54...",
      )
  }
}
