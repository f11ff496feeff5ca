/*
 * RowScope text lambda whose text agrees to take a short rest, with default styling.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val RestAWhileLabel: @Composable RowScope.() -> Unit = @Composable { Text("好，我歇一会儿") }
