/*
 * Covers nudges and the video-call request. Double-tapping an avatar shows and stores a system
 * line, then sends it to the model, whose reply is stored too. `[NUDGE]` and `[VIDEO_CALL]`
 * markers in a reply become a nudge line or an incoming-call prompt, and never show as text. The
 * call tests read `activeChats[id].ringingTone` to see whether the ringtone is playing.
 */
package com.example.chat

import android.app.Activity
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class NudgeTest : AppTest() {
    private fun doubleTap(tag: String) {
        compose.waitUntil(5_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }
        // Index 0 is used because more than one node can carry the avatar tag, one per message.
        compose.onAllNodesWithTag(tag)[0].performTouchInput { doubleClick() }
    }

    private fun reopen(s: ChatSession) {
        click("← 返回")
        click(s.name)
    }

    @Test
    fun nudgingTheAiShowsAndSavesTheLineAndTheReply() {
        val s = openChat(ChatSession(name = "小鲸", aiNudge = "的尾巴"), listOf(MessageEntity(sessionId = "", text = "在呢", isUser = false)))
        reply("别拍啦")
        doubleTap("avatar_ai")
        waitText("你拍了拍「小鲸」的尾巴")
        waitText("别拍啦")
        // The model receives the nudge line in parentheses as the end of the user text.
        assertTrue(lastUserText(request()).endsWith("（你拍了拍「小鲸」的尾巴）"))
        // Three rows: the seeded message, the nudge line and the reply.
        compose.waitUntil(5_000) { rows(s.id).size == 3 }
        // Row 1 is the system line and row 2 the stored reply.
        assertTrue(rows(s.id)[1].isSystemMessage && rows(s.id)[2].saved)
        reopen(s)
        waitText("你拍了拍「小鲸」的尾巴")
        waitText("别拍啦")
    }

    @Test
    fun nudgingYourselfShowsAndSavesTheLineAndTheReply() {
        val s = openChat(ChatSession(name = "小鲸", userNudge = "的肩膀"), listOf(MessageEntity(sessionId = "", text = "嗨", isUser = true)))
        reply("你在拍自己？")
        doubleTap("avatar_user")
        waitText("你拍了拍自己的肩膀")
        waitText("你在拍自己？")
        compose.waitUntil(5_000) { rows(s.id).size == 3 }
        assertEquals("你拍了拍自己的肩膀", rows(s.id)[1].text)
    }

    @Test
    fun aNudgeInTheReplyShakesTheUserAndSavesTheLine() {
        val s = openChat()
        reply("[NUDGE]想你了")
        send("嗨")
        waitText("「小鲸」拍了拍你")
        waitText("想你了")
        compose.onAllNodesWithText("NUDGE", substring = true).assertCountEquals(0)
        // The line the AI's nudge produces is stored as a saved system message.
        compose.waitUntil(5_000) { rows(s.id).any { it.isSystemMessage && it.saved && it.text == "「小鲸」拍了拍你" } }
    }

    private fun callRequest(): ChatSession {
        // Registers media info for the default ringtone URI so `ShadowMediaPlayer` can play it:
        // 1000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(compose.activity, Settings.System.DEFAULT_RINGTONE_URI),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        val s = openChat()
        reply("[VIDEO_CALL]看看你在干嘛")
        send("好无聊")
        waitText("小鲸 邀请你视频通话")
        compose.onAllNodesWithText("VIDEO_CALL", substring = true).assertCountEquals(0)
        // The ringing tone is set while the call request is on screen.
        assertNotNull(activeChats[s.id]!!.ringingTone.value)
        return s
    }

    @Test
    fun muteStopsTheRingingAndAnswerStartsScreenSharing() {
        val s = callRequest()
        click("静音")
        compose.waitForIdle()
        assertNull(activeChats[s.id]!!.ringingTone.value)
        click("接听 📹")
        val activity = shadowOf(compose.activity)
        // Grants the screen-capture request with a null data intent; the app is expected to start
        // sharing anyway.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        waitText("屏幕共享已开始")
    }

    @Test
    fun rejectingTheCallTellsTheModel() {
        val s = callRequest()
        // Drops the request that produced the call, so the next `request()` is the one made after
        // rejecting.
        request()
        reply("好吧，那下次")
        click("拒绝")
        waitText("你拒绝了屏幕共享请求")
        waitText("好吧，那下次")
        // Rejecting the call also stops the ringtone.
        assertNull(activeChats[s.id]!!.ringingTone.value)
        assertTrue(lastUserText(request()).endsWith("（你拒绝了屏幕共享请求）"))
    }
}
