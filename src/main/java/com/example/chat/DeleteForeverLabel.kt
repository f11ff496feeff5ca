/*
 * Supplies a RowScope text lambda for a permanent-delete action, drawn in the theme's error color
 * at 13.sp.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val DeleteForeverLabel: @Composable RowScope.() -> Unit = @Composable { Text("彻底删除", color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
