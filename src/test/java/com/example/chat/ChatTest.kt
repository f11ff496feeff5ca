/*
 * Drives a chat session against the mock model: history with time dividers and search, sending and
 * reply splitting, retry after an HTTP error, blocked sessions, quoting, regenerated versions,
 * deleting, image fallback and per-session colours. Each test seeds rows through `openChat`,
 * queues replies before sending, then checks the screen, the recorded request JSON and the stored
 * rows. Replies are queued before the action because the server answers in queue order.
 */
package com.example.chat

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.graphics.Canvas
import android.view.ViewGroup
import android.graphics.Color as AndroidColor
import androidx.compose.ui.test.onNodeWithContentDescription
import kotlinx.coroutines.runBlocking
import java.io.File
import org.robolectric.annotation.GraphicsMode

class ChatTest : AppTest() {
    private val hour = 3_600_000L

    @Test
    fun opensHistoryWithTimeDividersAndSearchFilters() {
        // Messages start 5 hours back, at `t`, `t`+1 minute and `t`+3 hours; the test expects
        // exactly one node shaped like `MM-dd HH:mm` across those gaps.
        val t = System.currentTimeMillis() - 5 * hour
        openChat(messages = listOf(
            MessageEntity(sessionId = "", text = "早上好", isUser = true, timestamp = t),
            MessageEntity(sessionId = "", text = "早呀", isUser = false, timestamp = t + 60_000),
            MessageEntity(sessionId = "", text = "晚上吃什么", isUser = true, timestamp = t + 3 * hour)))
        waitText("晚上吃什么")
        val divider = Regex("\\d\\d-\\d\\d \\d\\d:\\d\\d")
        compose.onAllNodes(SemanticsMatcher("time") { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { divider.matches(it.text) } == true
        }).assertCountEquals(1)
        // Search keeps only messages containing the typed character, so the evening message
        // disappears while the reply that contains it stays.
        type("搜索聊天记录...", "早")
        compose.onAllNodesWithText("晚上吃什么").assertCountEquals(0)
        compose.onNodeWithText("早呀").assertExists()
    }

    @Test
    fun sendSplitsTheReplyAndIgnoreGivesNone() {
        val s = openChat()
        // The `|||` in the reply is expected to split it into two bubbles and two stored rows.
        reply("你好呀|||今天怎么样")
        send("在吗")
        waitText("今天怎么样")
        waitText("你好呀")
        val sent = request()
        // Message 0 is the system prompt, which must teach the `[IGNORE]` marker.
        assertTrue(sent.getJSONArray("messages").getJSONObject(0).getString("content").contains("[IGNORE]"))
        assertTrue(lastUserText(sent).endsWith("用户消息：在吗"))
        reply("[IGNORE]")
        send("嗯")
        // A reply of only `[IGNORE]` adds nothing visible, so the test waits for the second
        // request to arrive and for the UI to idle before checking rows.
        compose.waitUntil(5_000) { server.requestCount == 2 }
        compose.waitForIdle()
        // Four rows: the reply split into two, and no row at all for the ignored reply.
        assertEquals(listOf("在吗", "你好呀", "今天怎么样", "嗯"), rows(s.id).map { it.text })
        compose.onAllNodesWithText("IGNORE", substring = true).assertCountEquals(0)
    }

    @Test
    fun failedReplyOpensRetryDialog() {
        openChat()
        // The first request gets HTTP 500; the reply queued afterwards serves the retry.
        server.enqueue(MockResponse().setResponseCode(500).setBody("boom"))
        send("在吗")
        waitText("回复失败")
        reply("来了")
        click("重试")
        waitText("来了")
    }

    @Test
    fun blockedSessionGetsNoReply() {
        val s = openChat(ChatSession(name = "小鲸", isBlocked = true))
        send("在吗")
        waitText("被对方拒收了", substring = true)
        // A blocked session sends no request, yet the user's own message is still stored as the
        // one row.
        assertEquals(0, server.requestCount)
        assertEquals(1, rows(s.id).size)
    }

    @Test
    fun quotedMessageGoesWithTheNext() {
        openChat(messages = listOf(MessageEntity(sessionId = "", text = "周末去爬山", isUser = false)))
        longPress("周末去爬山")
        click("↩️ 引用")
        waitText("引用：周末去爬山")
        // Cancelling the quote must clear it, so the second quote is what travels with the next
        // message.
        click("✕")
        compose.onAllNodesWithText("引用：周末去爬山").assertCountEquals(0)
        longPress("周末去爬山")
        click("↩️ 引用")
        reply("好")
        send("几点")
        waitText("好")
        // The quote goes into the sent text ahead of the new message, separated by a newline.
        assertTrue(lastUserText(request()).contains("「引用：周末去爬山」\n几点"))
    }

