/*
 * Holds process-wide values as nullable companion fields: Firebase handles, ad unit ids, API path
 * strings, emergency message fields and a typeface. The class assigns none of them, so each stays
 * null until some other code sets it.
 */
package com.selrarix.taiwanlotto

import android.app.Application
import android.graphics.Typeface

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class MyApplication : Application() {

    companion object {
        var analytics: FirebaseAnalytics? = null
        var remoteConfig: FirebaseRemoteConfig? = null
        var bannerAdUnitId: String? = null
        var interstitialAdUnitId: String? = null
        var apiPath: String? = null
        var apiPathConfig: String? = null
        var emergencyStatus: String? = null
        var emergencyUrl: String? = null
        var emergencyText: String? = null
        var typeface: Typeface? = null
    }
}
