/*
 * Wraps another queue-player comparator and breaks its ties by userId, so players that the base
 * comparator treats as equal still get a fixed order.
 */
package com.quatazo.xocash.network

import java.util.Comparator

class QueuePlayerByUserId(

    private val base:
    Comparator<FirebaseMatchManager.QueuePlayer>

) : Comparator<FirebaseMatchManager.QueuePlayer> {

    override fun compare(
        o1: FirebaseMatchManager.QueuePlayer,
        o2: FirebaseMatchManager.QueuePlayer
    ): Int {

        val result =
            base.compare(
                o1,
                o2
            )

        if (result != 0) {

            return result

        }

        // Reached only when base returns 0; for example, equal timestamps with user ids a and b
        // put a first.
        return compareValues(

            o1.userId,

            o2.userId

        )
    }
}
