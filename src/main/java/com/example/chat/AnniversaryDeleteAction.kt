/*
 * Adapts the deletion of one captured anniversary into a no-argument callback.
 */
package com.example.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * AnniversaryScreen 中删除纪念日的操作。
 */
internal class AnniversaryDeleteAction(
    private val scope: CoroutineScope,
    private val dao: ChatDao,
    private val anniversary: Anniversary,
) : () -> Unit {
    override fun invoke() {
        // The call returns before the delete finishes, because the DAO call runs in the launched
        // coroutine.
        scope.launch { dao.deleteAnniversary(anniversary) }
    }
}
