/*
 * Cancels the add-tag dialog by hiding it through the shared showAddTagDialog state. It also
 * resets the tag name to empty and the icon to its default value, so the dialog starts fresh the
 * next time it opens.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class TagEditorCancelButton(private val showAddTagDialog: MutableState<Boolean>, private val newTagName: MutableState<String>, private val newTagIcon: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // Close the dialog and reset the new-tag fields to their defaults.
        TextButton(onClick = {
            showAddTagDialog.value = false
            newTagName.value = ""
            newTagIcon.value = "\uD83D\uDCF1"
        }, content = { Text(text = "Cancel") })
    }
}
