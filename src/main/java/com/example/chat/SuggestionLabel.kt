/*
 * Draws one suggestion string as 13 sp text, used as a suggestion chip's label.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class SuggestionLabel(private val suggestion: String) {
    @Composable
    operator fun invoke() {
        Text(suggestion, fontSize = 13.sp)
    }
}
