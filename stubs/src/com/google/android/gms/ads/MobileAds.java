// Stand-in for the Google Mobile Ads SDK entry point: ads are not rebuilt here, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context) {
    }
}
