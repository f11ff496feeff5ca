package com.example.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import okhttp3.OkHttpClient
import org.json.JSONArray
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Messages may carry non-string content: image parts, tool calls. */
data class ChatRequest(
    val model: String,
    val messages: List<Map<String, Any?>>,
    val max_tokens: Int,
    val temperature: Float,
    val top_p: Float,
    val thinking: ThinkingConfig,
    val tools: List<Map<String, Any?>>? = null
)

data class ThinkingConfig(val type: String) {
    companion object {
        fun fromEnabled(enabled: Boolean) = ThinkingConfig(if (enabled) "enabled" else "disabled")
    }
}

data class ChatResponse(val choices: List<Choice>?)

data class Choice(val message: ResponseMessage?)

data class ResponseMessage(
    val content: String?,
    val reasoning_content: String? = null,
    val tool_calls: List<ToolCall>? = null
)

data class ToolCall(val id: String, val type: String = "function", val function: ToolFunction)

data class ToolFunction(val name: String, val arguments: String?)

/** A reply request the server answered with an error status. */
class ReplyHttpException(val code: Int, body: String) : IOException("HTTP $code $body".trim())

interface DeepSeekApi {
    @POST("chat/completions")
    suspend fun sendMessage(@Body request: ChatRequest): Response<ChatResponse>
}

object DeepSeekClient {
    fun createApi(apiKey: String, baseUrl: String): DeepSeekApi {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $apiKey").build())
            }
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DeepSeekApi::class.java)
    }
}

suspend fun latestSession(dao: ChatDao, sessionId: String): ChatSession? = dao.getSession(sessionId)

/** The static part of the prompt: who the AI is, and the reply rules the reply handler understands. */
fun buildSystemPrompt(session: State<ChatSession?>): String {
    val s = session.value ?: return ""
    return buildString {
        append("你是「${s.name}」，正在和「${s.userName.ifBlank { "用户" }}」用聊天软件聊天。")
        if (s.relation.isNotBlank()) append("你们的关系：${s.relation}。")
        if (s.systemPrompt.isNotBlank()) append("\n\n${s.systemPrompt}")
        append("\n\n回复规则：\n")
        append("- 像发微信一样说话，可以用 ||| 把回复分成几条消息。\n")
        append("- 觉得不需要回复时，只输出 [IGNORE]。\n")
        append("- 想拍一拍对方时，在回复里加上 [NUDGE]。\n")
        append("- 想和对方视频通话、看看对方的屏幕时，在回复里加上 [VIDEO_CALL]。\n")
        append("- 这些标记不会显示给对方。")
    }
}

/** The dynamic part, sent with the user's message: now, names, nicknames, anniversaries, habits. */
fun buildUserContext(
    sessionId: String,
    habitsSummary: MutableState<String>,
    anniversaries: State<List<Anniversary>>,
    session: State<ChatSession?>
): String {
    val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val now = System.currentTimeMillis()
    val (allowed, banned) = loadNicknames(sessionId)
    return buildString {
        append("【当前时间】${SimpleDateFormat("yyyy-MM-dd HH:mm EEEE", Locale.CHINA).format(Date(now))}")
        session.value?.userName?.takeIf { it.isNotBlank() }?.let { append("\n【用户的名字】$it") }
        if (allowed.isNotEmpty()) append("\n【可以使用的称呼】${allowed.joinToString("、")}")
        if (banned.isNotEmpty()) append("\n【禁止使用的称呼】${banned.joinToString("、")}")
        if (anniversaries.value.isNotEmpty()) {
            append("\n【纪念日】")
            anniversaries.value.forEach {
                append("\n${it.title}：${day.format(Date(it.date))}（${(now - it.date) / 86_400_000L} 天前）")
            }
        }
        if (habitsSummary.value.isNotBlank()) append("\n【用户习惯】${habitsSummary.value}")
    }
}

/** The non-system messages of the session's last contextDays days. */
fun messagesWithinContext(messages: List<ChatMessage>, session: ChatSession): List<ChatMessage> {
    val since = System.currentTimeMillis() - session.contextDays * 86_400_000L
    return messages.filter { !it.isSystem && it.timestamp >= since }
}

private fun ChatSession.api() = DeepSeekClient.createApi(apiKey.trim(), apiUrl.ifBlank { "https://api.deepseek.com/" })

private fun ChatSession.model() = modelId.ifBlank { "deepseek-v4-flash" }

