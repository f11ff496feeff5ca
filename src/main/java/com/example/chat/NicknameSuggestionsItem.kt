/*
 * Shows a row of suggestion chips only for names that are in neither the allowed nor the banned
 * list. Tapping a chip appends that name to the allowed list and saves both lists. The filter
 * reads allowedState on every composition, so a tapped chip drops out when the row recomposes.
 */
package com.example.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class NicknameSuggestionsItem(
    private val suggestions: List<String>,
    private val sessionId: String,
    private val allowedState: MutableState<List<String>>,
    private val bannedState: MutableState<List<String>>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Chips follow the order of suggestions, and a name listed twice gives two chips until
            // it is allowed.
            for (name in suggestions) {
                // Only offer names that are neither allowed nor banned yet
                if (name in allowedState.value || name in bannedState.value) continue
                SuggestionChip(
                    onClick = remember(name, sessionId) {
                        {
                            // There is no duplicate check here, so this relies on the filter above
                            // to hide names already allowed.
                            allowedState.value = allowedState.value + name
                            saveNicknames(sessionId, allowedState.value, bannedState.value)
                        }
                    },
                    label = {
                        Text(name, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                    },
                )
            }
        }
    }
}
