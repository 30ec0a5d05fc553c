/*
 * Takes the simple class name of whatever context is passed, so passing the application context
 * records the application class rather than a screen. The analytics instance is looked up again on
 * each call.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Records the creation of a screen through FirebaseAnalytics, under the class that shows it.
 */
object AnalyticsHelper {

    fun trackScreen(context: Context) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, context.javaClass.simpleName)
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }
}
