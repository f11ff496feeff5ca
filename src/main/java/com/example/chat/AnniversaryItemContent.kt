/*
 * Renders one anniversary as a full-width card with 12dp rounded corners and a half-transparent
 * surfaceVariant background, and hands the card body to AnniversaryCardContent. The list,
 * coroutine scope and DAO are fixed when the object is built. Each call of invoke picks its item
 * by index.
 */
package com.example.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AnniversaryItemContent(
    private val items: List<Anniversary>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val dao: ChatDao
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val item = items[index]
        androidx.compose.material3.Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
            )
        ) {
            // The scope and DAO are passed through unchanged, so the card body shares them with
            // every other row.
            AnniversaryCardContent(item, coroutineScope, dao)
        }
    }
}
