/*
 * Section header for a lazy list: an 8.dp spacer, then a bold 15.sp heading with an emoji prefix.
 */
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

object SuggestedNicknamesHeader {
    /**
     * The spacer is emitted before the heading to give an 8.dp gap; SuggestedNicknamesHeaderRepeat
     * uses the same gap, so keep the two equal.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = "\uD83D\uDCA1 推荐称呼", modifier = Modifier, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
