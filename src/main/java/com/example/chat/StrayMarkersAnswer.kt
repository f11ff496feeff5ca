/*
 * Renders a 14.sp help answer on what to do when the AI misuses the ||| sentence splitter or
 * prints markers such as [IGNORE] and [DELAY].
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Example prompts are quoted with curly quotes and 「」 brackets inside the Kotlin string, so they
 * need no escaping; the marker names are plain literals.
 */
internal val StrayMarkersAnswer: @Composable (() -> Unit) = { ->
Text(
                text = "如果 AI 没有按预期使用「|||」分句，或把 [IGNORE]、[DELAY] 等系统指令当普通文字输出，你可以直接在对话中提醒它。\n" +
                    "\n" +
                    "例如：\n" +
                    "• “请用 ||| 把回复拆成两句”\n" +
                    "• “不要在消息里显示 [IGNORE] 这个标记”\n" +
                    "\n" +
                    "也可以在 System Prompt 中加强说明，例如：\n" +
                    "「特殊标记 [IGNORE]、[DELAY] 必须独占一行，禁止在普通回复中出现」\n" +
                    "\n" +
                    "反复提醒后 AI 通常会学会正确使用。",
                fontSize = 14.sp
            )
}
