/*
 * Turns a per-session content-type lambda into a lookup by list index.
 */
package com.example.chat

fun chatListContentTypeFunction(
    contentType: (ChatSession) -> Any?,
    items: List<ChatSession>
): (Int) -> Any? = { index -> contentType(items[index]) }
