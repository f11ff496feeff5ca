package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Answer text at 14.sp, the same size the other answer bodies here use.
 */
internal object CreateRoleAnswer {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "点击联系人页右上角「+」，填写角色名、你的昵称、API Key 等信息即可创建。每个角色有独立的设定、头像和聊天记录。",
            fontSize = 14.sp,
        )
    }
}
