package com.example.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object AllowedNicknamesHeaderRepeat {
    /**
     * The LazyItemScope receiver makes this usable only as lazy-list item content. Bold 15.sp
     * marks a section heading.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(text = "✅ AI 可以使用的称呼", fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
