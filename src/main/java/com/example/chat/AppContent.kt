package com.example.chat

import androidx.compose.runtime.Composable

internal object AppContent {
  internal val content: @Composable () -> Unit = {
      XiaoJingYuTheme {
        // This call must stay inside XiaoJingYuTheme so the app composes under what that theme
        // provides.
        XiaoJingYuApp()
      }
  }
}
