/*
 * Sends the token and the app's package name, each URL-encoded, as one POST form through
 * httpRequest. The body is discarded, so the call succeeds only on a 200 answer.
 */
package network

import android.content.Context
import api.httpRequest
import com.selrarix.taiwanlotto.MyApplication
import java.net.URLEncoder

/**
 * Registers this device's push token for the app with the server at the api_path_config remote
 * value. Throws when the server does not take it.
 */
class TokenRegister(private val context: Context, private val token: String) {

    fun register() {
        httpRequest(
            MyApplication.apiPathConfig + "token",
            "token=" + URLEncoder.encode(token, "UTF-8") + "&app=" + URLEncoder.encode(context.packageName, "UTF-8")
        )
    }
}
