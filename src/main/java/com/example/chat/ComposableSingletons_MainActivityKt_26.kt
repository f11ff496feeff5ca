package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons_MainActivityKt_26 {
    /**
     * Cancel label paired with lambda-7's save label; both use the RowScope receiver.
     */
    val `lambda-8`: @Composable RowScope.() -> Unit = { Text(text = "取消") }
}
