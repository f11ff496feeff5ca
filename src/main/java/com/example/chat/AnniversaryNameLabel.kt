package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object AnniversaryNameLabel {
    /**
     * Fixed label with no state, so every recomposition shows the same text.
     */
    val content: @Composable () -> Unit = {
        Text(text = "\u540d\u79f0", modifier = Modifier)
    }
}
