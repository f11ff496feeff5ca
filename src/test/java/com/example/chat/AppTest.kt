/*
 * Base class for tests that drive the whole app through Robolectric and the Compose test rule,
 * with one MockWebServer standing in for the model endpoint and, where a test installs a
 * dispatcher, the MCP server too. Sessions and messages are written straight into the Room DAO,
 * the UI is driven by visible text, and requests are read back from the server in arrival order.
 * `openChat` points a session's API key and URL at the mock server. `reply` must be queued before
 * the action that sends the request, because plain MockWebServer serves queued responses first-in,
 * first-out.
 */
package com.example.chat

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor

/** The app started as a user starts it, with MockWebServer as the model (and MCP) server. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Compose's UI dispatcher keeps the Choreographer of the first test, while Robolectric gives each test a new
     * one; on the stale one, state written outside composition can stay unapplied and Compose never goes idle.
     */
    @get:Rule(order = 0)
    val currentChoreographer = TestRule { base, _ ->
        object : Statement() {
            // Rule order 0 makes this the outer rule, so the swap happens before the compose rule
            // launches the activity.
            override fun evaluate() {
                val ui = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
                // Reflection replaces the dispatcher's private `choreographer` field with the
                // current thread's instance; a rename of that field inside Compose would make this
                // throw.
                ui.javaClass.getDeclaredField("choreographer").apply { isAccessible = true }.set(ui, Choreographer.getInstance())
                base.evaluate()
            }
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * JUnit builds a new test instance for each test, so each test gets its own server, shut down
     * in `stopServer`.
     */
    val server = MockWebServer()
    /**
     * A getter rather than a stored value, so every access reads `ChatDatabase.instance` at that
     * moment.
     */
    val dao: ChatDao get() = ChatDatabase.instance.chatDao()

    @After
    fun stopServer() = server.shutdown()

    /** Waits for a text; turns the main looper too, where Dispatchers.Main work (scrolling, toasts) runs. */
    fun waitText(text: String, substring: Boolean = false) = compose.waitUntil(5_000) {
        // Idling the looper on each poll runs posted main-thread work that the Compose idling
        // checks alone would not run; the wait fails after 5 seconds.
        ShadowLooper.idleMainLooper()
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun click(text: String, substring: Boolean = false) {
        waitText(text, substring)
        // `onNodeWithText` needs exactly one match, so a text shown twice makes the click fail.
        val node = compose.onNodeWithText(text, substring)
        // `performScrollTo` throws when the node has no scrollable ancestor; the failure is
        // ignored so plain, unscrolled nodes can still be clicked.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    fun longPress(text: String) {
        waitText(text)
        val node = compose.onNodeWithText(text)
        runCatching { node.performScrollTo() }
        node.performTouchInput { longClick() }
    }

    /**
     * Matches an editable node whose shown text, such as its label or placeholder, contains or
     * equals `label`.
     */
    private fun field(label: String) = hasSetTextAction() and hasText(label)

    fun type(label: String, text: String) {
        compose.waitUntil(5_000) { compose.onAllNodes(field(label)).fetchSemanticsNodes().isNotEmpty() }
        // `performTextInput` adds to the field's current text, while `replace` below swaps out the
        // whole content.
        compose.onNode(field(label)).performTextInput(text)
    }

    fun replace(label: String, text: String) {
        compose.waitUntil(5_000) { compose.onAllNodes(field(label)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(field(label)).performTextReplacement(text)
    }

    /**
     * Throws if the row does not exist.
     */
    fun session(id: String): ChatSession = runBlocking { dao.getSession(id)!! }

    /** Opens the chat of [session], then its settings. */
    fun openSettings(session: ChatSession = ChatSession(name = "小鲸", userName = "阿明"), messages: List<MessageEntity> = emptyList()): ChatSession {
        val s = openChat(session, messages)
        // The glyph is the chat screen's menu button; the settings screen is recognised by its
        // data-management entry.
        click("┇")
        waitText("数据管理")
        return s
    }

    /** The texts shown, one node a line. */
    fun screenText(): String = compose.onAllNodes(SemanticsMatcher("has text") { SemanticsProperties.Text in it.config }, true)
        .fetchSemanticsNodes().joinToString("\n") { it.config[SemanticsProperties.Text].joinToString(" ") }

    /** The model answers [content] to the next request. */
    fun reply(content: String) = server.enqueue(MockResponse().setBody(JSONObject().put("choices",
        JSONArray().put(JSONObject().put("message", JSONObject().put("role", "assistant").put("content", content)))).toString()))

    /**
     * Each call consumes the next recorded request in arrival order, so tests that want the second
     * request call this twice; a timeout returns null and the `!!` fails the test.
     */
    fun request(): JSONObject = JSONObject(server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8())

    /**
     * The content of the last element of `messages`, which for a plain text turn is the user's
     * message.
     */
    fun lastUserText(request: JSONObject): String = request.getJSONArray("messages").let { it.getJSONObject(it.length() - 1).getString("content") }

    /** A session pointed at the mock server, opened in its chat. */
    fun openChat(session: ChatSession = ChatSession(name = "小鲸", userName = "阿明"), messages: List<MessageEntity> = emptyList()): ChatSession {
        // The session is inserted before the contacts list is clicked, so the list can show it;
        // each message's `sessionId` is overwritten, which is why callers pass an empty string.
        val s = session.copy(apiKey = "key", apiUrl = server.url("/").toString())
        runBlocking {
            dao.insertSession(s)
            messages.forEach { dao.insertMessage(it.copy(sessionId = s.id)) }
        }
        click(s.name)
        // The input placeholder shows that the chat screen, not the contacts list, is on screen.
        waitText("说点什么...")
        waitText(s.name)
        return s
    }

    fun send(text: String) {
        type("说点什么...", text)
        click("发送")
    }

    /**
     * Only active rows count, so a regenerated version that is not selected or a deleted message
     * stays out of the result.
     */
    fun rows(sessionId: String): List<MessageEntity> = runBlocking { dao.getActiveMessages(sessionId) }
}
