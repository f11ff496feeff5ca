/*
 * Shows one nickname as a row with an Allow button. Pressing the button appends the nickname to
 * the shared allowed list, but only when it is in neither the allowed nor the banned list. Both
 * lists are then saved through saveNicknames.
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

internal class NicknameEditorCardContent(
    private val nickname: String,
    private val sessionId: String,
    private val bannedState: MutableState<List<String>>,
    private val allowedState: MutableState<List<String>>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text all the width the button leaves free, which pushes the
            // button to the row's end.
            Text(nickname, fontSize = 14.sp, modifier = Modifier.weight(1f))
            // A name found in either list is left untouched, yet saveNicknames still runs with the
            // current lists.
            TextButton(onClick = {
                if (!allowedState.value.contains(nickname) && !bannedState.value.contains(nickname)) {
                    // Replacing the list value, rather than mutating it, makes Compose recompose
                    // every reader of allowedState.
                    allowedState.value = allowedState.value + nickname
                }
                saveNicknames(
                    sessionId,
                    allowedState.value,
                    bannedState.value
                )
            }) { Text("Allow") }
        }
    }
}
