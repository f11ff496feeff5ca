/*
 * Empty-state hint for a lazy list item, drawn in onSurfaceVariant at 13.sp so it reads as
 * secondary text.
 */
package com.example.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

object NoAllowedNicknamesHint {
    /**
     * The LazyItemScope receiver lets it be passed straight as a lazy list item;
     * NoAllowedNicknamesHintRepeat uses the same color and size.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(text = "\u672a\u8bbe\u7f6e\uff0cAI \u81ea\u7531\u53d1\u6325", modifier = Modifier, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
    }
}
