// Stand-in for the AdColony SDK: ads are not rebuilt here, so configuring does nothing.
package com.adcolony.sdk;

import android.app.Activity;

public final class AdColony {
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        // Always true; the real SDK returns false when configuring fails.
        return true;
    }
}
