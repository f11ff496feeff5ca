/*
 * Shows one allowed nickname as a row with its name and a Remove button. The allowed list is a
 * MutableState shared with the caller. Removing a name rewrites that list first, so saveNicknames
 * receives the shortened list, and every copy of the name is filtered out.
 */
package com.example.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class AllowedNicknameRow(private val nickname: String, private val sessionId: String, private val allowed: MutableState<List<String>>, private val banned: MutableState<List<String>>) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        // Weight 1f lets the name fill the leftover width, which pushes the button to the right
        // end of the row.
        Row(modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically, content = {
            Text(text = nickname, modifier = Modifier.weight(1f), fontSize = 14.sp)
            // Drop this nickname from the allowed list and persist both lists.
            TextButton(onClick = {
                allowed.value = allowed.value.filter { n: String -> n != nickname }
                saveNicknames(sessionId, allowed.value, banned.value)
            }, content = { Text(text = "Remove") })
        })
    }
}
