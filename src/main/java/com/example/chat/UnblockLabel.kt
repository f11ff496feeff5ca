/*
 * RowScope unblock text at 13.sp in the default color, unlike the error-colored remove labels.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val UnblockLabel: @Composable RowScope.() -> Unit = @Composable { Text("取消拉黑", fontSize = 13.sp) }
