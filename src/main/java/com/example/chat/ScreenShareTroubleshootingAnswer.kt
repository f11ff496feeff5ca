/*
 * Renders a 14.sp troubleshooting answer for screen sharing that does not respond, with three
 * numbered checks: permission, battery level and blacklisted apps.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The 20% battery threshold appears twice as a literal in this string and is not read from any
 * setting, so both mentions must be updated by hand if the threshold changes.
 */
internal val ScreenShareTroubleshootingAnswer: @Composable (() -> Unit) = { ->
Text(
                text = "如果屏幕共享没有反应，请检查以下几点：\n" +
                    "\n" +
                    "1. 是否已授予屏幕录制权限？\n" +
                    "首次使用时会弹出系统授权窗口，必须点击“立即开始”。如果误点了拒绝，需要到系统设置 → 应用 → 小鲸鱼 → 权限中重新开启“屏幕录制”或“媒体投影”权限。\n" +
                    "\n" +
                    "2. 手机电量是否低于 20%？\n" +
                    "为了保护续航，电量低于 20% 时屏幕共享会自动暂停，充电后会自动恢复。也可以在设置中关闭低电量自动暂停。\n" +
                    "\n" +
                    "3. 是否打开了黑名单应用？\n" +
                    "如果当前前台应用在黑名单中（如系统设置、支付软件等），屏幕共享会自动挂断以保护隐私。可以在屏幕共享设置中管理黑名单。\n" +
                    "\n" +
                    "如果以上都正常但仍不工作，请尝试重启应用或重新授权屏幕录制权限。",
                fontSize = 14.sp
            )
}
