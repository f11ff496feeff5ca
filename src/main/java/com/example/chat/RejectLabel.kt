/*
 * RowScope text lambda with a reject label; @JvmField exposes content to Java callers as a static
 * field.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object RejectLabel {
    @JvmField
    val content: @Composable RowScope.() -> Unit = {
        Text(
            text = "拒绝",
        )
    }
}
