/*
 * Tests MCP tool support against one MockWebServer whose dispatcher plays both the MCP server at
 * `/mcp` and the model everywhere else. MCP calls are answered as JSON-RPC inside a single
 * server-sent event and logged with their method. Model calls are served from `modelReplies`,
 * blocking until the test has queued one, and their bodies are kept in `modelRequests`. Tests
 * cover importing a config by pasting or from a file, choosing tools per session, and a reply
 * whose tool call runs through MCP before the model answers.
 */
package com.example.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

class McpTest : AppTest() {
    /**
     * `add` has an input schema with two number properties; `echo` has none.
     */
    private val tools = """[{"name":"add","description":"两数相加","inputSchema":{"type":"object","properties":{"a":{"type":"number"},"b":{"type":"number"}}}},{"name":"echo","description":"回声"}]"""
    private val mcpCalls = mutableListOf<Pair<String, RecordedRequest>>()
    private val modelReplies = LinkedBlockingQueue<String>()
    /**
     * Blocking queues because the dispatcher runs on the server's thread while the test thread
     * reads and feeds them.
     */
    private val modelRequests = LinkedBlockingQueue<JSONObject>()

    /** One MockWebServer as both: /mcp answers JSON-RPC as an event stream, the rest is the model. */
    private fun serveMcpAndModel() {
        // Once a dispatcher is set, `enqueue`/`reply` no longer serve responses; only this code
        // answers.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Every request, MCP or model, must have a JSON body, or this throws on the server
                // thread.
                val body = JSONObject(request.body.readUtf8())
                if (request.path != "/mcp") {
                    modelRequests.add(body)
                    // `take()` blocks the server thread until the test adds a reply, so replies
                    // may be queued after the request has been sent.
                    return MockResponse().setBody(modelReplies.take())
                }
                mcpCalls.add(body.getString("method") to request)
                // `tools/call` answers with the sum of arguments `a` and `b` as text, for example
                // 2 and 3 give "5".
                val result = when (body.getString("method")) {
                    "initialize" -> JSONObject().put("protocolVersion", "2025-03-26")
                    "tools/list" -> JSONObject().put("tools", JSONArray(tools))
                    "tools/call" -> JSONObject().put("content", JSONArray().put(JSONObject().put("type", "text")
                        .put("text", body.getJSONObject("params").getJSONObject("arguments").let { (it.getInt("a") + it.getInt("b")).toString() })))
                    else -> return MockResponse().setResponseCode(202)
                }
                // The response echoes the request's `id`, as JSON-RPC needs for matching.
                val answer = JSONObject().put("jsonrpc", "2.0").put("id", body.getInt("id")).put("result", result)
                // The `Mcp-Session-Id` header is returned on each answer, so later calls can carry
                // it back.
                return MockResponse().setHeader("Content-Type", "text/event-stream").setHeader("Mcp-Session-Id", "s1")
                    .setBody("event: message\ndata: $answer\n\n")
            }
        }
    }

    private fun openMcp() {
        click("设置")
        click("MCP 工具管理")
    }

    @Test
    fun pastedConfigConnectsListsToolsAndPersists() {
        serveMcpAndModel()
        openMcp()
        click("导入 JSON")
        // Importing with an empty field only shows a prompt.
        waitText("请先粘贴 JSON 文本")
        val url = server.url("/mcp").toString()
        type("粘贴 MCP 配置 JSON", """{"mcpServers":{"demo":{"url":"$url","headers":{"X-Key":"v"}}}}""")
        click("导入 JSON")
        waitText("已识别服务器：demo。已连接服务器并读取 2 个工具")
        waitText("🔧 add")
        // Connection order: initialize, the initialized notification, then the tool list.
        assertEquals(listOf("initialize", "notifications/initialized", "tools/list"), mcpCalls.map { it.first })
        // The configured header is sent on all three calls.
        assertEquals(listOf("v", "v", "v"), mcpCalls.map { it.second.getHeader("X-Key") })
        // The tool-list call carries the session id that came back from initialize.
        assertEquals("s1", mcpCalls[2].second.getHeader("Mcp-Session-Id"))
        assertEquals(url to """{"X-Key":"v"}""", AppSettings.getString(MCP_URL_KEY) to AppSettings.getString(MCP_HEADERS_KEY))
        assertEquals(2, McpManager.parseTools(AppSettings.getString(MCP_TOOLS_KEY))!!.size)
        // Connecting again from the saved settings reads the same two tools.
        click("连接并读取工具")
        waitText("连接成功，读取到 2 个工具")
    }

    @Test
    fun stdioConfigFromAFileGivesItsWarningAndAFailedConnectIsReported() {
        // No dispatcher is set in this test, so the queued 500 answers the connect attempt.
        server.enqueue(MockResponse().setResponseCode(500))
        openMcp()
        // A server given by `command` instead of `url` is expected to produce a warning, since it
        // cannot be started on the device.
        val file = File(compose.activity.cacheDir, "mcp.json").apply { writeText("""{"mcpServers":{"local":{"command":"npx"}}}""") }
        click("从文件导入")
        val activity = shadowOf(compose.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitText("Android 不能直接运行", substring = true)
        waitText("已识别服务器：local", substring = true)
        type("服务器地址", server.url("/mcp").toString())
        click("连接并读取工具")
        waitText("连接失败：HTTP 500")
    }

    @Test
    fun sessionToolsAreSelectedAndSaved() {
        AppSettings.putString(MCP_TOOLS_KEY, tools)
        val s = openSettings()
        click("MCP 可用工具")
        // Select all then clear leaves nothing selected, so the one click below is the only
        // selection.
        click("全选")
        click("清空")
        waitText("echo")
        // The first toggle in the list, which the saved result expects to be `add`.
        compose.onAllNodes(isToggleable())[0].performClick()
        click("保存")
        waitText("数据管理")
        assertEquals("""["add"]""", session(s.id).mcpSelectedTools)
    }

    @Test
    fun toolCallsOfTheReplyRunThroughMcpAndTheModelAnswers() {
        serveMcpAndModel()
        AppSettings.putString(MCP_URL_KEY, server.url("/mcp").toString())
        AppSettings.putString(MCP_TOOLS_KEY, tools)
        val s = openChat(ChatSession(name = "小鲸", mcpSelectedTools = """["add"]"""))
        // The first model reply has empty content and one tool call with id `c1` that asks `add`
        // for 2 and 3.
        modelReplies.add("""{"choices":[{"message":{"role":"assistant","content":"","tool_calls":[{"id":"c1","type":"function","function":{"name":"add","arguments":"{\"a\":2,\"b\":3}"}}]}}]}""")
        modelReplies.add("""{"choices":[{"message":{"role":"assistant","content":"2 加 3 等于 5"}}]}""")
        send("用 add 算 2 加 3")
        waitText("2 加 3 等于 5")
        val first = modelRequests.take()
        // Only the session's selected tool is offered, and its `inputSchema` is passed as the
        // function's `parameters`.
        assertEquals("add", first.getJSONArray("tools").getJSONObject(0).getJSONObject("function").getString("name"))
        assertEquals("number", first.getJSONArray("tools").getJSONObject(0).getJSONObject("function").getJSONObject("parameters")
            .getJSONObject("properties").getJSONObject("a").getString("type"))
        val second = modelRequests.take().getJSONArray("messages")
        val toolResult = second.getJSONObject(second.length() - 1)
        // The follow-up request ends with a `tool` message for `c1` holding the MCP result "5".
        assertEquals(listOf("tool", "c1", "5"), listOf(toolResult.getString("role"), toolResult.getString("tool_call_id"), toolResult.getString("content")))
        // The assistant message with the tool call comes just before its result.
        assertEquals("c1", second.getJSONObject(second.length() - 2).getJSONArray("tool_calls").getJSONObject(0).getString("id"))
        assertEquals("tools/call", mcpCalls.last().first)
        assertTrue(rows(s.id).any { it.text == "2 加 3 等于 5" })
    }
}
