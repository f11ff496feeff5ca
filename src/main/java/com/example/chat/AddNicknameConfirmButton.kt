/*
 * Confirms the add-nickname dialog. On click it trims the typed nickname, appends it to the
 * allowed or banned list depending on a Boolean toggle, and saves both lists through
 * saveNicknames. It then clears the dialog's inputs. All six states belong to the caller, so each
 * write recomposes whatever UI reads them.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AddNicknameConfirmButton(
    private val sessionId: String,
    private val newNicknameState: MutableState<String>,
    private val addToAllowedState: MutableState<Boolean>,
    private val allowedState: MutableState<List<String>>,
    private val bannedState: MutableState<List<String>>,
    private val showAddDialogState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                val nickname = newNicknameState.value.trim()
                if (nickname.isNotBlank()) {
                    // When the toggle is true the name goes to allowedState, and when it is false
                    // it goes to bannedState; for example, "  bob " with the toggle off is stored
                    // as "bob" in the banned list.
                    if (addToAllowedState.value) {
                        // A name already in the chosen list is not appended a second time, and the
                        // other list is not checked.
                        if (!allowedState.value.contains(nickname)) {
                            // A new list is assigned rather than mutated in place, since
                            // MutableState only notifies readers when its value is replaced.
                            allowedState.value = allowedState.value + nickname
                        }
                    } else {
                        if (!bannedState.value.contains(nickname)) {
                            bannedState.value = bannedState.value + nickname
                        }
                    }
                    // Saving runs for any non-blank name, even when neither list changed.
                    saveNicknames(
                        sessionId,
                        allowedState.value,
                        bannedState.value
                    )
                }
                // Close the dialog and reset its inputs
                showAddDialogState.value = false
                newNicknameState.value = ""
                addToAllowedState.value = true
            },
            enabled = newNicknameState.value.isNotBlank()
        ) { Text("Add") }
    }
}
