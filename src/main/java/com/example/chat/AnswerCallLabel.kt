package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The emoji is part of the string and renders with the device emoji font.
 */
val AnswerCallLabel: @Composable RowScope.() -> Unit = @Composable { Text("接听 📹", fontWeight = FontWeight.Bold) }
