/*
 * Renders a 14.sp help answer on how images reach the AI: sent directly when the model understands
 * images, otherwise reduced to OCR text.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Built by joining literal lines with +; each \n ends a line, and a bare "\n" line adds a blank
 * gap between paragraphs.
 */
internal val ImageUnderstandingAnswer: @Composable (() -> Unit) = { ->
Text(
                text = "AI 通过两种方式「看懂」图片：\n" +
                    "\n" +
                    "1. 多模态识图：如果 AI 模型支持图片理解，图片会直接发送给 AI，让它描述或根据内容回复。\n" +
                    "2. OCR 文字识别：如果不支持，会自动提取图片中的文字发送给 AI，让它根据文字内容回应。\n" +
                    "\n" +
                    "如果图片完全没有文字，且模型不支持多模态，AI 就无法理解图片内容，这时它会引导你口头描述。\n" +
                    "\n" +
                    "你可以尝试换一个支持多模态的模型，或拍摄包含文字的图片。",
                fontSize = 14.sp
            )
}
