/*
 * Draws one nickname in a row, with a button that removes it from the allowed list and hands both
 * lists to saveNicknames. Because the list is a shared MutableState, any composable reading
 * allowed recomposes after the click.
 */
package com.example.chat

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.NicknameRow(
    nickname: String,
    sessionId: String,
    allowed: MutableState<List<String>>,
    banned: MutableState<List<String>>
) {
    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives the name the remaining width, which pushes the button to the row's end.
        Text(nickname, modifier = Modifier.weight(1f), fontSize = 14.sp)
        // A new filtered list is assigned rather than the old one being changed, and every copy of
        // the name is dropped.
        TextButton(onClick = {
            allowed.value = allowed.value.filter { it != nickname }
            saveNicknames(sessionId, allowed.value, banned.value)
        }) { Text("移除") }
    }
}
