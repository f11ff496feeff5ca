/*
 * Renders a 14.sp answer naming the single supported API provider and saying the API key goes into
 * role settings.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object SupportedServicesAnswer {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "目前支持 DeepSeek 官方 API。请前往 platform.deepseek.com 注册并获取 API Key，然后在角色设置中填入。",
            fontSize = 14.sp,
        )
    }
}
