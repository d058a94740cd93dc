/*
 * Turns each child added under the listened Firebase location into an emoji callback, reading user
 * id, name and emoji from that child; changed, removed and moved children and cancellation are
 * ignored.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError

/**
 * Listener asenkwon pou emoji
 */
class EmojiChatListener(
    private val onEmoji: (String, String, String) -> Unit
) : ChildEventListener {

    override fun onChildAdded(snap: DataSnapshot, prev: String?) {

        val userId =
            snap.child("user_id").value?.toString() ?: ""

        val username =
            snap.child("username").value?.toString() ?: "Jwè"

        // A child without an emoji value produces no callback, while a missing user id becomes an
        // empty string and a missing name falls back to a default label.
        snap.child("emoji").value?.toString()?.let {

            onEmoji(
                userId,
                username,
                it
            )
        }
    }

    override fun onChildChanged(snap: DataSnapshot, prev: String?) {}

    override fun onChildRemoved(snap: DataSnapshot) {}

    override fun onChildMoved(snap: DataSnapshot, prev: String?) {}

    override fun onCancelled(error: DatabaseError) {}
}
