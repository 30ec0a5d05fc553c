// Stand-in for the Mobile Ads load error.
package com.google.android.gms.ads;

public final class LoadAdError {
}
