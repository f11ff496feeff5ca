package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The storage and transport claims are display text only. This object stores and sends nothing
 * itself.
 */
internal object ApiKeySafetyAnswer {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "不会。API Key 存储在手机的加密空间（EncryptedSharedPreferences），只有本 App 能读取，其他应用无法访问。\n\n你的 API Key 只会在调用 AI 接口时通过 HTTPS 加密传输给 AI 服务商，不会上传到任何第三方服务器。",
            fontSize = 14.sp,
        )
    }
}
