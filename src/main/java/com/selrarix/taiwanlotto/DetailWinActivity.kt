/*
 * Shows the details of one lottery draw. onCreate locks the screen orientation, reads "lotto_id"
 * from the intent extras, binds every text view, adds a banner ad and starts LottoFetchTask. The
 * task shows a progress dialog and fetches draws through LottoApi on a worker thread. Back on the
 * main thread, parseResult turns the JSON into drawData and calls updateViews, which fills the
 * drawn numbers, the four prize rows and the date, draw number and id. The views must be bound
 * before the task runs, because updateViews writes into them. onResume logs a screen-view event on
 * each resume.
 */
package com.selrarix.taiwanlotto

import ads.AdBannerBuilder
import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import api.LottoApi
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.BaseAdView
import com.google.firebase.analytics.FirebaseAnalytics
import model.DrawDetail
import org.json.JSONArray
import res.Bools
import res.Layouts
import res.Strings
import res.ViewIds
import analytics.AnalyticsHelper

class DetailWinActivity : AppCompatActivity(), AdapterView.OnItemClickListener {
    /**
     * Null until parseResult builds a DrawDetail on the main thread. updateViews needs it non-null
     * with a non-null draw, or the draw!! there throws.
     */
    private var drawData: DrawDetail? = null
    /**
     * number1..number12 show the parts of the drawn-number list in order, up to twelve of them.
     */
    private var number1: TextView? = null
    private var number2: TextView? = null
    private var number3: TextView? = null
    private var number4: TextView? = null
    private var number5: TextView? = null
    private var number6: TextView? = null
    private var number7: TextView? = null
    private var number8: TextView? = null
    private var number9: TextView? = null
    private var number10: TextView? = null
    private var number11: TextView? = null
    private var number12: TextView? = null
    private var drawDateText: TextView? = null
    private var drawNumberText: TextView? = null
    private var drawIdText: TextView? = null
    /**
     * prizeName1..4 and prizeAmount1..4 form four rows, filled from jackpot1..jackpot4 in that
     * order.
     */
    private var prizeName1: TextView? = null
    private var prizeName2: TextView? = null
    private var prizeName3: TextView? = null
    private var prizeName4: TextView? = null
    private var prizeAmount1: TextView? = null
    private var prizeAmount2: TextView? = null
    private var prizeAmount3: TextView? = null
    private var prizeAmount4: TextView? = null
    /**
     * Set to true in onCreate when the current orientation already matches the one the resource
     * asks for. It stays false when a change had to be requested.
     */
    private var orientationApplied = false
    /**
     * This is "0" when the extras lack "lotto_id", and null when the intent has no extras at all.
     */
    private var lottoId: String? = null
    /**
     * An inner class, so it can read lottoId and write drawData of the enclosing activity.
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread.
     */
    inner class LottoFetchTask :
        AsyncTask<String, Void?, String>() {
        /**
         * Stays null if show threw. The dismiss step in parseResult then throws, and that
         * exception is caught there.
         */
        private var progressDialog: ProgressDialog? = null
        /**
         * Written on the worker thread and read in parseResult after the background work ends. It
         * stays null when the fetch fails.
         */
        private var drawsJson: JSONArray? = null
        /**
         * If the dialog cannot be shown, the failure is swallowed and the fetch still runs without
         * a dialog.
         */
        override fun onPreExecute() {
            try {
                progressDialog = ProgressDialog.show(
                    this@DetailWinActivity, "",
                    this@DetailWinActivity.resources.getString(Strings.loading), true
                )
            } catch (ignored: NullPointerException) {
            } catch (ignored: IllegalStateException) {
            }
        }

        override fun doInBackground(vararg params: String): String {
            return fetchDraws(*params)
        }

        override fun onPostExecute(result: String) {
            parseResult(result)
        }

        private fun fetchDraws(vararg urls: String?): String {
            try {
                // When the activity was started without extras, lottoId is null and lottoId!!
                // throws. That exception and any thrown by LottoApi are caught, leaving drawsJson
                // null.
                drawsJson = LottoApi.fetchDraws(1, lottoId!!)
            } catch (e: Exception) {
            }
            try {
                // Holds the worker for 500 ms after the fetch, so the result reaches the main
                // thread at least half a second after the task starts.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return "np"
        }

        /**
         * Each array element replaces drawData with a fresh DrawDetail, so only the last element
         * is displayed. A failed fetch or an empty array sets none, and nothing is shown.
         * getString throws JSONException when a key is absent.
         */
        private fun parseResult(result: String) {
            // A null drawsJson counts as length 0, so the loop body never runs.
            for (i in 0 until (drawsJson?.length() ?: 0)) {
                val `object` = drawsJson!!.getJSONObject(i)
                drawData = DrawDetail()
                drawData?.id = `object`.getString("id")
                drawData?.date = `object`.getString("date")
                drawData?.draw = `object`.getString("draw")
                drawData?.draw2 = `object`.getString("draw2")
                drawData?.drawNumber = `object`.getString("drawnumber")
                drawData?.txtDate = `object`.getString("txtdate")
                drawData?.jackpot1 = `object`.getString("jackpot1")
                drawData?.jackpot2 = `object`.getString("jackpot2")
                drawData?.jackpot3 = `object`.getString("jackpot3")
                drawData?.jackpot4 = `object`.getString("jackpot4")
            }
            // The dialog is dismissed after the views are filled, whether or not a draw was
            // parsed.
            if (drawData != null) updateViews()
            try {
                if (progressDialog!!.isShowing()) {
                    progressDialog!!.dismiss()
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Precondition: drawData and its draw are non-null; otherwise number!! throws a
     * NullPointerException.
     */
    private fun updateViews() {
        // Drawn numbers come as a "-" separated list; missing positions are hidden
        val number = drawData?.draw
        // Example: "03-15-22" fills number1..number3 with "3", "15" and "22" and hides
        // number4..number12. toInt drops leading zeros. A part that is not an integer is hidden
        // as well.
        val splitNumber = number!!.split("-").toTypedArray()

        // Each position has its own try block, so a short list or a bad part hides only that one
        // view and the rest are still filled.
        try {
            number1?.text = "" + splitNumber!![0].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number1?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number1?.visibility = View.GONE
        }

        try {
            number2?.text = "" + splitNumber!![1].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number2?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number2?.visibility = View.GONE
        }

        try {
            number3?.text = "" + splitNumber!![2].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number3?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number3?.visibility = View.GONE
        }

        try {
            number4?.text = "" + splitNumber!![3].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number4?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number4?.visibility = View.GONE
        }

        try {
            number5?.text = "" + splitNumber!![4].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number5?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number5?.visibility = View.GONE
        }

        try {
            number6?.text = "" + splitNumber!![5].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number6?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number6?.visibility = View.GONE
        }

        try {
            number7?.text = "" + splitNumber!![6].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number7?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number7?.visibility = View.GONE
        }

        try {
            number8?.text = "" + splitNumber!![7].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number8?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number8?.visibility = View.GONE
        }

        try {
            number9?.text = "" + splitNumber!![8].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number9?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number9?.visibility = View.GONE
        }

        try {
            number10?.text = "" + splitNumber!![9].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number10?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number10?.visibility = View.GONE
        }

        try {
            number11?.text = "" + splitNumber!![10].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number11?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number11?.visibility = View.GONE
        }

        try {
            number12?.text = "" + splitNumber!![11].toInt()
        } catch (aioobe: ArrayIndexOutOfBoundsException) {
            number12?.visibility = View.GONE
        } catch (nfe: NumberFormatException) {
            number12?.visibility = View.GONE
        }

        // Each jackpot entry is "name|amount"
        try {
            // Example: "Jackpot|1,000" sets the name to "Jackpot" and the amount to "$1,000". With
            // no "|", only the name is set, because split[1] throws and the amount keeps its old
            // text. A null jackpot1 throws at text!!, which is caught, and the row is left
            // untouched.
            var text = drawData?.jackpot1
            val split = text!!.split("|").toTypedArray()
            if (split[0] != "-") {
                prizeName1?.text = split[0]
            } else {
                prizeName1?.text = split[0]
            }
            prizeAmount1?.text = "$" + split[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        // Fills row 2 from jackpot2 with the same split and fallbacks as row 1.
        try {
            var text = drawData?.jackpot2
            val split = text!!.split("|").toTypedArray()
            if (split[0] != "-") {
                prizeName2?.text = split[0]
            } else {
                prizeName2?.text = split[0]
            }
            prizeAmount2?.text = "$" + split[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        // Fills row 3 from jackpot3 with the same split and fallbacks as row 1.
        try {
            var text = drawData?.jackpot3
            val split = text!!.split("|").toTypedArray()
            if (split[0] != "-") {
                prizeName3?.text = split[0]
            } else {
                prizeName3?.text = split[0]
            }
            prizeAmount3?.text = "$" + split[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        // Fills row 4 from jackpot4 with the same split and fallbacks as row 1.
        try {
            var text = drawData?.jackpot4
            val split = text!!.split("|").toTypedArray()
            if (split[0] != "-") {
                prizeName4?.text = split[0]
            } else {
                prizeName4?.text = split[0]
            }
            prizeAmount4?.text = "$" + split[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }

        // These are set last and are not guarded, so they run even when every number and prize
        // block failed.
        drawDateText?.text = drawData?.date
        drawNumberText?.text = drawData?.drawNumber
        drawIdText?.text = drawData?.id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orientation = resources.configuration.orientation
        // The boolean resource decides which orientation the screen is locked to. Requesting a
        // different orientation may recreate the activity, in which case onCreate runs again.
        if (this.resources.getBoolean(Bools.portraitMode)) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                orientationApplied = true
            }
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                orientationApplied = true
            }
        }
        /* ----- Set the ContentView ----- */
        setContentView(Layouts.activityDetailWin)
        val intent = intent
        val bundle = intent.extras
        try {
            // getString returns the default "0" only when the bundle exists but lacks the key.
            // With no extras the safe call yields null.
            lottoId = bundle?.getString("lotto_id", "0")
        } catch (ignored: NullPointerException) {
            lottoId = "0"
        }
        // Each id must exist in the layout as a TextView. A missing view or one of another type
        // makes its cast throw, and onCreate fails.
        number1 = findViewById<View>(ViewIds.number1) as TextView
        number2 = findViewById<View>(ViewIds.number2) as TextView
        number3 = findViewById<View>(ViewIds.number3) as TextView
        number4 = findViewById<View>(ViewIds.number4) as TextView
        number5 = findViewById<View>(ViewIds.number5) as TextView
        number6 = findViewById<View>(ViewIds.number6) as TextView
        number7 = findViewById<View>(ViewIds.number7) as TextView
        number8 = findViewById<View>(ViewIds.number8) as TextView
        number9 = findViewById<View>(ViewIds.number9) as TextView
        number10 = findViewById<View>(ViewIds.number10) as TextView
        number11 = findViewById<View>(ViewIds.number11) as TextView
        number12 = findViewById<View>(ViewIds.number12) as TextView
        drawDateText = findViewById<View>(ViewIds.drawDate) as TextView
        drawNumberText = findViewById<View>(ViewIds.drawNumber) as TextView
        drawIdText = findViewById<View>(ViewIds.drawId) as TextView
        prizeName1 = findViewById<View>(ViewIds.prizeName1) as TextView
        prizeName2 = findViewById<View>(ViewIds.prizeName2) as TextView
        prizeName3 = findViewById<View>(ViewIds.prizeName3) as TextView
        prizeName4 = findViewById<View>(ViewIds.prizeName4) as TextView
        prizeAmount1 = findViewById<View>(ViewIds.prizeAmount1) as TextView
        prizeAmount2 = findViewById<View>(ViewIds.prizeAmount2) as TextView
        prizeAmount3 = findViewById<View>(ViewIds.prizeAmount3) as TextView
        prizeAmount4 = findViewById<View>(ViewIds.prizeAmount4) as TextView
        // Any failure while building, attaching or loading the banner is swallowed, so the draw
        // screen still loads without an ad.
        try {
            val adContainer = findViewById<View>(ViewIds.adContainer)
            val bannerView: BaseAdView = AdBannerBuilder(this, false).build()
            (adContainer as RelativeLayout).addView(bannerView)
            val request: AdRequest = AdRequest.Builder().build()
            bannerView.loadAd(request)
        } catch (ignored: Exception) {
        }
        // Started only after all views are bound, because onPostExecute writes into them. execute
        // passes no parameters.
        val lottoFetchTask = LottoFetchTask()
        lottoFetchTask.execute()
        AnalyticsHelper.trackScreen(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        TODO("not implemented")
    }

    /**
     * Logs a screen view on every resume, including a return from another screen. Nothing is
     * logged while MyApplication.analytics is null.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "DetailWinScreen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "DetailWinActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
