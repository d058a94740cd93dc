/*
 * Wraps the Google Mobile Ads SDK for rewarded ads. initialize starts the SDK, loadRewardedAd
 * fills the single slot, and showRewardedAd spends it. The rewardedAd and isLoading fields are the
 * shared state. A load is skipped while either is set, so repeated calls never start a second
 * request.
 */
package com.quatazo.xocash.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Keeps at most one rewarded ad loaded for the whole process. A shown ad is used up, so the next
 * one is loaded right after it is shown.
 */
object AdsManager {
    // Google's public test unit for rewarded ads
    private const val REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917"
    private var rewardedAd: RewardedAd? = null
    /**
     * True from the start of a load until either callback runs. Both callbacks clear it, so a
     * failed load can be tried again.
     */
    private var isLoading = false

    fun initialize(context: Context) {
        MobileAds.initialize(context)
    }

    fun loadRewardedAd(context: Context) {
        if (rewardedAd != null || isLoading) return
        isLoading = true
        RewardedAd.load(context, REWARDED_AD_UNIT_ID, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                isLoading = false
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                rewardedAd = null
                isLoading = false
            }
        })
    }

    fun showRewardedAd(activity: Activity, onRewarded: (RewardItem) -> Unit) {
        val ad = rewardedAd
        if (ad == null) {
            // With nothing loaded, the user is told to try again and a load is started for the
            // next tap.
            Toast.makeText(activity, "Ads la poko pare. Eseye ankò nan yon ti moman.", Toast.LENGTH_SHORT).show()
            loadRewardedAd(activity)
            return
        }
        // Clears the slot before showing. That way the reload below is not skipped by the
        // rewardedAd check, and this ad is not handed out a second time.
        rewardedAd = null
        ad.show(activity) { reward -> onRewarded(reward) }
        loadRewardedAd(activity)
    }
}
