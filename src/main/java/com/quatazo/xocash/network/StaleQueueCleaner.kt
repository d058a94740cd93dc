package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot

internal class StaleQueueCleaner(private val userId: String) : (DataSnapshot) -> Unit {

    override fun invoke(it: DataSnapshot) {
        it.children.forEach { child ->
            val key = child.key ?: return@forEach
            // This is a substring test, so any key containing userId is removed, not only an exact
            // match.
            if (key.contains(userId)) {
                child.ref.removeValue()
            }
        }
    }
}
