package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * "Close" label with no overrides, so it inherits color and size from surrounding styles.
 */
val CloseLabel: @Composable RowScope.() -> Unit = @Composable { Text("关闭") }
