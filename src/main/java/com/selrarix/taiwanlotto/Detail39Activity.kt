/*
 * Shows one five-number draw. onCreate fixes the orientation, binds the number, date and prize
 * views, adds a banner ad and starts FetchDetailTask with the lotto_id extra from the launching
 * intent. The task shows a progress dialog and asks LottoApi for draws on a worker thread. Back on
 * the main thread it copies the returned JSON into lottoData and calls showLottoDetails to fill
 * the views. The views must be bound before the task runs, because showLottoDetails writes through
 * safe calls and skips any view that is still null.
 */
package com.selrarix.taiwanlotto

import res.BoolRes
import res.LayoutIds
import res.StringIds
import res.ViewIds
import analytics.AnalyticsHelper
import ads.AdBannerBuilder
import model.FiveNumberDraw
import api.LottoApi

import android.annotation.SuppressLint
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

class Detail39Activity : AppCompatActivity() {
    /**
     * Read from the intent's lotto_id extra in onCreate and passed to LottoApi.fetchDraws; null if
     * the activity was started with no extras at all.
     */
    private var lottoId: String? = null
    /**
     * Set only by FetchDetailTask.onPostExecute; it stays null until a fetch returns at least one
     * draw, and showLottoDetails is called only once it is set.
     */
    private var lottoData: FiveNumberDraw? = null
    /**
     * Bound with findViewById in onCreate before the fetch is started.
     */
    private var firstNumberView: TextView? = null
    private var secondNumberView: TextView? = null
    private var thirdNumberView: TextView? = null
    private var fourthNumberView: TextView? = null
    private var fifthNumberView: TextView? = null
    private var lottoIdView: TextView? = null
    private var dateView: TextView? = null
    private var drawDateView: TextView? = null
    private var prize1CountView: TextView? = null
    private var prize2CountView: TextView? = null
    private var prize3CountView: TextView? = null
    private var prize4CountView: TextView? = null
    private var prize1AmountView: TextView? = null
    private var prize2AmountView: TextView? = null
    private var prize3AmountView: TextView? = null
    private var prize4AmountView: TextView? = null

