package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons_MainActivityKt_196 {
    /**
     * Held in an object val, so one lambda instance serves every recomposition.
     */
    val `lambda-1`: @Composable () -> Unit = { Text(text = "✅ 允许") }
}
