/*
 * Confirm action for the add-nickname dialog. It trims the typed name, appends it to the allowed
 * or banned list depending on addToAllowedState, and saves both lists. It then closes the dialog
 * and resets the inputs, sharing its MutableState objects with the card and suggestion entries.
 */
package com.example.chat

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class NicknameConfirmButton(
    private val sessionId: String,
    private val newNicknameState: MutableState<String>,
    private val addToAllowedState: MutableState<Boolean>,
    private val allowedState: MutableState<List<String>>,
    private val bannedState: MutableState<List<String>>,
    private val showAddDialogState: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // Keyed only on sessionId, but the states are read through .value at click time, so the
        // click always sees current contents.
        TextButton(
            onClick = remember(sessionId) {
                {
                    // Trimming stores "  bob " as "bob", and an all-space entry becomes blank, so
                    // nothing is added or saved.
                    val name = newNicknameState.value.trim()
                    if (name.isNotBlank()) {
                        if (addToAllowedState.value) {
                            // A name already in the list is skipped, and a new list is assigned
                            // rather than mutated so the state records a change.
                            if (name !in allowedState.value) allowedState.value = allowedState.value + name
                        } else {
                            if (name !in bannedState.value) bannedState.value = bannedState.value + name
                        }
                        saveNicknames(sessionId, allowedState.value, bannedState.value)
                    }
                    // Close the dialog and reset its inputs
                    showAddDialogState.value = false
                    newNicknameState.value = ""
                    // Resetting to true makes the next dialog default to the allowed list.
                    addToAllowedState.value = true
                }
            },
            enabled = newNicknameState.value.isNotBlank(),
            content = { ConfirmNicknameLabel() },
        )
    }
}
