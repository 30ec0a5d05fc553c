// Stand-in for the IronSource SDK: ads are not rebuilt here, so the lifecycle calls do nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
