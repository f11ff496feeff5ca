package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object AddNicknameTitle {
    /**
     * Takes no receiver, so it fits any () -> Unit content slot.
     */
    val content: @Composable () -> Unit = {
        Text(text = "添加称呼", modifier = Modifier)
    }
}
