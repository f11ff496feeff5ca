/*
 * Muted 13.sp hint for a LazyItemScope slot, saying nothing is set and the AI chooses freely; its
 * color and size match NoAllowedNicknamesHint.
 */
package com.example.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object NoAllowedNicknamesHintRepeat {
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "未设置，AI 自由发挥",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp
        )
    }
}
