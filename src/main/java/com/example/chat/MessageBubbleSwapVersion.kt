/*
 * Clears active's flag, then sets newActive's, through two separate DAO calls.
 */
package com.example.chat

internal suspend fun swapActiveVersion(
    dao: ChatDao, active: ChatMessage, newActive: ChatMessage
) {
    dao.updateMessageActiveVersion(active.id, false)
    dao.updateMessageActiveVersion(newActive.id, true)
}
