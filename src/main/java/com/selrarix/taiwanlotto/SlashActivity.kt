/*
 * Runs the launch screen: it starts the SDKs, locks the orientation, loads remote settings into
 * MyApplication fields and, in onStart, either shows a no-connection dialog or fetches the draw
 * list on a background task. DrawDataTask parses that list into MainActivity's static draw fields,
 * then opens EmergencyActivity, ErrorActivity or MainActivity. When the interstitial has not
 * loaded yet, RetryTask waits in 500 ms rounds and then opens MainActivity with or without it. The
 * interstitial lives in the companion object: the two load callbacks write it and both tasks read
 * it, so a loaded ad outlives this activity instance. onCreate must set orientationHandled,
 * because onStart does nothing until it is true.
 */
package com.selrarix.taiwanlotto

import res.BoolRes
import res.LayoutIds
import res.MenuRes
import res.RemoteDefaultsRes
import res.ViewIds

import model.DrawDetail
import model.FiveNumberDraw
import model.Draw4Record
import model.FourNumberDraw
import model.Draw49Record
import model.Lotto39Draw

import api.LottoApi

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.adcolony.sdk.AdColony
import com.applovin.sdk.AppLovinPrivacySettings
import com.selrarix.taiwanlotto.error.ErrorActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ironsource.mediationsdk.IronSource
import com.jirbo.adcolony.AdColonyAdapter
import com.jirbo.adcolony.AdColonyBundleBuilder

import org.json.JSONArray
import org.json.JSONException

class SlashActivity : Activity() {

