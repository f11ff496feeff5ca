package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Identical text to BackgroundColorLabel; editing one leaves the other unchanged.
 */
val UserBubbleColorLabel: @Composable () -> Unit = @Composable { Text("自定义色值 (#RRGGBB)") }
