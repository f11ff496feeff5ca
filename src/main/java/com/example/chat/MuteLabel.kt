/*
 * Top-level composable value showing a mute label with default text styling.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val MuteLabel: @Composable () -> Unit = @Composable { Text("静音") }
