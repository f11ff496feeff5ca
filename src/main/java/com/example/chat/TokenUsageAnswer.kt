/*
 * Renders a long 14.sp answer on when AI calls use tokens, how screen sharing skips requests, and
 * what lowers cache hits.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object TokenUsageAnswer {
    /**
     * The 5-second OCR interval and the 85% similarity skip are literals in this text and must be
     * updated by hand; the string ends in two \n, leaving blank lines below the last paragraph.
     */
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "AI 只在以下情况调用 AI 接口：你主动发消息、AI 主动搭话、图片识别、屏幕共享分析和重新生成回复。日常挂机不消耗 token。\n\n屏幕共享模式下，每 5 秒会对屏幕进行一次 OCR 识别，但不会每次都调用 AI。如果屏幕内容与上次相比变化很小（相似度超过 85%），会自动跳过本次 AI 请求，不消耗 token。AI 也会自主判断是否值得开口，如果觉得没必要说话，会主动保持沉默，此时仅消耗极少量 token（约等于一次简短回复的几分之一）。\n\n以下情况会降低缓存命中率（让 API 无法复用之前的结果，轻微增加消耗）：\n• 频繁修改角色名、关系或 System Prompt\n• 短时间内反复重新生成同一条消息\n• 同一条消息在短时间内连续重试\n\n我们已经把时间、习惯档案等动态信息移到用户消息里，System Prompt 保持静态，日常聊天缓存命中率很高，不用担心。\n\n",
            fontSize = 14.sp,
        )
    }
}
