/*
 * Lazy-list entry that puts 12 dp of space above a full-width button. A click only sets the shared
 * showAddDialogState to true, and NicknameConfirmButton sets that flag back to false.
 */
package com.example.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class NicknameAddButtonItem(
    private val showAddDialogState: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(Modifier.height(12.dp))
        // The click lambda is remembered without keys, so it keeps the first showAddDialogState it
        // captured across recompositions.
        Button(
            onClick = remember { { showAddDialogState.value = true } },
            modifier = Modifier.fillMaxWidth(),
        ) {
            AddNicknameLabel()
        }
    }
}
