/*
 * Renders a 14.sp numbered checklist of four conditions to check when proactive messages do not
 * arrive.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object NoProactiveMessagesAnswer {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "请确保：\n1. 在角色设置中开启「主动发消息」\n2. 系统设置中允许本 App 的通知和后台运行\n3. 未处于免打扰时段\n4. 手机未开启省电模式限制后台",
            fontSize = 14.sp,
        )
    }
}
