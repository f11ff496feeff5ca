package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * "Change" label; its RowScope receiver limits it to Row content lambda parameters.
 */
val ChangeAvatarLabel: @Composable RowScope.() -> Unit = @Composable { Text("更换") }
