/*
 * Function that ignores its string argument and always returns null.
 */
package com.example.chat

private object AllowedNicknamesNullKey : Function1<String?, Nothing?> {
    override fun invoke(it: String?): Nothing? {
        return null
    }
}
