/*
 * Adapts runWithStates, with its run callback and four mutable states, into a no-argument
 * callback.
 */
package com.example.chat

import androidx.compose.runtime.MutableState

internal class RunWithStatesAction(
    private val onRun: () -> Unit,
    private val expanded: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val draft: MutableState<String>,
    private val sending: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The five captured values pass through unchanged, in declaration order.
        runWithStates(onRun, expanded, query, draft, sending)
    }
}
