/*
 * Compose UI tests that add and remove entries on a session's nickname, anniversary, and app
 * tag/blacklist screens, then read the stored lists back by the id that openSettings returns.
 * Reopening a screen checks that the entries show again. Two of the tests also send a chat message
 * and search the captured request for the stored values.
 */
package com.example.chat

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionListsTest : AppTest() {
    /**
     * Leaves the current screen by its back label and enters the named one again.
     */
    private fun reopen(screen: String) {
        click("← 返回")
        click(screen)
    }

    @Test
    fun nicknamesAreAddedTakenRemovedKeptAndSentToTheModel() {
        val s = openSettings()
        click("称呼")
        waitText("未设置，AI 自由发挥")
        click("阿明")
        waitText("移除")
        click("Add nickname")
        type("称呼", "宝")
        click("🚫 禁止")
        click("Add")
        waitText("宝")
        // The tapped name ends up in the first list, and the name added with the 🚫 option ends up
        // in the second.
        assertEquals(listOf("阿明") to listOf("宝"), loadNicknames(s.id))
        reopen("称呼")
        waitText("宝")
        // Exactly one node is expected after reopening, so the kept name must not be shown twice.
        compose.onAllNodesWithText("阿明").assertCountEquals(1)
        click("Remove")
        compose.waitUntil(5_000) { loadNicknames(s.id).second.isEmpty() }
        click("← 返回")
        click("← 返回")
        reply("好")
        send("叫我")
        val context = lastUserText(request())
        // The second list is now empty, so its heading must be left out of the request entirely.
        assertTrue(context.contains("【可以使用的称呼】阿明") && !context.contains("【禁止使用的称呼】"))
    }

    @Test
    fun anniversariesAreAddedCheckedDeletedAndSentToTheModel() {
        val s = openSettings()
        click("纪念日")
        click("添加纪念日")
        type("名称", "第一次熬夜")
        // Month 13 and day 40 must be rejected with the format message before the valid date is
        // tried.
        type("日期 (yyyy-MM-dd)", "2024-13-40")
        click("添加")
        waitText("日期格式不对，请按 yyyy-MM-dd 填写")
        replace("日期 (yyyy-MM-dd)", "2024-05-20")
        click("添加")
        waitText("📅 2024-05-20")
        reopen("纪念日")
        waitText("第一次熬夜")
        click("← 返回")
        click("← 返回")
        reply("记得")
        send("还记得吗")
        assertTrue(lastUserText(request()).contains("第一次熬夜：2024-05-20"))
        click("┇")
        click("纪念日")
        click("删除")
        compose.waitUntil(5_000) { runBlocking { dao.getAnniversaries(s.id).first() }.isEmpty() }
    }

    @Test
    fun tagsPackagesAndBlacklistAreSavedAndKept() {
        val s = openSettings()
        click("App 标签与黑名单")
        click("添加标签")
        type("标签名", "工作")
        click("添加")
        click("添加App")
        type("包名", "com.work.app")
        click("添加")
        waitText("com.work.app")
        click("添加黑名单")
        type("包名", "com.pay.app")
        type("备注名 (可选)", "支付")
        click("添加")
        waitText("支付")
        assertEquals(listOf(AppTag("工作", "📱", listOf("com.work.app"))), loadAppTags(s.id))
        reopen("App 标签与黑名单")
        waitText("com.work.app")
        // The first remove label belongs to the tag's package. The tag itself stays, so only the
        // blacklist entry's label is left for the next click.
        compose.onAllNodesWithText("移除")[0].performClick()
        compose.waitUntil(5_000) { loadAppTags(s.id).single().packages.isEmpty() }
        click("移除")
        compose.waitUntil(5_000) { loadBlacklist(s.id).isEmpty() }
    }
}
