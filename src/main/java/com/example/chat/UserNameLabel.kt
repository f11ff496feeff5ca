/*
 * Top-level composable value with the same text as NicknameLabel but no Modifier argument.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val UserNameLabel: @Composable () -> Unit = @Composable { Text("称呼") }
