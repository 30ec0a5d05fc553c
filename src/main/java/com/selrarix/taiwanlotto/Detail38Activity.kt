/*
 * Shows one lottery draw fetched from a remote API. onCreate fixes the screen orientation, binds
 * the ball, date and prize views, adds a banner ad and starts LoadDrawTask. The task shows a
 * progress dialog and fetches a JSON array for the lotto_id taken from the intent. On the UI
 * thread it copies the array's last element into the shared lottoDraw field. updateViews then
 * reads lottoDraw to fill six balls, a special ball and eight prize rows, hiding any ball whose
 * value is missing or not a number.
 */
package com.selrarix.taiwanlotto

import res.BoolRes
import res.LayoutIds
import res.StringIds
import res.ViewIds

import model.Lotto39Draw

import api.LottoApi

import ads.AdBannerBuilder

import analytics.AnalyticsHelper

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

class Detail38Activity : AppCompatActivity() {
    /**
     * Taken from the intent extra "lotto_id". It stays null when the intent carries no extras at
     * all, which makes the fetch in doInBackground throw and report "np".
     */
    private var lottoId: String? = null
    /**
     * First of six ball views, filled in order from the dash-separated parts of the draw string.
     */
    private var ball1: TextView? = null
    private var ball2: TextView? = null
    private var ball3: TextView? = null
    private var ball4: TextView? = null
    private var ball5: TextView? = null
    private var ball6: TextView? = null
    /**
     * Filled with draw2 as it is, without number parsing.
     */
    private var specialBall: TextView? = null
    // Never bound to a view in onCreate
    private var drawDate: TextView? = null
    private var drawTxtDate: TextView? = null
    private var drawNumber: TextView? = null
    /**
     * Name and amount views pair by number: prizeN shows the two halves of jackpotN.
     */
    private var prize1Name: TextView? = null
    private var prize2Name: TextView? = null
    private var prize3Name: TextView? = null
    private var prize4Name: TextView? = null
    private var prize5Name: TextView? = null
    private var prize6Name: TextView? = null
    private var prize7Name: TextView? = null
    private var prize8Name: TextView? = null
    private var prize1Amount: TextView? = null
    private var prize2Amount: TextView? = null
    private var prize3Amount: TextView? = null
    private var prize4Amount: TextView? = null
    private var prize5Amount: TextView? = null
    private var prize6Amount: TextView? = null
    private var prize7Amount: TextView? = null
    private var prize8Amount: TextView? = null
    /**
     * Set only in onPostExecute on the UI thread and read by updateViews. It stays null until a
     * fetch succeeds with a non-empty array.
     */
    private var lottoDraw: Lotto39Draw? = null
    /**
     * True only when the screen already had the wanted orientation at creation; when a change has
     * to be requested, it stays false.
     */
    private var orientationLocked = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // portraitOnly picks the wanted orientation. A request is made only when the current
        // orientation differs, since requesting a change can lead the system to recreate the
        // activity.
        val orientation = resources.configuration.orientation
        val portraitOnly = resources.getBoolean(BoolRes.portraitOnly)
        if (portraitOnly) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                orientationLocked = true
            }
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                orientationLocked = true
            }
        }
        // The layout must be set before any findViewById below, or each lookup returns null and
        // the non-null casts throw.
        setContentView(LayoutIds.activityDetail38)
        val bundle = intent.extras
        try {
            // A missing key yields "0"; only an intent without extras leaves lottoId null.
            lottoId = bundle?.getString("lotto_id", "0")
        } catch (e: NullPointerException) {
            lottoId = "0"
        }
        // Every view is bound before the task starts, so updateViews finds them set when the
        // result arrives.
        ball1 = findViewById<View>(ViewIds.ball1) as TextView
        ball2 = findViewById<View>(ViewIds.ball2) as TextView
        ball3 = findViewById<View>(ViewIds.ball3) as TextView
        ball4 = findViewById<View>(ViewIds.ball4) as TextView
        ball5 = findViewById<View>(ViewIds.ball5) as TextView
        ball6 = findViewById<View>(ViewIds.ball6) as TextView
        specialBall = findViewById<View>(ViewIds.specialBall) as TextView
        drawTxtDate = findViewById<View>(ViewIds.drawTxtDate) as TextView
        drawNumber = findViewById<View>(ViewIds.drawNumber) as TextView
        prize1Name = findViewById<View>(ViewIds.prize1Name) as TextView
        prize2Name = findViewById<View>(ViewIds.prize2Name) as TextView
        prize3Name = findViewById<View>(ViewIds.prize3Name) as TextView
        prize4Name = findViewById<View>(ViewIds.prize4Name) as TextView
        prize5Name = findViewById<View>(ViewIds.prize5Name) as TextView
        prize6Name = findViewById<View>(ViewIds.prize6Name) as TextView
        prize7Name = findViewById<View>(ViewIds.prize7Name) as TextView
        prize8Name = findViewById<View>(ViewIds.prize8Name) as TextView
        prize1Amount = findViewById<View>(ViewIds.prize1Amount) as TextView
        prize2Amount = findViewById<View>(ViewIds.prize2Amount) as TextView
        prize3Amount = findViewById<View>(ViewIds.prize3Amount) as TextView
        prize4Amount = findViewById<View>(ViewIds.prize4Amount) as TextView
        prize5Amount = findViewById<View>(ViewIds.prize5Amount) as TextView
        prize6Amount = findViewById<View>(ViewIds.prize6Amount) as TextView
        prize7Amount = findViewById<View>(ViewIds.prize7Amount) as TextView
        prize8Amount = findViewById<View>(ViewIds.prize8Amount) as TextView

        // Create an ad.
        try {
            // Any failure in this block is swallowed, for example the container not being a
            // RelativeLayout, so the screen still loads without a banner.
            val adLayoutAds = findViewById<View>(ViewIds.adContainer)
            val adView = AdBannerBuilder(this, false).build()
            (adLayoutAds as RelativeLayout).addView(adView)

            // Create ad request
            val adRequest = AdRequest.Builder().build()

            // Start loading the ad
            adView.loadAd(adRequest)
        } catch (ignored: Exception) {
        }
        // The result arrives later on the UI thread through onPostExecute, so the views show their
        // layout contents until then.
        LoadDrawTask().execute()

        // Runs right after the task is started and does not wait for the fetch.
        AnalyticsHelper.trackScreen(this)
    }

    /**
     * Fills the views from lottoDraw. onPostExecute calls it only after checking that lottoDraw is
     * not null.
     */
    private fun updateViews() {
        // Example: "03-11-25-30-33-38" splits into six parts, and each part is parsed to an Int
        // and back, so "03" shows as "3".
        var strNums = lottoDraw?.draw!!.split("-").toTypedArray()
        try {
            // A part that is missing (fewer than six parts) or not a number hides only that ball;
            // the other balls still show.
            ball1?.text = strNums[0].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball1?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball1?.visibility = View.GONE
        }
        try {
            ball2?.text = strNums[1].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball2?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball2?.visibility = View.GONE
        }
        try {
            ball3?.text = strNums[2].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball3?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball3?.visibility = View.GONE
        }
        try {
            ball4?.text = strNums[3].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball4?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball4?.visibility = View.GONE
        }
        try {
            ball5?.text = strNums[4].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball5?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball5?.visibility = View.GONE
        }
        try {
            ball6?.text = strNums[5].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            ball6?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            ball6?.visibility = View.GONE
        }

        // Hide special number if not available
        try {
            specialBall?.text = lottoDraw?.draw2
        } catch (e: ArrayIndexOutOfBoundsException) {
            specialBall?.visibility = View.GONE
        }
        try {
            // Each jackpot string holds a name and an amount split by "|": "A|1,000" sets the name
            // to "A" and the amount to "$1,000". With no "|", the name is set and reading part 1
            // throws, so the amount keeps its previous text. A null jackpot leaves both views
            // unchanged.
            strNums = lottoDraw?.jackpot1!!.split("|").toTypedArray()
            if (strNums[0] != "-") {
                prize1Name?.text = strNums[0]
            } else {
                prize1Name?.text = strNums[0]
            }
            // The amount is shown as received, after a "$" prefix, with no number formatting.
            prize1Amount?.text = "$" + strNums[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        try {
            strNums = lottoDraw?.jackpot2!!.split("|").toTypedArray()
            if (strNums[0] != "-") {
                prize2Name?.text = strNums[0]
            } else {
                prize2Name?.text = strNums[0]
            }
            prize2Amount?.text = "$" + strNums[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        try {
            strNums = lottoDraw?.jackpot3!!.split("|").toTypedArray()
            if (strNums[0] != "-") {
                prize3Name?.text = strNums[0]
            } else {
                prize3Name?.text = strNums[0]
            }
            prize3Amount?.text = "$" + strNums[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        try {
            strNums = lottoDraw?.jackpot4!!.split("|").toTypedArray()
            if (strNums[0] != "-") {
                prize4Name?.text = strNums[0]
            } else {
                prize4Name?.text = strNums[0]
            }
            prize4Amount?.text = "$" + strNums[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        try {
            strNums = lottoDraw?.jackpot5!!.split("|").toTypedArray()
            if (strNums[0] != "-") {
                prize5Name?.text = strNums[0]
            } else {
                prize5Name?.text = strNums[0]
            }
            prize5Amount?.text = "$" + strNums[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        try {
            strNums = lottoDraw?.jackpot6!!.split("|").toTypedArray()
            if (strNums[0] != "-") {
                prize6Name?.text = strNums[0]
            } else {
                prize6Name?.text = strNums[0]
            }
            prize6Amount?.text = "$" + strNums[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        try {
            strNums = lottoDraw?.jackpot7!!.split("|").toTypedArray()
            if (strNums[0] != "-") {
                prize7Name?.text = strNums[0]
            } else {
                prize7Name?.text = strNums[0]
            }
            prize7Amount?.text = "$" + strNums[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
        try {
            strNums = lottoDraw?.jackpot8!!.split("|").toTypedArray()
            if (strNums[0] != "-") {
                prize8Name?.text = strNums[0]
            } else {
                prize8Name?.text = strNums[0]
            }
            prize8Amount?.text = "$" + strNums[1]
        } catch (ignored: NullPointerException) {
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }

        drawDate?.text = lottoDraw?.date
        // txtDate and drawNumber are shown exactly as the API returned them.
        drawTxtDate?.text = lottoDraw?.txtDate
        drawNumber?.text = lottoDraw?.drawNumber
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. drawArray is written in the background and read afterwards, an order that AsyncTask
     * guarantees.
     */
    inner class LoadDrawTask : AsyncTask<String, Void, String>() {
        private var progressDialog: ProgressDialog? = null
        /**
         * Non-null only after a fetch that returned an array. onPostExecute reads it only when the
         * result is "p".
         */
        private var drawArray: JSONArray? = null
        override fun doInBackground(vararg urls: String): String {
            var result: String
            try {
                // lottoId!! throws when lottoId is null. Like any API failure, that exception is
                // caught below and becomes "np".
                drawArray = LottoApi.fetchDraws(3, lottoId!!)
                result = if (drawArray != null) "p" else "np"
            } catch (e: Exception) {
                result = "np"
            }
            try {
                // A fixed half-second pause follows every fetch, whether it succeeded or not,
                // before the result goes to onPostExecute. An interrupt just ends the pause early.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return result
        }

        override fun onPostExecute(result: String) {
            // Only "p" (a non-null array) leads to display. On "np" the views keep their current
            // contents and only the dialog is dismissed.
            if (result == "p") {
                // lottoDraw is replaced on each pass, so only the last object in the array is
                // displayed. An empty array sets none, and nothing is shown.
                val jsonArraySize = drawArray!!.length()
                for (i in 0 until jsonArraySize) {
                    val drawObject = drawArray!!.getJSONObject(i)
                    // Each element gets a fresh object, filled from the same fifteen keys.
                    lottoDraw = Lotto39Draw()
                    lottoDraw?.id = drawObject.getString("id")
                    lottoDraw?.date = drawObject.getString("date")
                    lottoDraw?.draw = drawObject.getString("draw")
                    lottoDraw?.draw2 = drawObject.getString("draw2")
                    lottoDraw?.draw3 = drawObject.getString("draw3")
                    lottoDraw?.drawNumber = drawObject.getString("drawnumber")
                    lottoDraw?.txtDate = drawObject.getString("txtdate")
                    lottoDraw?.jackpot1 = drawObject.getString("jackpot1")
                    lottoDraw?.jackpot2 = drawObject.getString("jackpot2")
                    lottoDraw?.jackpot3 = drawObject.getString("jackpot3")
                    lottoDraw?.jackpot4 = drawObject.getString("jackpot4")
                    lottoDraw?.jackpot5 = drawObject.getString("jackpot5")
                    lottoDraw?.jackpot6 = drawObject.getString("jackpot6")
                    lottoDraw?.jackpot7 = drawObject.getString("jackpot7")
                    lottoDraw?.jackpot8 = drawObject.getString("jackpot8")
                }
                if (lottoDraw != null) updateViews()
            }
            try {
                // If show failed in onPreExecute, progressDialog is null and the !! throws, which
                // the catch absorbs. The dialog is dismissed on both result paths.
                if (progressDialog!!.isShowing) {
                    progressDialog?.dismiss()
                }
            } catch (ignored: Exception) {
            }
        }

        override fun onPreExecute() {
            try {
                // Shows an indeterminate dialog with an empty title on the UI thread before the
                // fetch starts. If showing fails, progressDialog stays null.
                progressDialog = ProgressDialog.show(this@Detail38Activity, "", getResources().getString(StringIds.loadingMessage), true)
            } catch (ignored: NullPointerException) {
            } catch (ignored: IllegalStateException) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a SCREEN_VIEW event on every resume, including the first one after onCreate. When
        // MyApplication.analytics is null, the safe call sends nothing.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Detail38Screen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Detail38Activity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
