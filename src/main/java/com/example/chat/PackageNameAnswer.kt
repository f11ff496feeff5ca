/*
 * Renders a 14.sp help answer on finding an app's package name, which is needed when setting app
 * labels or a blacklist.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Lines are joined with +; each numbered step relies on the \n at its end, so dropping one merges
 * two steps onto a single line.
 */
internal val PackageNameAnswer: @Composable (() -> Unit) = { ->
Text(
                text = "在设置「感知与免打扰」中配置 App 标签或黑名单时，需要填写应用的包名（通常为 com.xxx.xxx 格式）。\n" +
                    "\n" +
                    "查看方法：\n" +
                    "1. 打开手机「设置 → 应用」，找到目标应用，部分手机的详情页会直接显示包名。\n" +
                    "2. 如果手机设置中不显示包名，可以在浏览器中搜索该应用的 Google Play 或应用商店页面，URL 中通常包含包名。例如微信的 Google Play 链接为 play.google.com/store/apps/details?id=com.tencent.mm，其中 com.tencent.mm 就是包名。\n" +
                    "3. 也可以使用第三方应用查看工具，但请谨慎选择工具，避免泄露隐私。",
                fontSize = 14.sp
            )
}
