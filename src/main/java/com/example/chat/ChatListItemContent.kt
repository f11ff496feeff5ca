/*
 * Shows the session at the given index as a ChatListItem; clicking it passes that session's id to
 * onSessionClick.
 */
package com.example.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun ChatListItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<ChatSession>,
    onSessionClick: (String) -> Unit
) {
    val chat = items[index]
    ChatListItem(chat = chat, onClick = { onSessionClick(chat.id) })
}
