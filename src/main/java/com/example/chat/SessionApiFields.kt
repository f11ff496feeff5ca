/*
 * Shows three single-line text fields for API settings inside the caller's Column. Each field is
 * bound to a MutableState the caller owns: every keystroke writes the new text back to that state,
 * and reading .value here recomposes the field when the caller changes it.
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.SessionApiFields(
    apiKey: MutableState<String>,
    apiUrl: MutableState<String>,
    modelId: MutableState<String>
) {
    // PasswordVisualTransformation masks only what is shown, so apiKey.value still holds the plain
    // key text.
    OutlinedTextField(
        value = apiKey.value,
        onValueChange = { apiKey.value = it },
        label = { Text("API 密钥") },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        shape = RoundedCornerShape(12.dp)
    )
    OutlinedTextField(
        value = apiUrl.value,
        onValueChange = { apiUrl.value = it },
        label = { Text("API 地址") },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
    // The label marks the model ID as optional, but any text typed here, including empty text, is
    // written straight into modelId.
    OutlinedTextField(
        value = modelId.value,
        onValueChange = { modelId.value = it },
        label = { Text("模型 ID（可选）") },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
}
