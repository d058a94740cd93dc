/*
 * Orders queue players by timestamp with Kotlin compareValues, smallest first; equal timestamps
 * compare as 0.
 */
package com.quatazo.xocash.network

import java.util.Comparator

class QueuePlayerByTimestamp :

    Comparator<FirebaseMatchManager.QueuePlayer> {

    override fun compare(
        o1: FirebaseMatchManager.QueuePlayer,
        o2: FirebaseMatchManager.QueuePlayer
    ): Int {

        return compareValues(

            o1.timestamp,

            o2.timestamp

        )
    }
}
