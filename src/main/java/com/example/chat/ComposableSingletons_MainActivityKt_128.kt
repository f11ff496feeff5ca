package com.example.chat

import androidx.compose.runtime.Composable

internal object ComposableSingletons_MainActivityKt_128 {
  internal val lambda: @Composable () -> Unit = {
      XiaoJingYuTheme {
        // This call must stay inside XiaoJingYuTheme so the app composes under what that theme
        // provides.
        XiaoJingYuApp()
      }
  }
}
