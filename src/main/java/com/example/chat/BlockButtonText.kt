/*
 * Renders a button-row label showing one of two fixed strings chosen by isBlocked, drawn in the
 * theme's error color.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.BlockButtonText(isBlocked: Boolean) {
    Text(
                        if (isBlocked) "取消拉黑" else "拉黑",
                        color = MaterialTheme.colorScheme.error
                    )
}
