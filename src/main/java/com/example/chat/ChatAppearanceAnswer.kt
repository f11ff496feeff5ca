package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The hex sample #FF5722 is display text, not a parsed color.
 */
internal val ChatAppearanceAnswer: @Composable (() -> Unit) = { ->
Text(
                text = "在会话设置 → 聊天外观中，可以修改聊天背景（纯色/图片）、用户气泡颜色和 AI 气泡颜色。支持十六进制色码，如 #FF5722。",
                fontSize = 14.sp
            )
}
