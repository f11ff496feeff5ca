package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object AddNicknameButtonText {
    /**
     * RowScope receiver, so it fits only Row-scoped content such as a button label.
     */
    val content: @Composable RowScope.() -> Unit = {
        Text(text = "+ 添加称呼", modifier = Modifier)
    }
}
