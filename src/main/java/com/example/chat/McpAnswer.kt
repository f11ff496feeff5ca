/*
 * Renders a 14.sp help answer on MCP tools: import a config JSON or enter a remote URL, then tick
 * tools per AI role.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Two paragraphs joined with +; the second names settings menu paths as literal text, so it must
 * be edited by hand if those paths change.
 */
internal val McpAnswer: @Composable (() -> Unit) = { ->
Text(
                text = "MCP（Model Context Protocol）是一种让 AI 调用外部工具的协议。开启后，小鲸鱼可以查天气、控制设备等。\n" +
                    "\n" +
                    "在「设置 → MCP 工具管理」中，可以直接导入 MCP 配置 JSON，或手动填写远程 http/https URL。远程服务器建议使用 Streamable HTTP 的 /mcp 端点；Android 不能直接运行电脑上的 stdio 命令。连接后会自动读取工具列表，再在每个 AI 角色的「MCP 可用工具」中勾选可用工具。聊天时 AI 会自动调用工具并把结果继续交给模型生成最终回复。",
                fontSize = 14.sp
            )
}
