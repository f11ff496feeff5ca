package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The required fields named here must stay in step with ChatHistoryJsonSample's
 * sample keys.
 */
internal object ImportFailedAnswer {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "AI 只解析标准 JSON 格式的聊天记录，要求每个消息对象包含 text、isUser、timestamp 字段。\n\n如果你从其他 App 导出的是 txt、csv 等格式，需要先转换成符合要求的 JSON 才能导入。具体格式请参考上方「导出/导入」部分的说明。",
            fontSize = 14.sp,
        )
    }
}
