/*
 * Shows one four-number draw for the lottery whose id arrives in the "lotto_id" extra. onCreate
 * fixes the orientation, binds the ball, title and prize views, adds a banner ad, then starts
 * LoadDrawsTask. The task fetches the draws off the main thread. Back on the main thread it turns
 * each JSON object into a Draw4Record held in the activity's draw field, then calls populateViews.
 * populateViews splits the draw and jackpot strings into the bound views, so it needs both the
 * views and draw set first.
 */
package com.selrarix.taiwanlotto

import model.Draw4Record
import ads.AdBannerBuilder
import analytics.AnalyticsHelper
import api.LottoApi

import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics

import org.json.JSONArray

class Detail4Activity : AppCompatActivity() {

    /**
     * Set to true only when the device already has the required orientation, so no new orientation
     * was requested.
     */
    private var orientationLocked = false
    private var lottoId: String? = null
    /**
     * Written only by LoadDrawsTask.onPostExecute and read by populateViews; it stays null until a
     * fetch returns at least one object.
     */
    private var draw: Draw4Record? = null

    private var ball1: TextView? = null
    private var ball2: TextView? = null
    private var ball3: TextView? = null
    private var ball4: TextView? = null

    private var dateText: TextView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null

    private var prize1Name: TextView? = null
    private var prize2Name: TextView? = null
    private var prize3Name: TextView? = null
    private var prize4Name: TextView? = null

    private var prize1Amount: TextView? = null
    private var prize2Amount: TextView? = null
    private var prize3Amount: TextView? = null
    private var prize4Amount: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val currentOrientation = resources.configuration.orientation

