package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The arrow is a literal character, not an icon. Color is read from MaterialTheme during
 * composition, so it follows the active theme.
 */
val BackLabel: @Composable RowScope.() -> Unit = @Composable { Text("← 返回", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold) }
