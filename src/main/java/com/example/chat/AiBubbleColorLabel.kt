package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label reading "custom color value"; no receiver, so it fits plain composable slots.
 */
val AiBubbleColorLabel: @Composable () -> Unit = @Composable { Text("自定义色值") }
