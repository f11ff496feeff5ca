/*
 * Draws two bottom navigation entries bound to the shared selectedTab state. Tapping an entry
 * writes its position into the state. An entry shows as selected when the state holds its
 * position, so exactly one entry is highlighted at a time.
 */
package com.example.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

internal class AppShellNavigation(
    private val selectedTab: MutableState<Int>
) {
    @Composable
    fun RowScope.invoke() {
        // Order matters here: position 0 gets the speech-bubble icon and every later position gets
        // the gear, so reordering these labels changes which icon goes with which label.
        val items = listOf("联系人", "设置")
        // A selectedTab value outside 0..1 leaves no entry highlighted.
        items.forEachIndexed { idx, label ->
            NavigationBarItem(
                selected = selectedTab.value == idx,
                onClick = { selectedTab.value = idx },
                icon = {
                    Text(if (idx == 0) "💬" else "⚙️", fontSize = 20.sp)
                },
                label = { Text(label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.primary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
            )
        }
    }
}
