/*
 * Error-colored 12.sp remove text for a RowScope slot, written with Unicode escapes.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

object RemoveLabel {
    /**
     * RemoveLabelRepeat holds identical content in a separate object, so edits here do not reach
     * it.
     */
    val content: @Composable RowScope.() -> Unit = {
        Text(text = "\u79fb\u9664", modifier = Modifier, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
    }
}
