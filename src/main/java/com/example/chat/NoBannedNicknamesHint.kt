/*
 * Muted onSurfaceVariant 13.sp hint for a LazyItemScope slot, styled like NoAllowedNicknamesHint
 * but with shorter escaped text.
 */
package com.example.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

object NoBannedNicknamesHint {
    /**
     * The bare Modifier adds nothing; styling comes only from color and fontSize.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(text = "\u672a\u8bbe\u7f6e", modifier = Modifier, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
    }
}
