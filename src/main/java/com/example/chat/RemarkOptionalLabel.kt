/*
 * Escaped label text for an optional remark field; the bare Modifier argument leaves layout
 * unchanged.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object RemarkOptionalLabel {
    val content: @Composable () -> Unit = {
        Text(text = "\u5907\u6ce8\u540d (\u53ef\u9009)", modifier = Modifier)
    }
}
