/*
 * Holds one fixed text label as a reusable composable lambda, with no receiver and no state.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AllowLabel {
    @JvmField
    val content: @Composable () -> Unit = {
        Text(
            text = "\u2705 允许",
        )
    }
}
