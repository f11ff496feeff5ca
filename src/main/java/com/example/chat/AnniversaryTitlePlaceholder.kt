package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object AnniversaryTitlePlaceholder {
    /**
     * The literal is written directly, not escaped; both forms give the same string.
     */
    val content: @Composable () -> Unit = {
        Text(text = "例：第一次一起熬夜", modifier = Modifier)
    }
}
