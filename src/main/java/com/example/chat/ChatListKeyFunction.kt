/*
 * Turns a per-session key lambda into a key lookup by list index.
 */
package com.example.chat

fun chatListKeyFunction(
    key: (ChatSession) -> Any?,
    items: List<ChatSession>
): (Int) -> Any? = { index -> key(items[index]) }
