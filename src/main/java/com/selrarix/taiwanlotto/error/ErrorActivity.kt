/*
 * Shows an error screen from which the user can reload the draw data and, once it parses, move on
 * to MainActivity after an interstitial ad is ready. onCreate binds the views and starts an ad
 * load whose callbacks store the ad in SlashActivity, and getAd reads it back from there. A tap on
 * the classic card runs JsonLoadTask, which fetches and parses on a background thread and then, on
 * the UI thread, either shows the failure text or moves on. Once the data parses, MainActivity
 * opens at once if an ad is present; otherwise RetryTask polls for the ad in 500 ms steps before
 * opening MainActivity anyway. The loading flag, retryCount and messageView are shared by the
 * activity and both task classes, and all three are read or written on the UI thread.
 */
package com.selrarix.taiwanlotto.error

import res.LayoutIds
import res.StringIds
import res.ViewIds
import model.Draw49Record
import model.Draw4Record
import model.DrawDetail
import model.FiveNumberDraw
import model.FourNumberDraw
import model.Lotto39Draw
import api.LottoApi
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.selrarix.taiwanlotto.MainActivity
import com.selrarix.taiwanlotto.MyApplication
import com.selrarix.taiwanlotto.SlashActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.json.JSONArray

class ErrorActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Counts the RetryTask rounds already chained; the shown code only ever increases it, so it
     * carries over between reloads within one activity instance.
     */
    private var retryCount = 0
    /**
     * Set when a load starts and cleared only on a failed load, because a successful one ends in
     * finish() and leaves this screen.
     */
    private var loading = false
    /**
     * Assigned in onCreate and dereferenced with !! by JsonLoadTask, so a task must not start
     * before onCreate has run.
     */
    var messageView: TextView? = null
        private set
    private lateinit var toolbar: Toolbar

    /**
     * If interstitialAdUnitId is null, the !! throws, the catch takes over and the load runs again
     * with the literal unit id and ErrorAdFallbackCallback; both callbacks write their result to
     * SlashActivity.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        try {
            InterstitialAd.load(this, MyApplication.interstitialAdUnitId!!, adRequest, ErrorAdLoadCallback())
        } catch (_: Exception) {
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, ErrorAdFallbackCallback())
        }
    }

    /**
     * Only the classic card starts a reload. Taps while a JsonLoadTask runs start no other one.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // This guard blocks double taps: a second tap during a load finds loading true and
            // does nothing.
            ViewIds.CARD_CLASSIC -> if (!loading) {
                loading = true
                JsonLoadTask().execute()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(LayoutIds.ACTIVITY_ERROR)

        toolbar = findViewById(ViewIds.TOOLBAR)
        setSupportActionBar(toolbar)

        findViewById<TextView>(ViewIds.TEXT_TITLE_LOGO).typeface = MyApplication.typeface

        // The ad load starts here, before any tap, so an ad may already be stored when a reload
        // finishes and RetryTask then has nothing to wait for.
        loadInterstitialAd()

        findViewById<LinearLayout>(ViewIds.CARD_CLASSIC).setOnClickListener(this)
        // This is the only place messageView is set, so the tasks' !! depends on this block.
        with(findViewById<TextView>(ViewIds.TEXT_MESSAGE)) {
            messageView = this
            typeface = MyApplication.typeface
        }
        findViewById<TextView>(ViewIds.BUTTON_RETRY).typeface = MyApplication.typeface
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen_view event on every resume; if analytics is null, the ?. call skips the
        // logging.
        val bundle = Bundle()
        bundle.putString("screen_name", "ErrorScreen")
        bundle.putString("screen_class", "ErrorActivity")
        MyApplication.analytics?.logEvent("screen_view", bundle)
    }

    /**
     * Returns false for a null input. It otherwise returns true once every object has been read,
     * and it throws if the shape or a key is wrong. The filled records are local to this call, so
     * callers use it only as a parse check.
     */
    private fun parseJsonArray(result: JSONArray?): Boolean {
        if (result == null) {
            return false
        }
        val draw = DrawDetail()
        val lotto = Lotto39Draw()
        val five = FiveNumberDraw()
        val lotto49 = Draw49Record()
        val draw4Record = Draw4Record()
        val fourNumberDraw = FourNumberDraw()
        // Only the first element of the outer array is read; getJSONArray throws if that array is
        // empty or its first element is not an array.
        val data = result.getJSONArray(0)
        // The object's position selects the record type, e.g. the object at index 5 fills
        // draw4Record. Indices past 6 match no branch and are skipped, and a shorter list leaves
        // the later records unset.
        for (i in 0 until data.length()) {
            val obj = data.getJSONObject(i)
            when (i) {
                0 -> {
                    // getString throws JSONException for a missing key, so one absent field makes
                    // the whole parse fail.
                    draw.setId(obj.getString("id"))
                    draw.setDate(obj.getString("date"))
                    draw.setDraw(obj.getString("draw"))
                    draw.setDraw2(obj.getString("draw2"))
                    draw.setJackpot1(obj.getString("jackpot1"))
                    draw.setJackpot2(obj.getString("jackpot2"))
                    draw.setJackpot3(obj.getString("jackpot3"))
                    draw.setJackpot4(obj.getString("jackpot4"))
                    draw.setDrawNumber(obj.getString("drawnumber"))
                    draw.setTxtDate(obj.getString("txtdate"))
                }
                1 -> {
                    lotto49.setId(obj.getString("id"))
                    lotto49.setDate(obj.getString("date"))
                    lotto49.setDraw(obj.getString("draw"))
                    lotto49.setDraw2(obj.getString("draw2"))
                    lotto49.setDraw3(obj.getString("draw3"))
                    lotto49.setJackpot1(obj.getString("jackpot1"))
                    lotto49.setJackpot2(obj.getString("jackpot2"))
                    lotto49.setJackpot3(obj.getString("jackpot3"))
                    lotto49.setJackpot4(obj.getString("jackpot4"))
                    lotto49.setJackpot5(obj.getString("jackpot5"))
                    lotto49.setJackpot6(obj.getString("jackpot6"))
                    lotto49.setJackpot7(obj.getString("jackpot7"))
                    lotto49.setJackpot8(obj.getString("jackpot8"))
                    lotto49.setDrawNumber(obj.getString("drawnumber"))
                    lotto49.setTxtDate(obj.getString("txtdate"))
                }
                2 -> {
                    five.setId(obj.getString("id"))
                    five.setDate(obj.getString("date"))
                    five.setDraw(obj.getString("draw"))
                    five.setDraw2(obj.getString("draw2"))
                    five.setJackpot1(obj.getString("jackpot1"))
                    five.setJackpot2(obj.getString("jackpot2"))
                    five.setJackpot3(obj.getString("jackpot3"))
                    five.setJackpot4(obj.getString("jackpot4"))
                    five.setDrawNumber(obj.getString("drawnumber"))
                    five.setTxtDate(obj.getString("txtdate"))
                }
                3 -> {
                    lotto.setId(obj.getString("id"))
                    lotto.setDate(obj.getString("date"))
                    lotto.setDraw(obj.getString("draw"))
                    lotto.setDraw2(obj.getString("draw2"))
                    lotto.setDraw3(obj.getString("draw3"))
                    lotto.setJackpot1(obj.getString("jackpot1"))
                    lotto.setJackpot2(obj.getString("jackpot2"))
                    lotto.setJackpot3(obj.getString("jackpot3"))
                    lotto.setJackpot4(obj.getString("jackpot4"))
                    lotto.setJackpot5(obj.getString("jackpot5"))
                    lotto.setJackpot6(obj.getString("jackpot6"))
                    lotto.setJackpot7(obj.getString("jackpot7"))
                    lotto.setJackpot8(obj.getString("jackpot8"))
                    lotto.setJackpot9(obj.getString("jackpot9"))
                    lotto.setJackpot10(obj.getString("jackpot10"))
                    lotto.setDrawNumber(obj.getString("drawnumber"))
                    lotto.setTxtDate(obj.getString("txtdate"))
                }
                4 -> {
                    lotto.setId(obj.getString("id"))
                    lotto.setDate(obj.getString("date"))
                    lotto.setDraw(obj.getString("draw"))
                    lotto.setDraw2(obj.getString("draw2"))
                    lotto.setDraw3(obj.getString("draw3"))
                    lotto.setJackpot1(obj.getString("jackpot1"))
                    lotto.setJackpot2(obj.getString("jackpot2"))
                    lotto.setJackpot3(obj.getString("jackpot3"))
                    lotto.setJackpot4(obj.getString("jackpot4"))
                    lotto.setJackpot5(obj.getString("jackpot5"))
                    lotto.setJackpot6(obj.getString("jackpot6"))
                    lotto.setJackpot7(obj.getString("jackpot7"))
                    lotto.setJackpot8(obj.getString("jackpot8"))
                    lotto.setJackpot9(obj.getString("jackpot9"))
                    lotto.setJackpot10(obj.getString("jackpot10"))
                    lotto.setDrawNumber(obj.getString("drawnumber"))
                    lotto.setTxtDate(obj.getString("txtdate"))
                }
                5 -> {
                    draw4Record.setId(obj.getString("id"))
                    draw4Record.setDate(obj.getString("date"))
                    draw4Record.setDraw(obj.getString("draw"))
                    draw4Record.setJackpot1(obj.getString("jackpot1"))
                    draw4Record.setJackpot2(obj.getString("jackpot2"))
                    draw4Record.setJackpot3(obj.getString("jackpot3"))
                    draw4Record.setJackpot4(obj.getString("jackpot4"))
                    draw4Record.setJackpot5(obj.getString("jackpot5"))
                    draw4Record.setDrawNumber(obj.getString("drawnumber"))
                    draw4Record.setTxtDate(obj.getString("txtdate"))
                }
                6 -> {
                    fourNumberDraw.setId(obj.getString("id"))
                    fourNumberDraw.setDate(obj.getString("date"))
                    fourNumberDraw.setDraw(obj.getString("draw"))
                    fourNumberDraw.setJackpot1(obj.getString("jackpot1"))
                    fourNumberDraw.setJackpot2(obj.getString("jackpot2"))
                    fourNumberDraw.setJackpot3(obj.getString("jackpot3"))
                    fourNumberDraw.setJackpot4(obj.getString("jackpot4"))
                    fourNumberDraw.setDrawNumber(obj.getString("drawnumber"))
                    fourNumberDraw.setTxtDate(obj.getString("txtdate"))
                }
            }
        }
        return true
    }

    /**
     * onPreExecute shows the loading text on the UI thread, doInBackground runs fetchData on a
     * worker thread, and onPostExecute passes the result to handleResult back on the UI thread.
     */
    private inner class JsonLoadTask : AsyncTask<String, Void, String>() {
        /**
         * Written on the worker thread and read in onPostExecute. AsyncTask runs onPostExecute
         * after doInBackground returns, so the read sees the final value.
         */
        private var jsonResult: JSONArray? = null

        /**
         * Returns "p" when the fetch and parse succeed. Any exception sets jsonResult to null and
         * returns "np". The finally block makes every outcome wait 500 ms before the result is
         * posted.
         */
        protected fun fetchData(vararg params: String): String {
            return try {
                jsonResult = LottoApi.fetchDraws()
                parseJsonArray(jsonResult)
                "p"
            } catch (_: Exception) {
                Log.e("LoadError", "Slash")
                jsonResult = null
                "np"
            } finally {
                try {
                    Thread.sleep(500L)
                } catch (_: InterruptedException) {
                    Thread.interrupted()
                }
            }
        }

        /**
         * The result string is not consulted; success is judged by parsing jsonResult again. A
         * failed fetch or parse leaves it null, which shows the failure text.
         */
        protected fun handleResult(result: String) {
            if (parseJsonArray(jsonResult)) {
                // With an ad already stored, the app goes straight to MainActivity. Otherwise
                // RetryTask starts waiting for one, and the loading flag stays set so taps are
                // still ignored.
                if (getAd() != null) {
                    if (getAd() != null) {
                        startActivity(Intent(this@ErrorActivity, MainActivity::class.java))
                        finish()
                    } else {
                        RetryTask().execute("")
                    }
                } else {
                    RetryTask().execute("")
                }
            } else {
                // Clearing the flag lets the next tap on the classic card start a new
                // JsonLoadTask.
                loading = false
                messageView!!.text = resources.getString(StringIds.LOAD_FAILED)
            }
        }

        override fun onPreExecute() {
            // Runs on the UI thread before the fetch, replacing any earlier failure text.
            messageView!!.text = resources.getString(StringIds.LOADING)
        }

        override fun doInBackground(vararg params: String): String {
            return fetchData(*params)
        }

        override fun onPostExecute(result: String) {
            handleResult(result)
        }
    }

    // Waits for the interstitial ad a few more times before opening the main screen.
    private inner class RetryTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {}

        /**
         * Does no work other than sleeping 500 ms; the params are ignored, and the "np" result is
         * not read by handleRetryResult.
         */
        protected fun fetchRetryResult(vararg params: String): String {
            try {
                Thread.sleep(500L)
            } catch (_: InterruptedException) {
                Thread.interrupted()
            }
            return "np"
        }

        protected fun handleRetryResult(result: String) {
            try {
                // Each round waits 500 ms. Starting from 0, the count goes up while it is at most
                // 7, so a missing ad yields 9 RetryTask rounds (4.5 s) before MainActivity opens
                // regardless.
                if (getAd() == null && retryCount <= 7) {
                    retryCount = retryCount + 1
                    RetryTask().execute()
                } else {
                    startActivity(Intent(this@ErrorActivity, MainActivity::class.java))
                    finish()
                }
            } catch (_: NullPointerException) {
                startActivity(Intent(this@ErrorActivity, MainActivity::class.java))
                finish()
            }
        }

        override fun doInBackground(vararg params: String): String {
            return fetchRetryResult(*params)
        }

        override fun onPostExecute(result: String) {
            handleRetryResult(result)
        }
    }

    companion object {
        /**
         * Reads the ad slot in SlashActivity that both load callbacks write. It is null until a
         * load succeeds and again after a load fails.
         */
        protected fun getAd(): InterstitialAd? {
            return SlashActivity.interstitialAD
        }
    }
}