        // The portrait_only resource flag picks portrait-only or landscape-only. The other
        // orientation is requested only when the current one differs.
        if (resources.getBoolean(R.bool.portrait_only)) {
            if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                orientationLocked = true
            }
        } else {
            if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                orientationLocked = true
            }
        }

        setContentView(R.layout.activity_detail4)

        try {
            // A missing key yields the "0" default. With no extras at all, the safe call leaves
            // lottoId null, so lottoId!! in doInBackground throws, that exception is swallowed,
            // and nothing is shown.
            lottoId = intent.extras?.getString("lotto_id", "0")
        } catch (e: NullPointerException) {
            lottoId = "0"
        }

        // These casts throw if an id is missing or is not a TextView. They run before
        // LoadDrawsTask starts, because populateViews writes through these fields.
        ball1 = findViewById<View>(R.id.ball1) as TextView
        ball2 = findViewById<View>(R.id.ball2) as TextView
        ball3 = findViewById<View>(R.id.ball3) as TextView
        ball4 = findViewById<View>(R.id.ball4) as TextView

        titleText = findViewById<View>(R.id.title_text) as TextView
        subtitleText = findViewById<View>(R.id.subtitle_text) as TextView

        prize1Name = findViewById<View>(R.id.prize1_name) as TextView
        prize2Name = findViewById<View>(R.id.prize2_name) as TextView
        prize3Name = findViewById<View>(R.id.prize3_name) as TextView
        prize4Name = findViewById<View>(R.id.prize4_name) as TextView

        prize1Amount = findViewById<View>(R.id.prize1_amount) as TextView
        prize2Amount = findViewById<View>(R.id.prize2_amount) as TextView
        prize3Amount = findViewById<View>(R.id.prize3_amount) as TextView
        prize4Amount = findViewById<View>(R.id.prize4_amount) as TextView

        // Any failure here, including ad_container not being a RelativeLayout, is swallowed, so
        // the draw still loads without an ad.
        try {
            val bannerView = findViewById<View>(R.id.ad_container)
            val adView = AdBannerBuilder(this, false).build()
            (bannerView as RelativeLayout).addView(adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        } catch (e: Exception) {
            // Ad loading failures are ignored.
        }

        // Started last, so every view field is bound before populateViews can run.
        LoadDrawsTask().execute()
        AnalyticsHelper.trackScreen(this)
    }

    /**
     * Logs a screen_view on every return to the foreground, while trackScreen runs once per
     * onCreate. If MyApplication.analytics is null, nothing is logged.
     */
    override fun onResume() {
        super.onResume()

        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "Detail4Screen")
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Detail4Activity")
        }
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    private fun populateViews() {
        // The draw is expected as dash-separated numbers. For example "03-07-01-09" gives four
        // parts, and toInt().toString() drops leading zeros, so "03" shows as "3". The !! throws
        // if getDraw returns null.
        val winningBalls = draw?.getDraw()!!.split("-").toTypedArray()

        // Each ball is handled on its own. A missing part or a non-numeric part hides only that
        // ball, so "5-8" shows 5 and 8 and hides ball3 and ball4.
        try {
            ball1?.text = winningBalls[0].toInt().toString()
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball1?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball1?.visibility = View.GONE
        }

        try {
            ball2?.text = winningBalls[1].toInt().toString()
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball2?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball2?.visibility = View.GONE
        }

        try {
            ball3?.text = winningBalls[2].toInt().toString()
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball3?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball3?.visibility = View.GONE
        }

        try {
            ball4?.text = winningBalls[3].toInt().toString()
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball4?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball4?.visibility = View.GONE
        }

        try {
            // Each jackpot is "name|amount", split literally on the bar, so "First|1,000" shows
            // "First" and "$1,000". A null jackpot gives an empty array, and index 0 throws. A
            // string with no bar sets the name but not the amount. Either way the exception is
            // caught and the remaining views keep their layout text.
            val prizeParts = draw?.getJackpot1()?.split("|")?.toTypedArray() ?: emptyArray()
            prize1Name?.text = prizeParts[0]
            prize1Amount?.text = "$" + prizeParts[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        try {
            val prizeParts = draw?.getJackpot2()?.split("|")?.toTypedArray() ?: emptyArray()
            prize2Name?.text = prizeParts[0]
            prize2Amount?.text = "$" + prizeParts[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        try {
            val prizeParts = draw?.getJackpot3()?.split("|")?.toTypedArray() ?: emptyArray()
            prize3Name?.text = prizeParts[0]
            prize3Amount?.text = "$" + prizeParts[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        try {
            val prizeParts = draw?.getJackpot4()?.split("|")?.toTypedArray() ?: emptyArray()
            prize4Name?.text = prizeParts[0]
            prize4Amount?.text = "$" + prizeParts[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        dateText?.text = draw?.getTxtDate()
        // The title shows the draw number and the subtitle shows the text date.
        titleText?.text = draw?.getDrawNumber()
        subtitleText?.text = draw?.getTxtDate()
    }

    /**
     * Inner, so it can read lottoId and write the activity's draw from onPostExecute.
     */
    inner class LoadDrawsTask : AsyncTask<String, Void, String>() {

        private var progressDialog: ProgressDialog? = null
        private var draws: JSONArray? = null

        override fun onPreExecute() {
            try {
                // The fourth argument makes the dialog indeterminate. If showing fails,
                // progressDialog stays null and the dismiss step in onPostExecute falls into its
                // catch.
                progressDialog = ProgressDialog.show(
                    this@Detail4Activity,
                    "",
                    resources.getString(R.string.loading),
                    true
                )
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            }
        }

        override fun doInBackground(vararg urls: String): String {
            try {
                // Any fetch failure is swallowed and leaves draws null, which onPostExecute treats
                // as zero draws.
                draws = LottoApi.fetchDraws(5, lottoId!!)
            } catch (e: Exception) {
            }
            try {
                // Adds a fixed half-second after the fetch before onPostExecute runs. An
                // interruption only clears the thread's interrupted flag.
                Thread.sleep(500L)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return "np"
        }

        override fun onPostExecute(result: String) {
            // Each pass overwrites the activity's draw, so only the last object in the array is
            // ever displayed. A failed fetch or an empty array leaves draw null, and nothing is
            // shown.
            for (i in 0 until (draws?.length() ?: 0)) {
                // Every object must carry all nine keys. getString throws a JSONException for a
                // missing key, and that exception is not caught here.
                val draw = draws!!.getJSONObject(i)
                this@Detail4Activity.draw = Draw4Record().apply {
                    setId(draw.getString("id"))
                    setDate(draw.getString("date"))
                    setDraw(draw.getString("draw"))
                    setDrawNumber(draw.getString("drawnumber"))
                    setTxtDate(draw.getString("txtdate"))
                    setJackpot1(draw.getString("jackpot1"))
                    setJackpot2(draw.getString("jackpot2"))
                    setJackpot3(draw.getString("jackpot3"))
                    setJackpot4(draw.getString("jackpot4"))
                }
            }

            // Guards populateViews, whose first line dereferences draw with !!.
            if (draw != null) populateViews()

            try {
                if (progressDialog!!.isShowing && progressDialog != null) {
                    progressDialog?.dismiss()
                }
            } catch (e: Exception) {
                // Ignore if the dialog was never shown or cannot be dismissed.
            }
        }
    }
}
