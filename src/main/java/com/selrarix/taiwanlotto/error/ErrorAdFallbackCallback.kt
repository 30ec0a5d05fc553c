/*
 * Stores the interstitial ad loaded with the literal fallback unit id in SlashActivity, or null
 * when that load fails, for ErrorActivity's getAd to read.
 */
package com.selrarix.taiwanlotto.error

import com.selrarix.taiwanlotto.SlashActivity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class ErrorAdFallbackCallback : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        SlashActivity.setInterstitialAd(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SlashActivity.setInterstitialAd(null)
    }
}
