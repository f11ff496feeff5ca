/*
 * Shows example nicknames as placeholder text with default styling, as a top-level value.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val NicknameExamplesPlaceholder: @Composable () -> Unit = @Composable { Text("例：陛下、墨墨、主人") }
