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

internal object SuggestedNicknamesHeaderRepeat {
    /**
     * Same 8.dp spacer-then-bold-heading pattern as BannedNicknamesHeaderRepeat; keep the spacing equal so the
     * section gaps match.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = "💡 推荐称呼", fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
