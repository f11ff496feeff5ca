package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AddNicknameConfirmButton(
    private val sessionId: String,
    private val newNicknameDelegate: MutableState<String>,
    private val addToAllowedDelegate: MutableState<Boolean>,
    private val allowedDelegate: MutableState<List<String>>,
    private val bannedDelegate: MutableState<List<String>>,
    private val showAddDialogDelegate: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                val str = newNicknameDelegate.value.trim();
                if (str.isNotBlank()) {
                    // Duplicates are checked only in the chosen list, so a name already in the
                    // other list is still added.
                    if (addToAllowedDelegate.value) {
                        var allowed = allowedDelegate.value;
                        if (!allowed.contains(str)) {
                            var current = allowedDelegate.value;
                            allowedDelegate.value = current + str
                        }
                    } else {
                        var banned = bannedDelegate.value;
                        if (!banned.contains(str)) {
                            val current = bannedDelegate.value;
                            bannedDelegate.value = current + str
                        }
                    }
                    saveNicknames(
                        sessionId,
                        allowedDelegate.value,
                        bannedDelegate.value
                    )
                }
                // Close the dialog and reset its inputs
                showAddDialogDelegate.value = false
                newNicknameDelegate.value = ""
                addToAllowedDelegate.value = true
            },
            enabled = newNicknameDelegate.value.isNotBlank()
        ) { Text("Add") }
    }
}
