package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot

internal class StaleQueueCleaner(private val userId: String) : (DataSnapshot) -> Unit {

    override fun invoke(it: DataSnapshot) {
        it.children.forEach { child ->
            val key = child.key ?: return@forEach
            // Lock keys are the two player ids joined by "_", so only a key with userId as one of
            // its parts is removed.
            if (key.split("_").contains(userId)) {
                child.ref.removeValue()
            }
        }
    }
}
