/*
 * Draws one row of the allowed-nickname lazy list as a full-width rounded card with a translucent
 * primary-container tint. It hands that row's nickname and both list states to
 * AllowedNicknameEntry. The banned card receives the same pair of states, so both kinds of row
 * work on one shared allowed/banned pair.
 */
package com.example.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The allowed and banned states pass through unchanged; the card itself only reads items[index].
 */
@Composable
fun LazyItemScope.AllowedNicknameCard(items: List<String>, index: Int, sessionId: String, allowed: MutableState<List<String>>, banned: MutableState<List<String>>) {
    // index must lie within items, or this throws before any card is drawn.
    val nickname: String = items[index]
    // The primary container at 0.3 alpha sets these rows apart from the banned ones. The banned
    // card has the same shape but uses the error container.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)),
        content = {
            AllowedNicknameEntry(
                nickname = nickname,
                sessionId = sessionId,
                allowed = allowed,
                banned = banned
            )
        }
    )
}
