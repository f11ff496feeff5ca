/*
 * Renders a 14.sp help answer listing the long-press bubble menu: quote, regenerate and delete.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The regenerate line says the old AI reply is replaced in both the screen and the database, not
 * duplicated; the text is a literal and is not derived from that behavior.
 */
internal val LongPressMenuAnswer: @Composable (() -> Unit) = { ->
Text(
                text = "长按任意消息气泡，会弹出菜单：\n" +
                    "• ↩️ 引用：将该消息作为引用回复\n" +
                    "• 🔄 重新生成：让 AI 重新回答上一条用户消息，并直接覆盖原 AI 回复\n" +
                    "• 🗑 删除：移除这条消息\n" +
                    "\n" +
                    "重新生成不会重复插入用户消息，旧 AI 回复会在界面和数据库中一起被替换。",
                fontSize = 14.sp
            )
}
