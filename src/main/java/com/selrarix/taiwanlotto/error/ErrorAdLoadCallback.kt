/*
 * Stores the interstitial ad loaded with the configured unit id in SlashActivity, or null on
 * failure, which decides whether ErrorActivity opens MainActivity immediately.
 */
package com.selrarix.taiwanlotto.error

import com.selrarix.taiwanlotto.SlashActivity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class ErrorAdLoadCallback : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        SlashActivity.setInterstitialAd(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SlashActivity.setInterstitialAd(null)
    }
}
