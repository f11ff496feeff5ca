/*
 * Renders a spaced, full-width add-tag button as a lazy list item; pressing it only flips a shared
 * boolean state to true.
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

class AddTagButtonItem(private val showAddTagDialog: MutableState<Boolean>) {
    @Composable operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(12.dp))
        // The click never resets the flag, so showing and closing the dialog are left to the code
        // that reads this state.
        Button(onClick={ showAddTagDialog.value=true }, modifier=Modifier.fillMaxWidth(), enabled=true, content={ Text("添加标签") })
    }
}
