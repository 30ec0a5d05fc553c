/*
 * Wraps the value in a bundle under the key "value"; while MyApplication.analytics is null, the
 * safe call drops the event.
 */
package logging

import android.os.Bundle
import com.selrarix.taiwanlotto.MyApplication

/**
 * Logs an event with its value through the app's FirebaseAnalytics, once the splash has set it.
 */
object ErrorLogger {

    fun log(event: String, value: String) {
        val params = Bundle()
        params.putString("value", value)
        MyApplication.analytics?.logEvent(event, params)
    }
}
