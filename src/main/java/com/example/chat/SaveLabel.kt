package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Plain "Save" label, separate from the longer "save appearance" text in
 * SaveAppearanceLabel.
 */
val SaveLabel: @Composable RowScope.() -> Unit = @Composable { Text("保存") }
