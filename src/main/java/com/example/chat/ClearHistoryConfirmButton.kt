/*
 * Supplies the confirm button for clearing a session's history. A click starts message deletion in
 * the given coroutine scope and closes the confirmation by setting the shared flag to false.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ClearHistoryConfirmButton(
    scope: CoroutineScope,
    dao: ChatDao,
    sessionId: String,
    showClearConfirm: MutableState<Boolean>,
    confirmContent: @Composable RowScope.() -> Unit
) {
    // The flag is reset right after the launch, so the confirmation closes without waiting for the
    // deletion to finish.
    TextButton(
                onClick = {
                    scope.launch { clearSessionMessages(dao, sessionId) }
                    showClearConfirm.value = false
                },
                content = confirmContent
            )
}
