/*
 * Robolectric Compose tests for one session's settings. Each test edits a section through the UI,
 * waits for the data section label to show again after saving, and compares the stored ChatSession
 * fields. Two tests go on to send a chat message and check the request JSON. Export and import run
 * through toasts and activity results, so toastText turns the main looper before reading a toast,
 * and pickFile answers the picker that the preceding click started.
 */
package com.example.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

class SessionSettingsTest : AppTest() {
    @Test
    fun editingTheCharacterRenamesItInTheChat() {
        val s = openSettings()
        click("✏️")
        replace("角色名", "大鲸")
        replace("System Prompt", "你很安静")
        click("保存")
        click("← 返回")
        waitText("大鲸")
        assertEquals("大鲸" to "你很安静", session(s.id).let { it.name to it.systemPrompt })
    }

    @Test
    fun modelParametersGoIntoTheNextRequestAndANewModelClearsVision() {
        // The session starts with vision marked as tested and supported, so the assertion below
        // shows that saving a model ID clears both flags.
        val s = openSettings(ChatSession(name = "小鲸", visionTested = true, supportsVision = true))
        click("模型参数")
        type("模型 ID（可选）", "m2")
        replace("最大 Token 数", "300")
        // onNode needs exactly one toggleable on this screen. Switching it on is what makes the
        // request send thinking as enabled.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        click("保存")
        waitText("数据管理")
        assertFalse(session(s.id).visionTested || session(s.id).supportsVision)
        click("← 返回")
        reply("好")
        send("在吗")
        val sent = request()
        assertEquals("m2", sent.getString("model"))
        assertEquals(300, sent.getInt("max_tokens"))
        assertEquals("enabled", sent.getJSONObject("thinking").getString("type"))
    }

    @Test
    fun appearanceIsSaved() {
        val s = openSettings()
        click("聊天外观")
        click("纯色")
        waitText("自定义色值 (#RRGGBB)")
        // Two fields share this label. Per the assertion, the first holds the background colour
        // and the second the user bubble colour.
        compose.onAllNodesWithText("自定义色值 (#RRGGBB)")[0].performTextInput("#112233")
        compose.onAllNodesWithText("自定义色值 (#RRGGBB)")[1].performTextInput("#FF0000")
        type("自定义色值", "#00FF00")
        click("保存外观")
        waitText("数据管理")
        assertEquals(listOf("#112233", "#FF0000", "#00FF00"), session(s.id).let { listOf(it.customBgValue, it.bubbleColorUser, it.bubbleColorAi) })
    }

    @Test
    fun nudgeTextsAreSaved() {
        val s = openSettings()
        click("拍一拍")
        type("拍 小鲸 时的后缀", "的头")
        type("拍自己时的后缀", "的脸")
        click("保存")
        waitText("数据管理")
        assertEquals("的头" to "的脸", session(s.id).let { it.aiNudge to it.userNudge })
    }

    @Test
    fun petFlagsAreSavedAndLoaded() {
        val s = openSettings(ChatSession(name = "小鲸", petIsAsleep = true))
        click("桌宠")
        waitText("走动")
        // A lambda, so each use queries the switches afresh. Going by the assertion, indexes 0 to
        // 2 are moving, dragging and asleep.
        val switches = { compose.onAllNodes(isToggleable()) }
        switches()[2].assertIsOn()
        // Asleep starts on, so clicking switches 0 and 2 gives true, false, false.
        switches()[0].performClick()
        switches()[2].performClick()
        click("保存")
        waitText("数据管理")
        assertEquals(listOf(true, false, false), session(s.id).let { listOf(it.petIsMoving, it.petIsDragging, it.petIsAsleep) })
        click("桌宠")
        waitText("走动")
        switches()[0].assertIsOn()
        switches()[2].assertIsOff()
    }

    /**
     * Answers the last activity started for result with RESULT_OK and a file Uri, as if a picker
     * had returned it. Call it only after the click that opens the picker.
     */
    private fun pickFile(file: File) {
        val activity = shadowOf(compose.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The newest toast; Dispatchers.Main runs on the main looper, which waitUntil does not turn. */
    private fun toastText(): String? {
        ShadowLooper.idleMainLooper()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun exportImportAndClear() {
        val s = openSettings(messages = listOf(MessageEntity(sessionId = "", text = "一", isUser = true, timestamp = 1_000),
            MessageEntity(sessionId = "", text = "二", isUser = false, timestamp = 2_000)))
        click("导出")
        compose.waitUntil(5_000) { toastText()?.startsWith("已导出到 ") == true }
        val file = File(toastText()!!.removePrefix("已导出到 "))
        // Each message is exported with only text, isUser and timestamp. Parsing and reprinting
        // the file makes the comparison independent of its whitespace.
        assertEquals("""[{"text":"一","isUser":true,"timestamp":1000},{"text":"二","isUser":false,"timestamp":2000}]""",
            JSONArray(file.readText()).toString())
        val other = ChatSession(name = "小鱼")
        runBlocking { dao.insertSession(other) }
        // Two back presses step out of this session's screens before the other session is opened.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.activity.onBackPressedDispatcher.onBackPressed()
        openSettings(other)
        click("导入")
        pickFile(file)
        compose.waitUntil(5_000) { rows(other.id).size == 2 }
        assertEquals(listOf("一", "二"), rows(other.id).map { it.text })
        click("导入")
        // A JSON object wrapping the list, rather than a bare array, must be rejected with the
        // format toast.
        pickFile(File(compose.activity.cacheDir, "bad.json").apply { writeText("""{"messages":[]}""") })
        compose.waitUntil(5_000) { toastText() == "导入失败：文件格式不正确" }
        click("清空聊天记录")
        click("清空")
        compose.waitUntil(5_000) { rows(other.id).isEmpty() }
        // Clearing affected only the other session, so the exported one keeps its two rows.
        assertEquals(2, rows(s.id).size)
    }

    @Test
    fun blockAndUnblock() {
        val s = openSettings()
        click("拉黑")
        waitText("取消拉黑")
        assertTrue(session(s.id).isBlocked)
        click("取消拉黑")
        // The label flips back once the block is lifted.
        waitText("拉黑")
        assertFalse(session(s.id).isBlocked)
    }

    @Test
    fun deleteMovesTheSessionToTheTrashAndShowsContacts() {
        val s = openSettings()
        click("删除会话")
        waitText("联系人")
        compose.onAllNodesWithText("小鲸").assertCountEquals(0)
        assertTrue(session(s.id).isDeleted)
        // Deleting keeps the row with isDeleted set, and the session shows up as a trash item
        // under its name.
        assertEquals("小鲸", runBlocking { dao.getTrashItems().first() }.single().name)
    }
}
