/*
 * Search-chat-history placeholder with default styling, as a top-level composable value.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val SearchHistoryPlaceholder: @Composable () -> Unit = @Composable { Text("搜索聊天记录...") }
