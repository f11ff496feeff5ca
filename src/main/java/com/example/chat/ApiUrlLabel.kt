package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ApiUrlLabel {
    /**
     * Label lambda with no receiver; the text stays the same in every composition.
     */
    val content: @Composable () -> Unit = {
        Text(text = "API \u5730\u5740", modifier = Modifier)
    }
}
