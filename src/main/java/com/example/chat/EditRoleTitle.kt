/*
 * Renders the title text for editing role information, with default theme styling.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object EditRoleTitle {
    val content: @Composable () -> Unit = { Text(text = "修改角色信息") }
}
