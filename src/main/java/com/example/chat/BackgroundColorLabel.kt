package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Hint asks for '#' followed by six hex digits. The same text is repeated in
 * UserBubbleColorLabel.
 */
val BackgroundColorLabel: @Composable () -> Unit = @Composable { Text("自定义色值 (#RRGGBB)") }
