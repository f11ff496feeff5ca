/*
 * Talks to one MCP server over JSON-RPC on HTTP POST, and stores its address, headers and tool
 * list in AppSettings. parseImportedConfig turns pasted config JSON into those fields. listTools
 * and callTool each run their own initialize handshake, then a single request, on Dispatchers.IO.
 * connectAndRead runs listTools, copies the results into Compose state and saves them through
 * persist. callTool reads the saved URL and headers, so it depends on values that persist wrote
 * earlier.
 */
package com.example.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * persist writes all three keys, and callTool reads the URL and header keys.
 */
internal const val MCP_URL_KEY = "mcp_server_url"
internal const val MCP_HEADERS_KEY = "mcp_headers_json"
internal const val MCP_TOOLS_KEY = "mcp_tools_json"

/** MCP client: JSON-RPC 2.0 over Streamable HTTP, answers as JSON or as an event stream. */
object McpManager {
    /**
     * warning is empty unless the server entry has a command but no URL.
     */
    data class ImportedConfig(
        val serverName: String,
        val serverUrl: String,
        val headersJson: String,
        val toolsJson: String,
        val warning: String
    )

    /**
     * inputSchema is kept as serialized JSON text.
     */
    data class McpTool(val name: String, val description: String, val inputSchema: String)

    /**
     * One client is shared by every call; only the read timeout is raised to 60 seconds.
     */
    private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()

    /** Reads `{"mcpServers":{name:{url,headers}}}` or a bare `{url,headers}`; bad JSON throws. */
    fun parseImportedConfig(raw: String): ImportedConfig {
        /**
         * Malformed JSON makes this constructor throw, and the exception reaches the caller.
         */
        val root = JSONObject(raw)
        val servers = root.optJSONObject("mcpServers")
        /**
         * Uses the first key under mcpServers as it is iterated; in the bare form it uses "name",
         * or "" when that is absent.
         */
        val name = servers?.keys()?.asSequence()?.firstOrNull() ?: root.optString("name")
        /**
         * A name whose value is not an object gives an empty server, so every field comes back
         * blank.
         */
        val server = if (servers != null) servers.optJSONObject(name) ?: JSONObject() else root
        val url = server.optString("url").ifBlank { server.optString("serverUrl") }
        val warning = if (url.isBlank() && server.has("command")) {
            "「$name」是 stdio 命令（${server.optString("command")}），Android 不能直接运行，请改用远程 http/https 地址"
        } else ""
        /**
         * headers and tools are re-serialized from the parsed JSON, and a missing one becomes "".
         */
        return ImportedConfig(name, url, server.optJSONObject("headers")?.toString() ?: "",
            server.optJSONArray("tools")?.toString() ?: "", warning)
    }

    /**
     * Any failure gives null, including a tool without "name", since getString throws; "[]" gives
     * an empty list.
     */
    fun parseTools(json: String): List<McpTool>? = try {
        val array = JSONArray(json)
        (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            // A tool without inputSchema gets {"type":"object"}.
            McpTool(o.getString("name"), o.optString("description"),
                (o.optJSONObject("inputSchema") ?: JSONObject().put("type", "object")).toString())
        }
    } catch (e: Exception) {
        null
    }

