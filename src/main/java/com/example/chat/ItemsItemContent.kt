/*
 * Renders one nickname entry of a lazy list as a rounded, full-width card. The name is looked up
 * by index and handed, with the session id and the shared allowed and banned list states, to
 * NicknameCardContent, so edits there act on the same lists.
 */
package com.example.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class ItemsItemContent(
    private val items: List<String>,
    private val sessionId: String,
    private val allowedState: MutableState<List<String>>,
    private val bannedState: MutableState<List<String>>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Throws IndexOutOfBoundsException when index is not below items.size, so the caller must
        // only pass valid indices.
        val name = items[index]
        // The container is the theme's primaryContainer at 30% opacity, so the card follows theme
        // changes.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
            ),
        ) {
            NicknameCardContent(name, sessionId, allowedState, bannedState)
        }
    }
}
