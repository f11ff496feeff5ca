package com.example.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The intro text comes first, then an 8.dp gap, then the sample box. The box shows
 * ChatHistoryJsonSample's lambda, so editing that sample changes this view too.
 */
internal object ExportImportAnswer {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "在会话设置 → 数据管理 → 导出，会生成 JSON 文件保存到下载文件夹。导入时选择对应的 JSON 文件即可。\n\n如果你想从其他 App 迁移记录，只需将数据整理成以下 JSON 格式：",
            fontSize = 14.sp,
        )
        Spacer(
            modifier = Modifier.height(8.dp),
        )
        // JSON format example box
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
            content = ChatHistoryJsonSample.content,
        )
    }
}
