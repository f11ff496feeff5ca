/*
 * Renders a Cancel text button that hides the add-nickname dialog and restores the dialog's input
 * state when clicked.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun AddNicknameCancelButton(
    showAddDialog: MutableState<Boolean>,
    newNickname: MutableState<String>,
    addToAllowed: MutableState<Boolean>
) {
    // addToAllowed is reset to true, not false, so the next opening of the dialog starts from
    // true.
    TextButton(
        onClick = {
            // Close the add dialog and reset its fields
            showAddDialog.value = false
            newNickname.value = ""
            addToAllowed.value = true
        },
        content = { Text("Cancel") }
    )
}
