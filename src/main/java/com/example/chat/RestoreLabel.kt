/*
 * Restore text for a RowScope slot in the theme's primary color at 13.sp, the same size as
 * DeleteForeverLabel but not error-colored.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val RestoreLabel: @Composable RowScope.() -> Unit = @Composable { Text("恢复", color = MaterialTheme.colorScheme.primary, fontSize = 13.sp) }
