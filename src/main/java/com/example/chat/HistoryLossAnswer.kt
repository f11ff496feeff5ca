/*
 * Renders one 14.sp help answer saying chat history is stored on the device, and how export
 * backups and a 30-day recycle bin help.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object HistoryLossAnswer {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "所有聊天记录都存储在手机本地，删除 App 或清除数据会导致记录丢失。\n\n为了避免意外丢失，可以定期在「会话设置 → 数据管理」中导出备份。\n\n如果不小心删除了会话或消息，可以在「设置 → 回收站」中恢复，30 天内有效。",
            fontSize = 14.sp,
        )
    }
}
