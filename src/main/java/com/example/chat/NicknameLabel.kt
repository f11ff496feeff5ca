/*
 * Plain label text for a nickname field; the bare Modifier argument changes nothing about layout.
 */
package com.example.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object NicknameLabel {
    val content: @Composable () -> Unit = {
        Text(text = "称呼", modifier = Modifier)
    }
}