    /**
     * Splits draw on "-" and puts each part, parsed as an integer, into the matching number view.
     * For example, "03-15-22-31-39" shows 3, 15, 22, 31 and 39, because the parse drops leading
     * zeros. A part that is missing or not a number hides its view instead, so "03-15" leaves only
     * the first two number views visible.
     */
    private fun showLottoDetails() {
        val ss = lottoData?.draw!!.split("-").toTypedArray()
        try {
            firstNumberView?.text = (Integer.parseInt(ss[0])).toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            firstNumberView?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            firstNumberView?.visibility = View.GONE
        }
        try {
            secondNumberView?.text = (Integer.parseInt(ss[1])).toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            secondNumberView?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            secondNumberView?.visibility = View.GONE
        }
        try {
            thirdNumberView?.text = (Integer.parseInt(ss[2])).toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            thirdNumberView?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            thirdNumberView?.visibility = View.GONE
        }
        try {
            fourthNumberView?.text = (Integer.parseInt(ss[3])).toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            fourthNumberView?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            fourthNumberView?.visibility = View.GONE
        }
        try {
            fifthNumberView?.text = (Integer.parseInt(ss[4])).toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            fifthNumberView?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            fifthNumberView?.visibility = View.GONE
        }
        // Each jackpot string is split on "|": the part before goes to the count view and the part
        // after goes to the amount view with a "$" prefix, so "2|8,000,000" gives "2" and
        // "$8,000,000". With no "|", only the count is set, because reading ss1[1] throws before
        // the amount is written. A null jackpot throws at the !! and leaves both views unchanged.
        try {
            val ss1 = lottoData?.jackpot1!!.split("|").toTypedArray()
            if (ss1[0] != "-") {
                prize1CountView?.text = ss1[0]
            } else {
                prize1CountView?.text = ss1[0]
            }
            prize1AmountView?.text = "$" + ss1[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        try {
            val ss1 = lottoData?.jackpot2!!.split("|").toTypedArray()
            if (ss1[0] != "-") {
                prize2CountView?.text = ss1[0]
            } else {
                prize2CountView?.text = ss1[0]
            }
            prize2AmountView?.text = "$" + ss1[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        try {
            val ss1 = lottoData?.jackpot3!!.split("|").toTypedArray()
            if (ss1[0] != "-") {
                prize3CountView?.text = ss1[0]
            } else {
                prize3CountView?.text = ss1[0]
            }
            prize3AmountView?.text = "$" + ss1[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        try {
            val ss1 = lottoData?.jackpot4!!.split("|").toTypedArray()
            if (ss1[0] != "-") {
                prize4CountView?.text = ss1[0]
            } else {
                prize4CountView?.text = ss1[0]
            }
            prize4AmountView?.text = "$" + ss1[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        // These fields are copied as they are, without parsing or guarding.
        lottoIdView?.text = lottoData?.id
        dateView?.text = lottoData?.date
        drawDateView?.text = lottoData?.drawNumber
    }

    /**
     * True when the screen already had the required orientation in onCreate; false when a change
     * had to be requested.
     */
    private var fixedOrientation = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The portraitOnly resource picks the orientation: portrait when true, landscape
        // otherwise. A mismatch requests a change, which may recreate the activity; only a match
        // sets fixedOrientation.
        val cOrientation = this.resources.configuration.orientation
        if (this.resources.getBoolean(BoolRes.portraitOnly)) {
            if (cOrientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            } else {
                fixedOrientation = true
            }
        } else {
            if (cOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            } else {
                fixedOrientation = true
            }
        }
        setContentView(LayoutIds.activityDetail39)

        // getString falls back to "0" when the extra is missing. With no extras at all, the safe
        // call leaves lottoId null rather than throwing.
        val bundle = intent.extras
        try {
            lottoId = bundle?.getString("lotto_id", "0")
        } catch (e: NullPointerException) {
            lottoId = "0"
        }

        // Each cast throws if the layout lacks the id or the view is not a TextView, so the layout
        // must provide every one of these views.
        firstNumberView = findViewById<View?>(ViewIds.number1) as TextView
        secondNumberView = findViewById<View?>(ViewIds.number2) as TextView
        thirdNumberView = findViewById<View?>(ViewIds.number3) as TextView
        fourthNumberView = findViewById<View?>(ViewIds.number4) as TextView
        fifthNumberView = findViewById<View?>(ViewIds.number5) as TextView
        dateView = findViewById<View?>(ViewIds.date) as TextView
        drawDateView = findViewById<View?>(ViewIds.drawDate) as TextView

        prize1CountView = findViewById<View?>(ViewIds.prize1Count) as TextView
        prize2CountView = findViewById<View?>(ViewIds.prize2Count) as TextView
        prize3CountView = findViewById<View?>(ViewIds.prize3Count) as TextView
        prize4CountView = findViewById<View?>(ViewIds.prize4Count) as TextView

        prize1AmountView = findViewById<View?>(ViewIds.prize1Amount) as TextView
        prize2AmountView = findViewById<View?>(ViewIds.prize2Amount) as TextView
        prize3AmountView = findViewById<View?>(ViewIds.prize3Amount) as TextView
        prize4AmountView = findViewById<View?>(ViewIds.prize4Amount) as TextView

        // Any failure while building or attaching the banner, such as the container not being a
        // RelativeLayout, is swallowed so the rest of the screen still loads.
        try {
            // Ad Google
            val mAdContainer = findViewById<View?>(ViewIds.adContainer)
            val mAdView = AdBannerBuilder(this, false).build()
            (mAdContainer as RelativeLayout).addView(mAdView)
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        } catch (e: Exception) {
        }

        // 取得開獎號碼資訊
        FetchDetailTask().execute()

        AnalyticsHelper.trackScreen(this)
    }

    /**
     * Runs the fetch off the main thread. onPreExecute shows a modal dialog, doInBackground stores
     * the draws in resultArray, and onPostExecute reads that field on the main thread, fills
     * lottoData and dismisses the dialog. As an inner class it uses the activity's lottoId and
     * lottoData directly.
     */
    @SuppressLint("StaticFieldLeak")
    inner class FetchDetailTask : AsyncTask<String, Void, String>() {
        private var resultArray: JSONArray? = null
        private var progressDialog: ProgressDialog? = null

        /**
         * Returns "p" when fetchDraws gave a non-null array. It returns "np" when fetchDraws gave
         * null or threw, which includes a null lottoId failing the !! check. onPostExecute checks
         * this string before it touches resultArray.
         */
        override fun doInBackground(vararg urls: String): String {
            var status: String
            try {
                resultArray = LottoApi.fetchDraws(2, (lottoId)!!)
                status = if (resultArray != null)
                    "p"
                else
                    "np"
            } catch (e: Exception) {
                status = "np"
            }
            try {
                // Keeps the worker busy for 500 ms more before the result is posted. An
                // interruption only ends the wait early and clears any interrupt status.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return status
        }

        override fun onPostExecute(result: String) {
            if (result == "p") {
                // Each element replaces lottoData, so only the last draw in the array is shown. An
                // empty array leaves lottoData as it was before the loop, null on the first load, and
                // then nothing is shown.
                var i = 0
                // The !! holds here because "p" is returned only when resultArray was non-null.
                val length = resultArray!!.length()
                while (i < length) {
                    val lotto = resultArray!!.getJSONObject(i)
                    lottoData = FiveNumberDraw()
                    lottoData?.id = lotto.getString("id")
                    lottoData?.date = lotto.getString("date")
                    lottoData?.draw = lotto.getString("draw")
                    lottoData?.draw2 = lotto.getString("draw2")
                    lottoData?.drawNumber = lotto.getString("drawnumber")
                    lottoData?.txtDate = lotto.getString("txtdate")
                    lottoData?.jackpot1 = lotto.getString("jackpot1")
                    lottoData?.jackpot2 = lotto.getString("jackpot2")
                    lottoData?.jackpot3 = lotto.getString("jackpot3")
                    lottoData?.jackpot4 = lotto.getString("jackpot4")
                    i += 1
                }
                if (lottoData != null) showLottoDetails()
            }
            try {
                // If the dialog was never created, the !! throws and the catch ignores it, as it
                // ignores any error while dismissing.
                if (progressDialog!!.isShowing) {
                    progressDialog?.dismiss()
                }
            } catch (e: Exception) {
            }
        }

        override fun onPreExecute() {
            try {
                // Shows an indeterminate dialog with an empty title. If showing it fails,
                // progressDialog stays null, which onPostExecute tolerates.
                progressDialog = ProgressDialog.show(
                    this@Detail39Activity,
                    "",
                    this@Detail39Activity.resources.getString(StringIds.loadingMessage),
                    true
                )
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val params = Bundle()
        // Logs a screen view on every resume, including returns from other screens, separately
        // from the trackScreen call in onCreate. The safe call skips logging when
        // MyApplication.analytics is null.
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Detail39Screen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Detail39Activity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

}