    /** One JSON-RPC call; a call without id is a notification. Returns the result and the session id. */
    private fun rpc(url: String, headersJson: String, session: String?, method: String, params: JSONObject?, id: Int?): Pair<JSONObject?, String?> {
        val body = JSONObject().put("jsonrpc", "2.0").put("method", method)
        if (id != null) body.put("id", id)
        if (params != null) body.put("params", params)
        val request = Request.Builder().url(url)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .header("Accept", "application/json, text/event-stream")
        if (headersJson.isNotBlank()) {
            val headers = JSONObject(headersJson)
            // Custom headers are applied after Accept, and header() replaces a value, so a custom
            // Accept overrides the default.
            headers.keys().forEach { request.header(it, headers.getString(it)) }
        }
        // The session header is set last, so it wins over a custom header of the same name.
        session?.let { request.header("Mcp-Session-Id", it) }
        client.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // Keeps the previous session id when the response carries none.
            val sessionId = response.header("Mcp-Session-Id") ?: session
            // For a notification the body is never read; only the session id is returned.
            if (id == null) return null to sessionId
            val text = response.body?.string().orEmpty()
            // For an event stream, every data: line is parsed and the last one whose id matches is
            // used; for example, with id 2, the last line holding {"id":2,...} is taken. A data
            // line that is not JSON throws.
            val answer = if (response.header("Content-Type").orEmpty().contains("text/event-stream")) {
                text.lines().filter { it.startsWith("data:") }
                    .map { JSONObject(it.removePrefix("data:").trim()) }
                    .lastOrNull { it.optInt("id", -1) == id } ?: throw IOException("服务器没有返回结果")
            } else JSONObject(text)
            // A JSON-RPC error object becomes an IOException that carries the server's message.
            answer.optJSONObject("error")?.let { throw IOException(it.optString("message")) }
            return answer.optJSONObject("result") to sessionId
        }
    }

    private fun initialize(url: String, headersJson: String): String? {
        // Each public call starts a new session; the fixed ids 1, 2 and 3 match one request per
        // method in that session.
        val params = JSONObject().put("protocolVersion", "2025-03-26").put("capabilities", JSONObject())
            .put("clientInfo", JSONObject().put("name", "chat").put("version", "1.0"))
        // initialize goes first without a session and supplies the id that the initialized
        // notification and later requests carry.
        val session = rpc(url, headersJson, null, "initialize", params, 1).second
        rpc(url, headersJson, session, "notifications/initialized", null, null)
        return session
    }

    /** initialize + tools/list; returns the tools as a JSON array. */
    suspend fun listTools(url: String, headersJson: String): String = withContext(Dispatchers.IO) {
        val session = initialize(url, headersJson)
        val result = rpc(url, headersJson, session, "tools/list", JSONObject(), 2).first
        (result?.optJSONArray("tools") ?: JSONArray()).toString()
    }

    /** tools/call on the stored server; returns the text of the result. */
    suspend fun callTool(name: String, arguments: String): String = withContext(Dispatchers.IO) {
        // Reads the values saved by persist, not the screen state.
        val url = AppSettings.getString(MCP_URL_KEY)
        val headers = AppSettings.getString(MCP_HEADERS_KEY)
        val session = initialize(url, headers)
        // Blank arguments become {}; text that is not JSON throws.
        val params = JSONObject().put("name", name).put("arguments", JSONObject(arguments.ifBlank { "{}" }))
        val result = rpc(url, headers, session, "tools/call", params, 3).first ?: JSONObject()
        val content = result.optJSONArray("content") ?: JSONArray()
        (0 until content.length()).joinToString("\n") { content.getJSONObject(it).optString("text") }
    }
}

/** Connects, reads the tools, writes the three states and saves them; returns the tool count. */
suspend fun connectAndRead(
    toolsJsonState: MutableState<String>,
    serverUrlState: MutableState<String>,
    headersJsonState: MutableState<String>,
    serverUrl: String,
    headersJson: String
): Int {
    // If listTools throws, nothing below runs, so the states and saved settings keep their old
    // values.
    val tools = McpManager.listTools(serverUrl, headersJson)
    serverUrlState.value = serverUrl
    headersJsonState.value = headersJson
    toolsJsonState.value = tools
    // The states keep the values exactly as passed, but persist saves the URL and headers trimmed.
    persist(serverUrlState, headersJsonState, toolsJsonState)
    // A tool list that cannot be parsed counts as 0.
    return McpManager.parseTools(tools)?.size ?: 0
}

/**
 * Tools JSON is saved untrimmed, as listTools produced it.
 */
fun persist(serverUrl: MutableState<String>, headersJson: MutableState<String>, toolsJson: MutableState<String>) {
    AppSettings.putString(MCP_URL_KEY, serverUrl.value.trim())
    AppSettings.putString(MCP_HEADERS_KEY, headersJson.value.trim())
    AppSettings.putString(MCP_TOOLS_KEY, toolsJson.value)
}
