/*
 * Compose tests for the settings tab: restoring a trashed session, deleting it for good, and the
 * help page. deleteSession makes a session with one message and deletes it from its settings.
 * openTrash then waits for the restore label, which only appears while a trash item exists.
 */
package com.example.chat

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class SettingsTabTest : AppTest() {
    private fun deleteSession(name: String): ChatSession {
        val s = openSettings(ChatSession(name = name), listOf(MessageEntity(sessionId = "", text = "留下的话", isUser = true)))
        click("删除会话")
        waitText("联系人")
        return s
    }

    private fun openTrash() {
        click("设置")
        click("回收站")
        waitText("恢复")
    }

    @Test
    fun restoreBringsTheSessionBackWithItsMessages() {
        val s = deleteSession("小鲸")
        openTrash()
        click("恢复")
        // The empty-trash text shows that the item has left the list.
        waitText("回收站是空的")
        assertFalse(session(s.id).isDeleted)
        click("← 返回")
        click("联系人")
        click("小鲸")
        waitText("留下的话")
    }

    @Test
    fun deleteForGoodRemovesSessionMessagesAndItem() {
        val s = deleteSession("小鱼")
        openTrash()
        click("彻底删除")
        waitText("回收站是空的")
        // Permanent delete removes the session row, its messages and the trash item alike.
        assertNull(runBlocking { dao.getSession(s.id) })
        assertEquals(0, rows(s.id).size)
        assertEquals(0, runBlocking { dao.getTrashItems().first() }.size)
    }

    @Test
    fun helpShowsEveryAnswer() {
        click("设置")
        click("帮助")
        listOf("点击联系人页右上角", "目前支持 DeepSeek", "日常挂机不消耗 token", "加密空间", "会生成 JSON 文件", "\"isUser\":true",
            "只解析标准 JSON", "30 天内有效", "主动发消息", "屏幕共享」，系统会弹出", "电量是否低于 20%", "[IGNORE]、[DELAY]",
            "多模态识图", "长按任意消息气泡", "#FF5722", "com.tencent.mm", "Model Context Protocol").forEach { waitText(it, substring = true) }
        // No node may show this text anywhere on the help page.
        compose.onAllNodesWithText("拒绝").assertCountEquals(0)
    }
}
