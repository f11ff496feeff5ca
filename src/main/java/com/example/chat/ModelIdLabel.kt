/*
 * Plain label text for a model ID field; passing the bare Modifier changes nothing about layout.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ModelIdLabel {
    val content: @Composable () -> Unit = {
        Text(text = "模型 ID", modifier = Modifier)
    }
}
