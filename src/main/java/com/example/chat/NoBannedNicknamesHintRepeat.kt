package com.example.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object NoBannedNicknamesHintRepeat {
    /**
     * Same muted 13.sp style as NoAllowedNicknamesHintRepeat, but the text only says the value is not set.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "未设置",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp
        )
    }
}
