package com.example.chat

/** Default per-item mapping for LazyColumn.items(): yields null for every item. */
internal object ItemsDefaultKey : (Any?) -> Any? {
    /**
     * A null key leaves LazyColumn to identify items by position.
     */
    override fun invoke(item: Any?): Any? = null
}
