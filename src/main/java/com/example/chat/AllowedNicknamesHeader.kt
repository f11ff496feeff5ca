package com.example.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AllowedNicknamesHeader {
    /**
     * Needs a LazyItemScope receiver, so it can only be used as lazy list item content.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(text = "\u2705 AI 可以使用的称呼", modifier = Modifier, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
