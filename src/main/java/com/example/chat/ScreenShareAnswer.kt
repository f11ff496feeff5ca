/*
 * Renders a 14.sp help answer on starting screen sharing, periodic screenshot OCR, and automatic
 * hang-up for blacklisted apps.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val ScreenShareAnswer: @Composable (() -> Unit) = { ->
Text(
                text = "在聊天页点击输入框旁的「+」→「屏幕共享」，系统会弹出授权窗口。共享期间小鲸鱼会定时截屏并 OCR 识别文字内容，根据屏幕内容与你互动。\n" +
                    "\n" +
                    "切换到黑名单中的应用会自动挂断。",
                fontSize = 14.sp
            )
}
