/*
 * Shows the session's name, system prompt and relation fields stacked in the caller's Column. Each
 * field writes its text straight back into the MutableState passed in, so the caller keeps all the
 * state and reads it when needed.
 */
package com.example.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.SessionNameFields(
    name: MutableState<String>,
    systemPrompt: MutableState<String>,
    relation: MutableState<String>
) {
    // The placeholder shows only while name.value is empty and is never written into the state.
    OutlinedTextField(
        value = name.value,
        onValueChange = { name.value = it },
        label = { Text("会话名称") },
        placeholder = { Text("输入会话名称") },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
    // This is the only multi-line field here: minLines = 3 gives it at least three rows, and it
    // grows as a longer prompt is typed.
    OutlinedTextField(
        value = systemPrompt.value,
        onValueChange = { systemPrompt.value = it },
        label = { Text("系统提示词（可选）") },
        modifier = Modifier.fillMaxWidth(),
        minLines = 3,
        shape = RoundedCornerShape(12.dp)
    )
    // This stays one line, and its example placeholder appears only while relation is empty.
    OutlinedTextField(
        value = relation.value,
        onValueChange = { relation.value = it },
        label = { Text("人物关系（可选）") },
        placeholder = { Text("例如：朋友、同事") },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
}
