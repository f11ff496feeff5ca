/*
 * Singleton function object that maps any argument to null.
 */
package com.example.chat

object ChatListNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
