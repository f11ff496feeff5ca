/*
 * Plain label text for a role-name field, with default styling.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object RoleNameLabel {
    val content: @Composable () -> Unit = { Text(text = "角色名") }
}
