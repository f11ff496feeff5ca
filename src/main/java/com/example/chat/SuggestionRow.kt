/*
 * Lays out a horizontal row of chips spaced 8 dp apart, one for each suggestion that is in neither
 * the allowed nor the banned list. Tapping a chip appends its text to the allowed list and saves
 * both lists through saveNicknames. On the next recomposition the filter then excludes that
 * suggestion, so its chip disappears.
 */
package com.example.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SuggestionChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Chips appear in the order of the suggestions list, left to right.
 */
internal class SuggestionRow(
    private val suggestions: List<String>,
    private val sessionId: String,
    private val allowedState: MutableState<List<String>>,
    private val bannedState: MutableState<List<String>>
) {
    @Composable
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    operator fun invoke(scope: LazyItemScope) {
        // Alignment.Top lines up chips of differing heights by their top edges.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Reading allowedState and bannedState during composition means this row is
            // redrawn whenever either list is replaced.
            for (suggestion in suggestions) {
                // Only offer suggestions that are in neither list yet
                if (!allowedState.value.contains(suggestion) && !bannedState.value.contains(suggestion)) {
                    // For example, with suggestions ["ann", "bo"] and "ann" already allowed, only
                    // a "bo" chip is drawn; tapping it makes the allowed list ["ann", "bo"], and
                    // the row becomes empty.
                    SuggestionChip(
                        onClick = {
                            allowedState.value = allowedState.value + suggestion
                            saveNicknames(
                                sessionId,
                                allowedState.value,
                                bannedState.value
                            )
                        },
                        label = { SuggestionLabel(suggestion)() }
                    )
                }
            }
        }
    }
}
