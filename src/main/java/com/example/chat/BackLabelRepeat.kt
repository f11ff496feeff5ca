package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object BackLabelRepeat {
  /**
   * Its styling matches the other primary bold label, so changing one leaves the two out of step.
   */
  internal val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "\u2190 \u8fd4\u56de",
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold
,      )
  }
}