    /**
     * Set to true on every path of onCreate's orientation check; onStart skips the whole launch
     * flow while it is false.
     */
    private var orientationHandled: Boolean = false
    /**
     * Counts RetryTask rounds from 0 and is never reset, so one activity instance waits at most
     * nine rounds for the ad.
     */
    private var retryCount: Int = 0
    /**
     * Guards DrawDataTask so it starts once per activity instance, even though onStart runs again
     * after each return to this screen.
     */
    private var drawDataStarted: Boolean = false
    private lateinit var tvDate: TextView
    private lateinit var tvNumber: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance()
        MobileAds.initialize(this@SlashActivity)
        // The token arrives asynchronously. On success it goes to TokenSaveTask, which registers
        // it off the main thread. On failure only a warning is logged and nothing is registered.
        FirebaseMessaging.getInstance()
                .token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("TOKEN", "Fetching FCM registration token failed", task.exception)
                        return@addOnCompleteListener
                    }
                    val token = task.result
                    val saveTask = TokenSaveTask()
                    saveTask.token = token!!
                    saveTask.execute()
                }
        val currentOrientation = resources.configuration.orientation
        // Lock the screen orientation according to the device configuration flag
        if (resources.getBoolean(BoolRes.usePortrait)) {
            // Requesting a different orientation may recreate the activity. The flag ends true on
            // either path, so this branch only decides whether a change is requested.
            if (currentOrientation != android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                orientationHandled = true
            } else
                orientationHandled = true
        } else {
            if (currentOrientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                orientationHandled = true
            } else
                orientationHandled = true
        }
        setContentView(LayoutIds.activitySlash)
        // Both privacy flags are set before any ad request is built in this activity.
        AppLovinPrivacySettings.setHasUserConsent(true)
        AppLovinPrivacySettings.setDoNotSell(true)
        AdColonyBundleBuilder.setShowPrePopup(true)
        AdColonyBundleBuilder.setShowPostPopup(true)
        val extras2 = AdColonyBundleBuilder.build()
        val adRequest2 = AdRequest.Builder()
                .addNetworkExtrasBundle(AdColonyAdapter::class.java, extras2)
               .build()
        AdColony.configure(this@SlashActivity, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID_1", "YOUR_ADCOLONY_ZONE_ID_2")
        MyApplication.analytics = FirebaseAnalytics.getInstance(this@SlashActivity)
        // The instance is kept in MyApplication so other screens read the same configuration. The
        // defaults come from a resource and back every key until a fetched value is activated.
        MyApplication.remoteConfig = FirebaseRemoteConfig.getInstance()

        MyApplication.remoteConfig?.setDefaultsAsync(RemoteDefaultsRes.remoteConfigDefaults)

        // The fields are read once now so they hold values before the remote request below
        // completes. onDrawDataTaskFinished may read emergencyStatus either before or after
        // that.
        MyApplication.bannerAdUnitId = MyApplication.remoteConfig?.getString("ads_banner_key")
        MyApplication.interstitialAdUnitId = MyApplication.remoteConfig?.getString("ads_inter_key")
        MyApplication.apiPath = MyApplication.remoteConfig?.getString("api_path")
        MyApplication.apiPathConfig = MyApplication.remoteConfig?.getString("api_path_config")
        MyApplication.emergencyStatus = MyApplication.remoteConfig?.getString("emergency_status")
        MyApplication.emergencyUrl = MyApplication.remoteConfig?.getString("emergency_url")
        MyApplication.emergencyText = MyApplication.remoteConfig?.getString("emergency_text")
        // A minimum fetch interval of 0 lets each launch go to the server instead of reusing a
        // cached fetch.
        val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build()
        MyApplication.remoteConfig?.setConfigSettingsAsync(remoteConfigSettings)
        val task = MyApplication.remoteConfig?.fetch()
        // When the fetch fails, activate is skipped and the same keys are read again. The fields
        // then keep the defaults or the last activated values.
        task!!.addOnCompleteListener {
            if (it.isSuccessful) MyApplication.remoteConfig?.activate()
            MyApplication.bannerAdUnitId = MyApplication.remoteConfig?.getString("ads_banner_key")
            MyApplication.interstitialAdUnitId = MyApplication.remoteConfig?.getString("ads_inter_key")
            MyApplication.apiPath = MyApplication.remoteConfig?.getString("api_path")
            MyApplication.apiPathConfig = MyApplication.remoteConfig?.getString("api_path_config")
            MyApplication.emergencyStatus = MyApplication.remoteConfig?.getString("emergency_status")
            MyApplication.emergencyUrl = MyApplication.remoteConfig?.getString("emergency_url")
            MyApplication.emergencyText = MyApplication.remoteConfig?.getString("emergency_text")
        }
        subscribeToLottoTopic()
        // The views are looked up after setContentView, which must come first for findViewById to
        // find them.
        tvDate = findViewById(ViewIds.tvDate)
        tvNumber = findViewById(ViewIds.tvNumber)
    }

    /**
     * Subscribes to the lottochange messaging topic. The listener only reads isSuccessful and
     * discards it, so a failed subscription passes without notice.
     */
    private fun subscribeToLottoTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("lottochange").addOnCompleteListener { task -> task.isSuccessful }
    }

    // Fills the draw results; each entry's position in the array decides the game it belongs to
    private fun parseDrawResults(array: JSONArray?): Boolean {
        // Null means fetchDraws threw before def was set; the caller treats false as a failed
        // load.
        if (array == null) {
            return false
        }
        val primaryDualDraw = DrawDetail()
        val tripleDrawTenPrize = Lotto39Draw()
        val secondaryDualDraw = FiveNumberDraw()
        val tripleDrawEightPrize = Draw49Record()
        val singleDrawFivePrize = Draw4Record()
        val singleDrawFourPrize = FourNumberDraw()
        // Reading index 0 first throws JSONException on an empty array, or when that element is
        // not an array. The caller turns that exception into a failed load.
        array.getJSONArray(0)
        val length = array.length()
        // Example: a four-element array fills indices 0 to 3 and leaves MainActivity.draw4Record
        // and fourNumberDraw as they were. Elements past index 5 are still read through
        // getJSONArray and getJSONObject, so they must have the same shape, but nothing is stored
        // from them.
        for (i in 0 until length) {
            // Only the first object of each inner array is used. getString throws JSONException on
            // any missing key, and statics already assigned for earlier indices stay in place.
            val jsonObject = array.getJSONArray(i).getJSONObject(0)
            // Index 0 carries two draw strings and four jackpots, index 1 three and eight, index 2
            // two and four, index 3 three and ten, index 4 one and five, index 5 one and four.
            when (i) {
                0 -> {
                    primaryDualDraw.id = jsonObject.getString("id")
                    primaryDualDraw.date = jsonObject.getString("date")
                    primaryDualDraw.draw = jsonObject.getString("draw")
                    primaryDualDraw.draw2 = jsonObject.getString("draw2")
                    primaryDualDraw.jackpot1 = jsonObject.getString("jackpot1")
                    primaryDualDraw.jackpot2 = jsonObject.getString("jackpot2")
                    primaryDualDraw.jackpot3 = jsonObject.getString("jackpot3")
                    primaryDualDraw.jackpot4 = jsonObject.getString("jackpot4")
                    primaryDualDraw.drawNumber = jsonObject.getString("drawnumber")
                    primaryDualDraw.txtDate = jsonObject.getString("txtdate")
                    // Each record is published to MainActivity only after all its fields are read,
                    // so a throw partway through an entry leaves the previous static value.
                    MainActivity.drawDetail = primaryDualDraw
                }
                1 -> {
                    tripleDrawEightPrize.id = jsonObject.getString("id")
                    tripleDrawEightPrize.date = jsonObject.getString("date")
                    tripleDrawEightPrize.draw = jsonObject.getString("draw")
                    tripleDrawEightPrize.draw2 = jsonObject.getString("draw2")
                    tripleDrawEightPrize.draw3 = jsonObject.getString("draw3")
                    tripleDrawEightPrize.jackpot1 = jsonObject.getString("jackpot1")
                    tripleDrawEightPrize.jackpot2 = jsonObject.getString("jackpot2")
                    tripleDrawEightPrize.jackpot3 = jsonObject.getString("jackpot3")
                    tripleDrawEightPrize.jackpot4 = jsonObject.getString("jackpot4")
                    tripleDrawEightPrize.jackpot5 = jsonObject.getString("jackpot5")
                    tripleDrawEightPrize.jackpot6 = jsonObject.getString("jackpot6")
                    tripleDrawEightPrize.jackpot7 = jsonObject.getString("jackpot7")
                    tripleDrawEightPrize.jackpot8 = jsonObject.getString("jackpot8")
                    tripleDrawEightPrize.drawNumber = jsonObject.getString("drawnumber")
                    tripleDrawEightPrize.txtDate = jsonObject.getString("txtdate")
                    MainActivity.draw49Record = tripleDrawEightPrize
                }
                2 -> {
                    secondaryDualDraw.id = jsonObject.getString("id")
                    secondaryDualDraw.date = jsonObject.getString("date")
                    secondaryDualDraw.draw = jsonObject.getString("draw")
                    secondaryDualDraw.draw2 = jsonObject.getString("draw2")
                    secondaryDualDraw.jackpot1 = jsonObject.getString("jackpot1")
                    secondaryDualDraw.jackpot2 = jsonObject.getString("jackpot2")
                    secondaryDualDraw.jackpot3 = jsonObject.getString("jackpot3")
                    secondaryDualDraw.jackpot4 = jsonObject.getString("jackpot4")
                    secondaryDualDraw.drawNumber = jsonObject.getString("drawnumber")
                    secondaryDualDraw.txtDate = jsonObject.getString("txtdate")
                    MainActivity.fiveNumberDraw = secondaryDualDraw
                }
                3 -> {
                    tripleDrawTenPrize.id = jsonObject.getString("id")
                    tripleDrawTenPrize.date = jsonObject.getString("date")
                    tripleDrawTenPrize.draw = jsonObject.getString("draw")
                    tripleDrawTenPrize.draw2 = jsonObject.getString("draw2")
                    tripleDrawTenPrize.draw3 = jsonObject.getString("draw3")
                    tripleDrawTenPrize.jackpot1 = jsonObject.getString("jackpot1")
                    tripleDrawTenPrize.jackpot2 = jsonObject.getString("jackpot2")
                    tripleDrawTenPrize.jackpot3 = jsonObject.getString("jackpot3")
                    tripleDrawTenPrize.jackpot4 = jsonObject.getString("jackpot4")
                    tripleDrawTenPrize.jackpot5 = jsonObject.getString("jackpot5")
                    tripleDrawTenPrize.jackpot6 = jsonObject.getString("jackpot6")
                    tripleDrawTenPrize.jackpot7 = jsonObject.getString("jackpot7")
                    tripleDrawTenPrize.jackpot8 = jsonObject.getString("jackpot8")
                    tripleDrawTenPrize.jackpot9 = jsonObject.getString("jackpot9")
                    tripleDrawTenPrize.jackpot10 = jsonObject.getString("jackpot10")
                    tripleDrawTenPrize.drawNumber = jsonObject.getString("drawnumber")
                    tripleDrawTenPrize.txtDate = jsonObject.getString("txtdate")
                    MainActivity.lotto39Draw = tripleDrawTenPrize
                }
                4 -> {
                    singleDrawFivePrize.id = jsonObject.getString("id")
                    singleDrawFivePrize.date = jsonObject.getString("date")
                    singleDrawFivePrize.draw = jsonObject.getString("draw")
                    singleDrawFivePrize.jackpot1 = jsonObject.getString("jackpot1")
                    singleDrawFivePrize.jackpot2 = jsonObject.getString("jackpot2")
                    singleDrawFivePrize.jackpot3 = jsonObject.getString("jackpot3")
                    singleDrawFivePrize.jackpot4 = jsonObject.getString("jackpot4")
                    singleDrawFivePrize.jackpot5 = jsonObject.getString("jackpot5")
                    singleDrawFivePrize.drawNumber = jsonObject.getString("drawnumber")
                    singleDrawFivePrize.txtDate = jsonObject.getString("txtdate")
                    MainActivity.draw4Record = singleDrawFivePrize
                }
                5 -> {
                    singleDrawFourPrize.id = jsonObject.getString("id")
                    singleDrawFourPrize.date = jsonObject.getString("date")
                    singleDrawFourPrize.draw = jsonObject.getString("draw")
                    singleDrawFourPrize.jackpot1 = jsonObject.getString("jackpot1")
                    singleDrawFourPrize.jackpot2 = jsonObject.getString("jackpot2")
                    singleDrawFourPrize.jackpot3 = jsonObject.getString("jackpot3")
                    singleDrawFourPrize.jackpot4 = jsonObject.getString("jackpot4")
                    singleDrawFourPrize.drawNumber = jsonObject.getString("drawnumber")
                    singleDrawFourPrize.txtDate = jsonObject.getString("txtdate")
                    MainActivity.fourNumberDraw = singleDrawFourPrize
                }
            }
        }
        // True means every index from 0 to length-1 parsed; the method does not check that six
        // entries were present.
        return true
    }

    /**
     * Registers the messaging token on a background thread. token must be assigned before execute,
     * because doInBackground reads it.
     */
    private inner class TokenSaveTask : AsyncTask<String, Void, String>() {

        var token: String = ""

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: String): String {

            // Any registration failure is only logged, so the app continues without a registered
            // token.
            try {
                network.TokenRegister(baseContext, token).register()
            } catch (e: Exception) {
                Log.e("LoadError", "Slash")
            }

            var value = ""
            try {
                // The 500 ms pause only delays onPostExecute. The result is an empty string on
                // every path, and onTokenSaved does nothing with it.
                Thread.sleep(500)
                value = ""
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return value
        }

        protected fun onTokenSaved(result: String) {
        }

        override fun onPostExecute(result: String) {
            onTokenSaved(result)
        }

    }

    /**
     * Fetches the draw list in the background, then chooses the next screen on the main thread.
     */
    private inner class DrawDataTask : AsyncTask<String, Void, String>() {

        /**
         * Carries the fetched array from doInBackground to onPostExecute; it stays null when
         * fetchDraws throws.
         */
        var def: JSONArray? = null

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: String): String {

            // "p" marks a successful fetch and "np" a failed one. onDrawDataTaskFinished decides
            // from def and emergencyStatus and never reads this value.
            var value = "np"
            try {
                def = LottoApi.fetchDraws()
                value = "p"
            } catch (e: Exception) {

            }

            try {
                // The pause keeps the splash on screen at least 500 ms after the fetch returns.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return value
        }

        protected fun onDrawDataTaskFinished(result: String) {
            // When the "emergency_status" remote value is "1",
            // EmergencyActivity opens, whether or not the draw data loaded.
            if (MyApplication.emergencyStatus != "1") {
                // Draws that cannot be read fail the load the same way as no draws at all.
                if (try { parseDrawResults(def) } catch (e: JSONException) { false }) {
                    // A loaded ad opens the main screen at once. Otherwise RetryTask waits in
                    // rounds for the ad before opening it.
                    if (interstitialAD != null) {
                        val intent = Intent(this@SlashActivity, MainActivity::class.java)
                        startActivity(intent)
                        // finish removes the splash from the back stack, so Back from MainActivity
                        // does not return here.
                        finish()
                    } else {
                        RetryTask().execute("")
                    }
                } else {
                    // ErrorActivity is reached for a null def, for JSON that does not match the
                    // expected shape, and for an empty array.
                    val intent1 = Intent(this@SlashActivity, ErrorActivity::class.java)
                    startActivity(intent1)
                    finish()
                }
            } else {
                val intent1 = Intent(this@SlashActivity, EmergencyActivity::class.java)
                startActivity(intent1)
                finish()
            }
        }

        override fun onPostExecute(result: String) {
            onDrawDataTaskFinished(result)
        }

    }

    /**
     * A 500 ms timer with no work of its own. Each round ends in onRetryWaitFinished, which starts
     * another RetryTask while the ad is still missing.
     */
    private inner class RetryTask : AsyncTask<String, Void, String>() {

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: String): String {
            var value = "np"
            try {
                Thread.sleep(500)
                value = "np"
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return value
        }

        // Waits a few more rounds for the interstitial ad before opening the main screen
        protected fun onRetryWaitFinished(result: String) {
            try {
                // Example: retryCount goes from 0 to 8 over eight chained rounds. On the ninth
                // round the count of 8 fails the check, so MainActivity opens after about 4.5 s of
                // waiting even if no ad loaded. A loaded ad ends the chain at the next round.
                if (interstitialAD == null && retryCount <= 7) {
                    retryCount++
                    RetryTask().execute()
                } else {
                    val intent = Intent(this@SlashActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            } catch (e1: NullPointerException) {
                val intent = Intent(this@SlashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }

        }

        override fun onPostExecute(result: String) {
            onRetryWaitFinished(result)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(MenuRes.slashMenu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Selecting optionsItem is consumed with no action; any other item goes to the default
        // handling.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == ViewIds.optionsItem) {
            true
        } else super.onOptionsItemSelected(item)

    }

    /**
     * IronSource is told of each pause and resume so its SDK follows this activity's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }
    override fun onResume() {
        super.onResume()
        // Logs a screen_view event on each resume. analytics is set in onCreate, which runs before
        // the first onResume, and the null check covers the case where it is unset.
        val bundle1 = Bundle()
        bundle1.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SlashScreen")
        bundle1.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SlashActivity")
        if(MyApplication.analytics !=null) MyApplication.analytics!!.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle1)

        IronSource.onResume(this)
    }
    /**
     * Runs the launch flow each time the activity becomes visible, so it repeats after a return
     * from Wi-Fi settings.
     */
    override fun onStart() {
        super.onStart()
        if (orientationHandled) {
            if (network.ConnectionChecker(this@SlashActivity).isConnected()) {
                //LOAD INTERSTITIAL AD
                MainActivity.preferences = getSharedPreferences("Olotto", Context.MODE_PRIVATE)
                MainActivity.lastSelect = MainActivity.preferences!!.getInt("lastSelect", 0)
                val prefs = getSharedPreferences("appratertaiwan_octoboy", Context.MODE_PRIVATE)
                // launch_count is read but not written here. With a count of 0, as when the key is
                // absent, no ad is requested. If no ad loaded earlier in the process, the launch
                // then goes through the full RetryTask wait.
                val count = prefs.getLong("launch_count", 0)
                if (count >= 1L)
                    loadInterstitialAd()

                // onStart runs on every return to the activity, including coming back from Wi-Fi
                // settings. The first return with a connection starts the fetch, which ends by
                // leaving this screen, and each return without one shows the dialog again.
                if (!drawDataStarted) {
                    drawDataStarted = true
                    DrawDataTask().execute()
                }

            } else {

                // Without a connection, a dialog without a title offers two ways out. No fetch
                // starts until a later onStart finds a connection.
                val activity = this@SlashActivity
                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(LayoutIds.networkDialog)
                    val text = dialog.findViewById<View>(ViewIds.dialogText) as TextView
                    val text2 = dialog.findViewById<View>(ViewIds.dialogSubText) as TextView
                    val dialogButton = dialog.findViewById<View>(ViewIds.dialogButton) as Button
                    dialogButton.setOnClickListener {
                        // Closing the dialog also finishes the activity, which ends the launch.
                        dialog.dismiss()
                        finish()
                    }
                    val settingsButton = dialog.findViewById<View>(ViewIds.settingsButton) as Button
                    settingsButton.setOnClickListener {
                        // Opening Wi-Fi settings hides this activity. Returning to it runs onStart
                        // again, which checks the connection again.
                        startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS))
                        dialog.dismiss()
                    }
                    dialog.show()
                }

        }
    }
    /**
     * Requests an interstitial. The result arrives later through a callback that writes
     * interstitialAD, which DrawDataTask and RetryTask read.
     */
    private fun loadInterstitialAd() {
        Log.e("URL", "load Ads")
        val adRequest = AdRequest.Builder().build()
        try {
            // If the "ads_inter_key" remote value is null, the !! throws and the
            // catch loads the fixed unit instead, which reports through
            // FallbackInterstitialLoadCallback.
            InterstitialAd.load(
                    this@SlashActivity, MyApplication.interstitialAdUnitId!!, adRequest,
                    InterstitialLoadCallback()
            )
        } catch (e: Exception) {

            InterstitialAd.load(
                    this@SlashActivity,
                    "YOUR_ADMOB_INTERSTITIAL_UNIT_ID",
                    adRequest,
                    FallbackInterstitialLoadCallback()
            )
        }
    }

    /**
     * Static storage for the interstitial, shared by every SlashActivity instance and kept for the
     * life of the process.
     */
    companion object AdHolder {
        var interstitialAD: InterstitialAd? = null

        fun setInterstitialAd(ad: InterstitialAd?) {
            interstitialAD = ad
        }
    }
    /**
     * Sets the shared ad on success and clears it on failure, so a failed reload drops an ad that
     * loaded earlier.
     */
    class InterstitialLoadCallback : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            SlashActivity.interstitialAD = interstitialAd
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            SlashActivity.interstitialAD = null
        }
    }
    /**
     * Behaves the same as InterstitialLoadCallback; only the catch path in loadInterstitialAd uses
     * it.
     */
    class FallbackInterstitialLoadCallback : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            SlashActivity.interstitialAD = interstitialAd
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            SlashActivity.interstitialAD = null
        }
    }
}
