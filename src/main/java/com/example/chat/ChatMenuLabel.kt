package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object ChatMenuLabel {
  /**
   * The fixed 16.sp keeps this glyph's size independent of the surrounding typography.
   */
  internal val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "\u2507",
        fontSize = 16.sp,
      )
  }
}
