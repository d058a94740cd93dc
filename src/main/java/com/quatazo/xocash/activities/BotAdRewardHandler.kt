/*
 * Shows a thank-you toast on the GameActivity when a rewarded ad grants its reward; the reward's
 * type and amount are ignored.
 */
package com.quatazo.xocash.activities

import android.widget.Toast
import com.google.android.gms.ads.rewarded.RewardItem

internal class BotAdRewardHandler(private val activity: GameActivity) : (RewardItem) -> Unit {
    override fun invoke(reward: RewardItem) {
        Toast.makeText(activity, "✅ Mèsi! Ou ka kontinye jwe.", Toast.LENGTH_SHORT).show()
    }
}
