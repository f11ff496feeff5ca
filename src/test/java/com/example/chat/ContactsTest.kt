/*
 * Covers the contacts list and character creation, and the onboarding chat that follows a new
 * character. Sessions are either created through the form or seeded through the DAO together with
 * the `need_onboarding_<id>` flag in `AppSettings`. Opening a flagged session runs
 * question-and-answer requests until the model answers with `[FINISH]`, after which the flag is
 * cleared and the normal chat opens.
 */
package com.example.chat

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import android.content.Intent
import android.net.Uri

class ContactsTest : AppTest() {
    @Test
    fun contactsListSessionsNotDeletedAndOpenTheirChat() {
        runBlocking {
            dao.insertSession(ChatSession(name = "小鲸", relation = "朋友"))
            dao.insertSession(ChatSession(name = "旧人", isDeleted = true))
        }
        // Waiting for the relation text confirms the list has loaded before the absence of the
        // deleted session is checked.
        waitText("朋友")
        compose.onAllNodesWithText("旧人").assertCountEquals(0)
        click("小鲸")
        waitText("说点什么...")
    }

    @Test
    fun createdCharacterIsStoredWithItsFirstAnniversaryAndOnboarding() {
        // Creating the character sends the first onboarding request at once, so its reply is
        // queued first.
        reply("问题 1：你平时喜欢做什么？")
        click("+")
        type("会话名称", "小鲸")
        type("称呼", "阿明")
        click("更换")
        val activity = shadowOf(compose.activity)
        // Delivers a content URI as the avatar picker's result; the form shows it and stores it in
        // `user_avatar_uri`.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/me.png")))
        waitText("你的头像：content://pics/me.png")
        type("API 密钥", "key")
        type("API 地址", server.url("/").toString())
        click("创建")
        waitText("问题 1：你平时喜欢做什么？")
        // `single()` also asserts that exactly one session was created.
        val s = runBlocking { dao.getSessions().first() }.single()
        assertEquals("阿明" to "key", s.userName to s.apiKey)
        assertEquals("认识了阿明", runBlocking { dao.getAnniversaries(s.id).first() }.single().title)
        assertTrue(AppSettings.getBoolean("need_onboarding_${s.id}"))
        assertEquals("content://pics/me.png", AppSettings.getString("user_avatar_uri"))
        // The onboarding system prompt must explain the `[FINISH]` marker.
        assertTrue(request().getJSONArray("messages").getJSONObject(0).getString("content").contains("[FINISH]"))
    }

    private fun onboardingSession(apiKey: String = "key"): ChatSession {
        val s = ChatSession(name = "小鲸", userName = "阿明", systemPrompt = "你很温柔", apiKey = apiKey, apiUrl = server.url("/").toString())
        runBlocking { dao.insertSession(s) }
        AppSettings.putBoolean("need_onboarding_${s.id}", true)
        return s
    }

    @Test
    fun onboardingAsksUntilFinishThenOpensTheChat() {
        val s = onboardingSession()
        // Two replies in order: the first question, then a `[FINISH]` answer whose remaining text
        // becomes the learned fact.
        reply("问题 1：你喜欢什么？")
        reply("[FINISH] 喜欢看书")
        click("小鲸")
        waitText("问题 1：你喜欢什么？")
        type("输入你的回答...", "看书")
        click("发送")
        // A longer wait covers two model round trips plus the switch to the chat screen.
        compose.waitUntil(8_000) { compose.onAllNodesWithText("说点什么...").fetchSemanticsNodes().isNotEmpty() }
        // The text after `[FINISH]` is appended to the system prompt under a heading about the
        // user.
        assertTrue(runBlocking { dao.getSession(s.id)!! }.systemPrompt.endsWith("## 关于阿明的信息\n喜欢看书"))
        assertFalse(AppSettings.getBoolean("need_onboarding_${s.id}"))
        // The first request, the opening question, is skipped so the second one can be checked.
        request()
        assertTrue(lastUserText(request()).contains("用户：看书"))
    }

    @Test
    fun failedOnboardingRequestIsShownAndSkipOpensTheChat() {
        val s = onboardingSession(apiKey = "")
        // With an empty key, the 401 is expected to show inside the onboarding chat rather than
        // stop it.
        server.enqueue(okhttp3.mockwebserver.MockResponse().setResponseCode(401))
        click("小鲸")
        waitText("（请求失败：HTTP 401）")
        // An empty key still sends the header, trimmed here to the bare scheme.
        assertEquals("Bearer", server.takeRequest().getHeader("Authorization")!!.trim())
        click("跳过")
        waitText("说点什么...")
        assertFalse(AppSettings.getBoolean("need_onboarding_${s.id}"))
    }
}
