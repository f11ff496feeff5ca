/*
 * RowScope text lambda for saving appearance settings, with default text styling.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val SaveAppearanceLabel: @Composable RowScope.() -> Unit = @Composable { Text("保存外观") }
