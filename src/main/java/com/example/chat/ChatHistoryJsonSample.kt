package com.example.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Its keys text, isUser and timestamp must match the fields listed in
 * ImportFailedAnswer. The 13-digit timestamp is on a millisecond scale.
 */
internal object ChatHistoryJsonSample {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "[{\"text\":\"消息内容\",\"isUser\":true,\"timestamp\":1720000000000}]",
            modifier = Modifier.padding(8.dp),
            fontSize = 12.sp,
            fontFamily = FontFamily.Monospace,
        )
    }
}