/** Onboarding: asks the model for its next question, or `[FINISH] <what it learned>`. */
suspend fun askNextQuestion(session: ChatSession?, conversation: List<String>, count: Int): String {
    session ?: return "（会话不存在）"
    val prompt = "你是「${session.name}」，刚认识「${session.userName.ifBlank { "用户" }}」。" +
        "请一次只问一个问题，了解对方的习惯、喜好和希望被怎样称呼。你已经问了 $count 个问题。" +
        "了解得差不多时（最多 5 个问题），只回复 [FINISH] 加上你了解到的信息总结。"
    val messages = listOf(
        mapOf("role" to "system", "content" to prompt),
        mapOf("role" to "user", "content" to conversation.joinToString("\n").ifBlank { "（请问第一个问题）" })
    )
    return try {
        val request = ChatRequest(session.model(), messages, session.maxTokens, session.temperature, session.topP,
            ThinkingConfig.fromEnabled(session.thinkingEnabled))
        val response = session.api().sendMessage(request)
        if (!response.isSuccessful) "（请求失败：HTTP ${response.code()}）"
        else response.body()?.choices?.firstOrNull()?.message?.content?.trim() ?: "（没有收到回复）"
    } catch (e: Exception) {
        "（请求失败：${e.message ?: "网络错误"}）"
    }
}

/** The session's selected MCP tools in the model's `tools` form, or null when none. */
private fun selectedTools(session: ChatSession): List<Map<String, Any?>>? {
    val names = runCatching { JSONArray(session.mcpSelectedTools) }.getOrNull() ?: return null
    val selected = (0 until names.length()).map { names.getString(it) }.toSet()
    val tools = McpManager.parseTools(AppSettings.getString(MCP_TOOLS_KEY))?.filter { it.name in selected }
    if (tools.isNullOrEmpty()) return null
    return tools.map {
        mapOf("type" to "function", "function" to mapOf(
            "name" to it.name, "description" to it.description,
            "parameters" to Gson().fromJson(it.inputSchema, Map::class.java)
        ))
    }
}

/**
 * Asks the model for the reply to [history] (plus [extraUserTurn] when given) and returns its raw
 * text. Tool calls of the reply run through MCP and the results go back to the model. Throws on a
 * failed request.
 */
internal suspend fun requestReply(
    dao: ChatDao,
    sessionId: String,
    history: List<ChatMessage>,
    extraUserTurn: String? = null,
    habitsSummary: MutableState<String> = mutableStateOf(""),
    anniversaries: State<List<Anniversary>>? = null,
    vision: Boolean = false
): String {
    val s = latestSession(dao, sessionId) ?: throw IllegalStateException("会话不存在")
    val sessionState = mutableStateOf<ChatSession?>(s)
    val userContext = buildUserContext(sessionId, habitsSummary,
        anniversaries ?: mutableStateOf(dao.getAnniversaries(sessionId).first()), sessionState)
    val messages = mutableListOf<Map<String, Any?>>(mapOf("role" to "system", "content" to buildSystemPrompt(sessionState)))
    val inContext = messagesWithinContext(history, s)
    val lastUser = if (extraUserTurn == null) inContext.indexOfLast { it.isUser } else -1
    inContext.forEachIndexed { i, m ->
        val text = if (i == lastUser) "$userContext\n\n用户消息：${m.text}" else m.text
        val content: Any = when {
            m.imageBase64.isEmpty() -> text
            vision -> listOf(
                mapOf("type" to "text", "text" to text),
                mapOf("type" to "image_url", "image_url" to mapOf("url" to "data:image/jpeg;base64,${m.imageBase64}"))
            )
            else -> "$text（用户发来一张图片，但你看不到图片内容，请引导对方描述）"
        }
        messages.add(mapOf("role" to if (m.isUser) "user" else "assistant", "content" to content))
    }
    if (extraUserTurn != null) messages.add(mapOf("role" to "user", "content" to "$userContext\n\n$extraUserTurn"))
    val tools = selectedTools(s)
    val api = s.api()
    repeat(5) {
        val request = ChatRequest(s.model(), messages, s.maxTokens, s.temperature, s.topP,
            ThinkingConfig.fromEnabled(s.thinkingEnabled), tools)
        val response = api.sendMessage(request)
        if (!response.isSuccessful) {
            throw ReplyHttpException(response.code(), response.errorBody()?.string().orEmpty().take(200))
        }
        val message = response.body()?.choices?.firstOrNull()?.message ?: throw IOException("没有收到回复")
        val calls = message.tool_calls
        if (calls.isNullOrEmpty() || tools == null) return message.content.orEmpty()
        messages.add(mapOf("role" to "assistant", "content" to message.content.orEmpty(), "tool_calls" to calls))
        for (call in calls) {
            activeChats[sessionId]?.let { sendMessageResponse("正在调用工具：${call.function.name}", it.mcpStatus) }
            val result = try {
                McpManager.callTool(call.function.name, call.function.arguments.orEmpty())
            } catch (e: Exception) {
                "工具调用失败：${e.message}"
            }
            messages.add(mapOf("role" to "tool", "tool_call_id" to call.id, "content" to result))
        }
        activeChats[sessionId]?.let { sendMessageResponse("", it.mcpStatus) }
    }
    throw IOException("工具调用次数过多")
}
