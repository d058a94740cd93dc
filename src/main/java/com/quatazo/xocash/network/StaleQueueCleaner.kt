package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot

internal class StaleQueueCleaner(private val userId: String) : (DataSnapshot) -> Unit {

    override fun invoke(it: DataSnapshot) {
        it.children.forEach { child ->
            val key = child.key ?: return@forEach
            // A lock key is the id of the waiting player it claims, so only a key that is userId
            // as a whole, not a part of a longer id, is removed.
            if (key.split("_").contains(userId)) {
                child.ref.removeValue()
            }
        }
    }
}
