/*
 * Builds a chat session from the trimmed form fields and stores it with an initial "meeting"
 * anniversary. It also saves the user name and avatar to app settings, flags the session for
 * onboarding, then passes its id to onCreated. Any exception is logged and swallowed. isCreating
 * is only ever cleared here, never set, and the finally block clears it on both success and
 * failure.
 */
package com.example.chat

import android.util.Log
import androidx.compose.runtime.MutableState

suspend fun createSession(
    dao: ChatDao,
    onCreated: (String) -> Unit,
    name: MutableState<String>,
    apiKey: MutableState<String>,
    apiUrl: MutableState<String>,
    modelId: MutableState<String>,
    systemPrompt: MutableState<String>,
    userName: MutableState<String>,
    relation: MutableState<String>,
    userAvatarUri: MutableState<String>,
    isCreating: MutableState<Boolean>
) {
    try {
        val session = ChatSession(
            name = name.value.trim(),
            systemPrompt = systemPrompt.value.trim(),
            userName = userName.value.trim(),
            modelId = modelId.value.trim(),
            apiKey = apiKey.value.trim(),
            apiUrl = apiUrl.value.trim(),
            relation = relation.value.trim()
        )
        // The session is inserted before the anniversary because the anniversary references
        // session.id.
        dao.insertSession(session)
        if (userAvatarUri.value.isNotBlank()) {
            AppSettings.putString("user_avatar_uri", userAvatarUri.value)
        }
        AppSettings.putString("user_name", userName.value.trim())
        dao.insertAnniversary(Anniversary(
            sessionId = session.id,
            title = "认识了${userName.value}",
            date = System.currentTimeMillis(),
            type = "meeting"
        ))
        // The key is per session, so each new session gets its own onboarding flag.
        AppSettings.putBoolean("need_onboarding_${session.id}", true)
        // This is reached only if every earlier step succeeded; any throw skips it.
        onCreated(session.id)
    } catch (e: Exception) { Log.e("CreateSession", "创建失败", e) } finally { isCreating.value = false }
}
