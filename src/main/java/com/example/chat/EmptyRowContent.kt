/*
 * Empty RowScope lambda; passing it leaves a required row slot blank.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object EmptyRowContent {
  internal val content: @Composable RowScope.() -> Unit = {
  }
}
