/*
 * Plain composable menu label with escaped text, typed () -> Unit, so it takes no RowScope
 * receiver.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object DeleteMenuLabel {
  internal val content: @Composable () -> Unit = {
      Text(
        text = "\ud83d\uddd1 \u5220\u9664",
      )
  }
}
