/*
 * Drops emojis whose sender is this player, then on the UI thread writes the emoji and masked
 * sender name into the bubble and schedules it to hide.
 */
package com.quatazo.xocash.activities

import android.view.View
import com.quatazo.xocash.utils.NameMasker

// Shows an incoming emoji from the opponent in the chat bubble, then fades it out.
internal class EmojiChatHandler(private val myId: String, private val activity: GameActivity) : (String, String, String) -> Unit {
    override fun invoke(senderId: String, senderUsername: String, emoji: String) {
        if (senderId == myId) return
        activity.runOnUiThread {
            val masked = NameMasker.mask(senderUsername)
            activity.binding.tvEmojiChatBubble.text = "$emoji  $masked"
            activity.binding.tvEmojiChatBubble.visibility = View.VISIBLE
            // Cancelling any running fade and resetting alpha lets a new emoji restart the 2.5 s
            // hold and 0.6 s fade instead of landing on a half-faded bubble.
            activity.binding.tvEmojiChatBubble.animate().cancel()
            activity.binding.tvEmojiChatBubble.alpha = 1f
            activity.binding.tvEmojiChatBubble.animate()
                .alpha(0f)
                .setStartDelay(2500)
                .setDuration(600)
                .withEndAction {
                    // Alpha goes back to 1 after hiding so the next bubble starts fully opaque.
                    activity.binding.tvEmojiChatBubble.visibility = View.GONE
                    activity.binding.tvEmojiChatBubble.alpha = 1f
                }
                .start()
        }
    }
}
