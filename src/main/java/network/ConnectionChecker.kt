/*
 * Asks ConnectivityManager on every call. With no active network the safe call yields null, which
 * is not equal to true, so the method returns false.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Answers from the system's connectivity state whether a network is up.
 */
class ConnectionChecker(private val context: Context) {

    fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
