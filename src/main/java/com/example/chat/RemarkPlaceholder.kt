/*
 * Escaped example text for use as a placeholder; passing the bare Modifier leaves layout
 * unchanged.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object RemarkPlaceholder {
    val content: @Composable () -> Unit = {
        Text(text = "\u4f8b: \u5fae\u4fe1", modifier = Modifier)
    }
}
