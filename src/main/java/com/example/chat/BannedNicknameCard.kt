/*
 * Draws one row of the banned-nickname lazy list as a full-width rounded card with a translucent
 * error-container tint. It passes that row's nickname and both list states to BannedNicknameEntry.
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

@Composable
fun LazyItemScope.BannedNicknameCard(items: List<String>, index: Int, sessionId: String, banned: MutableState<List<String>>, allowed: MutableState<List<String>>) {
    // index must lie within items, or this throws before any card is drawn.
    val nickname: String = items[index]
    // Same shape and size as the allowed card; only the tint and the entry composable differ.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.3f)),
        content = {
            BannedNicknameEntry(
                nickname = nickname,
                sessionId = sessionId,
                banned = banned,
                allowed = allowed
            )
        }
    )
}
