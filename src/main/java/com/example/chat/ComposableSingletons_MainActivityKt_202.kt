package com.example.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object ComposableSingletons_MainActivityKt_202 {
    /**
     * Same muted 13.sp style as lambda-4 in _199, but the text only says the value is not set.
     */
    val `lambda-7`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "未设置",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp
        )
    }
}
