/*
 * Creates an AdView for the caller to place and load. It picks LARGE_BANNER or BANNER from the
 * flag, sets the unit id held by MyApplication and loads no ad itself.
 */
package ads

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.selrarix.taiwanlotto.MyApplication

/**
 * Builds the banner for the ads_banner_key unit; largeBanner picks the taller size.
 */
class AdBannerBuilder(private val context: Context, private val largeBanner: Boolean) {

    fun build(): AdView {
        val adView = AdView(context)
        adView.setAdSize(if (largeBanner) AdSize.LARGE_BANNER else AdSize.BANNER)
        adView.setAdUnitId(MyApplication.bannerAdUnitId)
        return adView
    }
}
