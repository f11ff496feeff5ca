/*
 * Shows the MCP import status message as small padded text. It is coloured onErrorContainer when
 * statusIsError is true and onPrimaryContainer otherwise. Because it reads both states, it
 * recomposes whenever either one changes.
 */
package com.example.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun McpStatusText(
    status: MutableState<String>,
    statusIsError: MutableState<Boolean>
) {
    Text(
        status.value,
        modifier = Modifier.padding(12.dp),
        color = if (statusIsError.value) MaterialTheme.colorScheme.onErrorContainer
        else MaterialTheme.colorScheme.onPrimaryContainer,
        fontSize = 13.sp
    )
}