    @Test
    fun regenerateMakesVersionsThatSwapAndStay() {
        val s = openChat(messages = listOf(
            MessageEntity(sessionId = "", text = "讲个笑话", isUser = true),
            MessageEntity(sessionId = "", text = "第一版", isUser = false)))
        reply("第二版")
        longPress("第一版")
        click("🔄 重新生成")
        waitText("第二版")
        waitText("2/2")
        // Regenerating resends the user message that came before the bubble.
        assertEquals("讲个笑话", lastUserText(request()).substringAfter("用户消息："))
        click("‹")
        waitText("第一版")
        // Switching back to version 1 leaves one active row per message, so versions do not add
        // rows.
        assertEquals(listOf("讲个笑话", "第一版"), rows(s.id).map { it.text })
        click("← 返回")
        click(s.name)
        waitText("第一版")
        // After leaving and reopening, the chosen version, 1 of 2, is still the one shown.
        waitText("1/2")
    }

    @Test
    fun deleteRemovesTheBubbleAndRow() {
        val s = openChat(messages = listOf(MessageEntity(sessionId = "", text = "删掉我", isUser = true)))
        longPress("删掉我")
        click("🗑 删除")
        // Deletion happens off the test thread, so the test polls the DAO until the row is gone.
        compose.waitUntil(5_000) { rows(s.id).isEmpty() }
        compose.onAllNodesWithText("删掉我").assertCountEquals(0)
    }

    @Test
    fun imageIsShownAndSentAsTextWhenTheModelRefusesIt() {
        val s = openChat()
        val file = File(compose.activity.cacheDir, "a.png")
        // A 4×4 PNG in the cache dir stands as the picked image.
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The first request, the one with the image, is refused with 400; the second reply answers
        // the text-only retry.
        server.enqueue(MockResponse().setResponseCode(400).setBody("no images"))
        reply("看不到图片呢")
        click("+")
        click("🖼 图片")
        val activity = shadowOf(compose.activity)
        // The shadow activity hands a result back to the picker intent the app just started, as a
        // gallery app would.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitText("看不到图片呢")
        compose.onNodeWithContentDescription("图片").assertExists()
        // Request 1's messages[1] is the user message sent as content parts; part 1 is the image,
        // sent as a JPEG data URL although the file is a PNG.
        val part = request().getJSONArray("messages").getJSONObject(1).getJSONArray("content").getJSONObject(1)
        assertTrue(part.getJSONObject("image_url").getString("url").startsWith("data:image/jpeg;base64,"))
        // The second request carries the image as text saying it cannot be seen.
        assertTrue(lastUserText(request()).contains("看不到图片内容"))
        val after = runBlocking { dao.getSession(s.id)!! }
        // The refusal is recorded on the session: vision was tested and is not supported.
        assertTrue(after.visionTested && !after.supportsVision)
        // The stored row keeps the original file bytes, Base64 with no line breaks.
        assertEquals(Base64.encodeToString(file.readBytes(), Base64.NO_WRAP), rows(s.id)[0].imageBase64)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sessionColoursShowAndInvalidOnesKeepTheTheme() {
        openChat(ChatSession(name = "小鲸", bubbleColorUser = "#FF0000", bubbleColorAi = "not a colour", customBgValue = "#00FF00"),
            listOf(MessageEntity(sessionId = "", text = "红", isUser = true), MessageEntity(sessionId = "", text = "灰", isUser = false)))
        waitText("灰")
        val root = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Drawing must run on the UI thread.
        compose.runOnUiThread { root.draw(Canvas(shot)) }
        // A point of the bubble beside its text, and one of the background above the list.
        fun colourBeside(text: String) = compose.onNodeWithText(text, useUnmergedTree = true).fetchSemanticsNode().boundsInRoot
            .let { shot.getPixel(it.left.toInt() - 3, it.bottom.toInt() + 3) }
        val field = compose.onNodeWithText("说点什么...").fetchSemanticsNode().boundsInRoot
        assertEquals(AndroidColor.RED, colourBeside("红"))
        val aiBubble = colourBeside("灰")
        assertTrue(aiBubble != AndroidColor.RED && aiBubble != AndroidColor.GREEN && aiBubble != AndroidColor.TRANSPARENT)
        // A point 2 px right of and 30 px above the input field is expected to fall on the chat
        // background.
        assertEquals(AndroidColor.GREEN, shot.getPixel(field.right.toInt() + 2, field.top.toInt() - 30))
    }
}
