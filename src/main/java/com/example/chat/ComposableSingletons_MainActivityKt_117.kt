package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object ComposableSingletons_MainActivityKt_117 {
  /**
   * The empty body draws nothing but still fills a slot that requires content.
   */
  internal val lambda: @Composable RowScope.() -> Unit = {
  }
}
