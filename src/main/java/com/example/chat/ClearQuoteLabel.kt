package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object ClearQuoteLabel {
  /**
   * The fixed 16.sp ignores theme typography, and with no receiver it fits any slot.
   */
  internal val content: @Composable () -> Unit = {
      Text(
        text = "\u2715",
        fontSize = 16.sp,
      )
  }
}
