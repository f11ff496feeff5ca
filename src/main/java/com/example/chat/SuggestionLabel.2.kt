package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Shows one suggestion string as given, at 13 sp.
 */
class SuggestionLabel(sug: String) {
    private val sug: String;

    init {
        this.sug = sug;
    }

    @Composable
    public final operator fun invoke() {
        Text(text = sug, fontSize = 13.sp);
    }
}
