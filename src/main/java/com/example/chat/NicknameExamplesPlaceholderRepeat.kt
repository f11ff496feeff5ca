/*
 * Same example-nickname text as NicknameExamplesPlaceholder, in its own object so each can change
 * alone.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object NicknameExamplesPlaceholderRepeat {
    val content: @Composable () -> Unit = { Text(text = "例：陛下、墨墨、主人") }
}
