/*
 * RowScope text lambda labeling the action to choose a background image, with default styling.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val PickBackgroundImageLabel: @Composable RowScope.() -> Unit = @Composable { Text("选择背景图片") }
