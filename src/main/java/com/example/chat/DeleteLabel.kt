/*
 * Holds one RowScope text lambda for a delete action, drawn in the theme's error color.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object DeleteLabel {
  /**
   * Sized 12.sp, while DeleteForeverLabel uses 13.sp with the same error color.
   */
  internal val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "\u5220\u9664",
        color = MaterialTheme.colorScheme.error,
        fontSize = 12.sp,
      )
  }
}
