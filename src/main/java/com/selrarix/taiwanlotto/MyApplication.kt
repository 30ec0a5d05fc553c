package com.selrarix.taiwanlotto

import android.app.Application
import android.graphics.Typeface

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class MyApplication : Application() {

    /**
     * Process-wide holders kept in the companion; each starts null and stays null until assigned.
     */
    companion object {
        var analytics: FirebaseAnalytics? = null
        var remoteConfig: FirebaseRemoteConfig? = null
        var apiUrl: String? = null
        var apiKey: String? = null
        var termsUrl: String? = null
        var privacyUrl: String? = null
        var shareUrl: String? = null
        var appLink: String? = null
        var feedbackUrl: String? = null
        var typeface: Typeface? = null
    }
}
