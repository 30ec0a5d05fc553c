// Stand-in for AppLovin's privacy settings: ads are not rebuilt here, so the flags go nowhere.
package com.applovin.sdk;

public final class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasConsent) {
    }

    public static void setDoNotSell(boolean doNotSell) {
    }
}
