package com.example.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object BannedNicknamesHeader {
    /**
     * The Spacer comes first, so the 8dp gap sits above the heading inside the same lazy item;
     * swapping the two moves the gap below it.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = "\uD83D\uDEAB AI 禁止使用的称呼", modifier = Modifier, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
