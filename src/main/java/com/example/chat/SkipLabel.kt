/*
 * RowScope text lambda with escaped text at an explicit 14.sp, whereas SelectAllLabel and
 * SendLabel keep the default size.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object SkipLabel {
  internal val content: @Composable RowScope.() -> Unit = {
      Text(
        text = "\u8df3\u8fc7",
        fontSize = 14.sp,
      )
  }
}
