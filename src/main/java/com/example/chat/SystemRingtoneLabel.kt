/*
 * Top-level composable value labeling the system ringtone option, with default styling.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val SystemRingtoneLabel: @Composable () -> Unit = @Composable { Text("系统铃声") }
