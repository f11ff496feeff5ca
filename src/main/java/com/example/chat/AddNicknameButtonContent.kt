/*
 * Renders a 12 dp spacer followed by a full-width "Add nickname" button as the content of one lazy
 * list item.
 */
package com.example.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Boolean state is passed in by the caller, so the flag lives outside this object and stays
 * readable by the code that shows the dialog.
 */
internal class AddNicknameButtonContent(
    private val showAddDialogState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The spacer gives a fixed 12 dp gap above the button.
        Spacer(modifier = Modifier.height(12.dp))
        // Only sets the flag. Opening the dialog is left to whatever reads showAddDialogState.
        Button(
            onClick = { showAddDialogState.value = true },
            modifier = Modifier.fillMaxWidth()
        ) { Text("Add nickname") }
    }
}
