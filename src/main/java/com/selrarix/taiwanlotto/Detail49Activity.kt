/*
 * Shows the details of one 49-number lottery draw. onCreate sets the orientation, reads the id
 * extra, binds the number and prize TextViews, adds a banner ad and starts LottoLoadTask. The task
 * fetches a JSON array for that id off the main thread, then on the main thread builds a
 * Draw49Record into lottoRecord and calls populateViews. populateViews fills the views from a
 * dash-separated draw string and pipe-separated prize strings. lottoRecord is the state shared by
 * the task and the view code, so populateViews must run only after it has been set.
 */
package com.selrarix.taiwanlotto

import res.BoolRes
import res.LayoutIds
import res.StringIds
import res.ViewIds
import ads.AdBannerBuilder
import analytics.AnalyticsHelper
import model.Draw49Record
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

class Detail49Activity : AppCompatActivity() {
    /**
     * Set once in onCreate before the task starts. doInBackground reads it with !!, so a null id
     * makes the fetch path report failure ("np") and nothing is shown.
     */
    private var lottoId: String? = null
    private var firstNumber: TextView? = null
    private var secondNumber: TextView? = null
    private var thirdNumber: TextView? = null
    private var fourthNumber: TextView? = null
    private var fifthNumber: TextView? = null
    private var sixthNumber: TextView? = null
    private var specialNumber: TextView? = null
    private var dateText: TextView? = null
    private var idText: TextView? = null
    private var dateAltText: TextView? = null
    private var prize1Label: TextView? = null
    private var prize2Label: TextView? = null
    private var prize3Label: TextView? = null
    private var prize4Label: TextView? = null
    private var prize5Label: TextView? = null
    private var prize6Label: TextView? = null
    private var prize7Label: TextView? = null
    private var prize8Label: TextView? = null
    private var prize1Amount: TextView? = null
    private var prize2Amount: TextView? = null
    private var prize3Amount: TextView? = null
    private var prize4Amount: TextView? = null
    private var prize5Amount: TextView? = null
    private var prize6Amount: TextView? = null
    private var prize7Amount: TextView? = null
    private var prize8Amount: TextView? = null
    /**
     * Written only by LottoLoadTask.onPostExecute and read by populateViews; it stays null until a
     * fetch returns at least one object.
     */
    private var lottoRecord: Draw49Record? = null
    /**
     * Becomes true only when the device is already in the orientation the resource asks for, so no
     * orientation request is made.
     */
    private var orientationApplied = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orientation = resources.configuration.orientation
        // Lock the screen orientation according to the bool resource
        if (resources.getBoolean(BoolRes.portraitOnly)) {
            // The request is only made when the current orientation differs; onCreate still goes
            // on to bind views and start the task either way.
            if (orientation != Configuration.ORIENTATION_PORTRAIT) setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ) else orientationApplied = true
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            ) else orientationApplied = true
        }
        setContentView(LayoutIds.activityDetail49)
        val extras = intent.extras
        try {
            // getString with a default returns "0" when the extras lack "lotto_id", but missing
            // extras leave lottoId null.
            lottoId = if (extras != null) extras.getString("lotto_id", "0") else null
        } catch (e: NullPointerException) {
            lottoId = "0"
        }
        // Each cast needs the id to exist in the layout and be a TextView; a missing view makes
        // the cast of null throw here, before the task starts.
        firstNumber = findViewById<View>(ViewIds.firstNumber) as TextView
        secondNumber = findViewById<View>(ViewIds.secondNumber) as TextView
        thirdNumber = findViewById<View>(ViewIds.thirdNumber) as TextView
        fourthNumber = findViewById<View>(ViewIds.fourthNumber) as TextView
        fifthNumber = findViewById<View>(ViewIds.fifthNumber) as TextView
        sixthNumber = findViewById<View>(ViewIds.sixthNumber) as TextView
        specialNumber = findViewById<View>(ViewIds.specialNumber) as TextView
        idText = findViewById<View>(ViewIds.idText) as TextView
        dateAltText = findViewById<View>(ViewIds.dateAltText) as TextView
        prize1Label = findViewById<View>(ViewIds.prize1Label) as TextView
        prize2Label = findViewById<View>(ViewIds.prize2Label) as TextView
        prize3Label = findViewById<View>(ViewIds.prize3Label) as TextView
        prize4Label = findViewById<View>(ViewIds.prize4Label) as TextView
        prize5Label = findViewById<View>(ViewIds.prize5Label) as TextView
        prize6Label = findViewById<View>(ViewIds.prize6Label) as TextView
        prize7Label = findViewById<View>(ViewIds.prize7Label) as TextView
        prize8Label = findViewById<View>(ViewIds.prize8Label) as TextView
        prize1Amount = findViewById<View>(ViewIds.prize1Amount) as TextView
        prize2Amount = findViewById<View>(ViewIds.prize2Amount) as TextView
        prize3Amount = findViewById<View>(ViewIds.prize3Amount) as TextView
        prize4Amount = findViewById<View>(ViewIds.prize4Amount) as TextView
        prize5Amount = findViewById<View>(ViewIds.prize5Amount) as TextView
        prize6Amount = findViewById<View>(ViewIds.prize6Amount) as TextView
        prize7Amount = findViewById<View>(ViewIds.prize7Amount) as TextView
        prize8Amount = findViewById<View>(ViewIds.prize8Amount) as TextView

        // Any failure while building, attaching or loading the banner is swallowed, so the ad
        // never stops the draw from loading.
        try {
            val banner = findViewById<RelativeLayout>(ViewIds.adContainer)
            val adView = AdBannerBuilder(this, false).build()
            banner.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
        }
        // Started only after every view is bound, because onPostExecute calls populateViews, which
        // writes to those fields.
        LottoLoadTask().execute()
        AnalyticsHelper.trackScreen(this)
    }

    /**
     * Needs lottoRecord and its draw to be non-null, since the split below is outside any try. For
     * example, draw "03-15-22-31-40-49" shows 3, 15, 22, 31, 40 and 49, because toInt drops the
     * leading zero. A shorter draw such as "3-15-22" hides the fourth to sixth views, and a
     * non-numeric part such as "x" hides only its own view.
     */
    private fun populateViews() {
        val rec = lottoRecord
        val nums = lottoRecord?.draw!!.split("-").toTypedArray()
        try {
            firstNumber?.text = nums[0].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            firstNumber?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            firstNumber?.visibility = View.GONE
        }
        try {
            secondNumber?.text = nums[1].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            secondNumber?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            secondNumber?.visibility = View.GONE
        }
        try {
            thirdNumber?.text = nums[2].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            thirdNumber?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            thirdNumber?.visibility = View.GONE
        }
        try {
            fourthNumber?.text = nums[3].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            fourthNumber?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            fourthNumber?.visibility = View.GONE
        }
        try {
            fifthNumber?.text = nums[4].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            fifthNumber?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            fifthNumber?.visibility = View.GONE
        }
        try {
            sixthNumber?.text = nums[5].toInt().toString() + ""
        } catch (e: ArrayIndexOutOfBoundsException) {
            sixthNumber?.visibility = View.GONE
        } catch (e: NumberFormatException) {
            sixthNumber?.visibility = View.GONE
        }
        try {
            // The special number is shown exactly as received, with no integer parsing, so a
            // leading zero is kept.
            specialNumber?.text = lottoRecord?.draw2
        } catch (e: ArrayIndexOutOfBoundsException) {
            specialNumber?.visibility = View.GONE
        }

        // Prize 1
        try {
            // A jackpot string is split on "|": "2|1,000" sets the label to "2" and the amount to
            // "$1,000". Without a "|", the label is set but the index 1 read throws, so the amount
            // keeps its layout text. A null jackpot throws at !! and leaves both views unchanged.
            val p1 = lottoRecord?.jackpot1!!.split("|").toTypedArray()
            if (p1[0] != "-") {
                prize1Label?.text = p1[0]
            } else {
                prize1Label?.text = p1[0]
            }
            prize1Amount?.text = "$" + p1[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        // Prize 2
        try {
            val p2 = lottoRecord?.jackpot2!!.split("|").toTypedArray()
            if (p2[0] != "-") {
                prize2Label?.text = p2[0]
            } else {
                prize2Label?.text = p2[0]
            }
            prize2Amount?.text = "$" + p2[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        // Prize 3
        try {
            val p3 = lottoRecord?.jackpot3!!.split("|").toTypedArray()
            if (p3[0] != "-") {
                prize3Label?.text = p3[0]
            } else {
                prize3Label?.text = p3[0]
            }
            prize3Amount?.text = "$" + p3[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        // Prize 4
        try {
            val p4 = lottoRecord?.jackpot4!!.split("|").toTypedArray()
            if (p4[0] != "-") {
                prize4Label?.text = p4[0]
            } else {
                prize4Label?.text = p4[0]
            }
            prize4Amount?.text = "$" + p4[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        // Prize 5
        try {
            val p5 = lottoRecord?.jackpot5!!.split("|").toTypedArray()
            if (p5[0] != "-") {
                prize5Label?.text = p5[0]
            } else {
                prize5Label?.text = p5[0]
            }
            prize5Amount?.text = "$" + p5[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        // Prize 6
        try {
            val p6 = lottoRecord?.jackpot6!!.split("|").toTypedArray()
            if (p6[0] != "-") {
                prize6Label?.text = p6[0]
            } else {
                prize6Label?.text = p6[0]
            }
            prize6Amount?.text = "$" + p6[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        // Prize 7
        try {
            val p7 = lottoRecord?.jackpot7!!.split("|").toTypedArray()
            if (p7[0] != "-") {
                prize7Label?.text = p7[0]
            } else {
                prize7Label?.text = p7[0]
            }
            prize7Amount?.text = "$" + p7[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        // Prize 8
        try {
            val p8 = lottoRecord?.jackpot8!!.split("|").toTypedArray()
            if (p8[0] != "-") {
                prize8Label?.text = p8[0]
            } else {
                prize8Label?.text = p8[0]
            }
            prize8Amount?.text = "$" + p8[1]
        } catch (e: NullPointerException) {
        } catch (e: ArrayIndexOutOfBoundsException) {
        }

        dateText?.text = rec?.date
        // The id and date are shown as received, without parsing or formatting.
        idText?.text = rec?.id
        dateAltText?.text = rec?.date
    }

    /**
     * Logs a Firebase SCREEN_VIEW event on every resume, not just on creation as the trackScreen
     * call in onCreate does. Logging is skipped when MyApplication.analytics is null.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString("screen_name", "Detail49Screen")
        bundle.putString("screen_class", "Detail49Activity")
        val instance = MyApplication.analytics
        if (instance != null) {
            instance.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    /**
     * Loads the draw for lottoId. doInBackground returns the marker "p" when an array was fetched
     * and "np" otherwise, and the results field carries that array from the background thread to
     * onPostExecute.
     */
    inner class LottoLoadTask : AsyncTask<String?, Void?, String>() {
        private var progressDialog: ProgressDialog? = null
        private var results: JSONArray? = null

        override fun onPreExecute() {
            try {
                // Shows an indeterminate dialog with the loading text. If showing fails,
                // progressDialog stays null, and the null check in onPostExecute then skips the
                // dismiss.
                progressDialog =
                    ProgressDialog.show(this@Detail49Activity, "", resources.getString(
                        StringIds.loadingMessage
                    ), true)
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            }
        }

        /**
         * Any exception, including a null lottoId at the !!, gives "np", as does a null return
         * from fetchDraws. Only a non-null array gives "p".
         */
        protected override fun doInBackground(vararg params: String?): String {
            var result = "np"
            try {
                val id = lottoId!!
                results = LottoApi.fetchDraws(0, id)
                if (results != null) result = "p"
            } catch (e: Exception) {
                result = "np"
            }
            try {
                // Waits 500 ms on the background thread after the fetch, so onPostExecute runs at
                // least half a second after the request. If the wait is interrupted, the task
                // returns at once with the interrupted flag cleared.
                Thread.sleep(500)
            } catch (ignored: InterruptedException) {
                Thread.interrupted()
            }
            return result
        }

        override fun onPostExecute(result: String) {
            if (result == "p") {
                // results is non-null here, because doInBackground sets "p" only after checking
                // it.
                val resultLength = results!!.length()
                // Each element overwrites lottoRecord, so only the last object in the array is
                // shown. An empty array leaves lottoRecord as it was, null on first load, and then
                // nothing is shown.
                for (i in 0 until resultLength) {
                    // Every object must hold all fifteen keys read below. getString throws
                    // JSONException on a missing key, and nothing in this method catches it.
                    val o = results!!.getJSONObject(i)
                    lottoRecord = Draw49Record()
                    lottoRecord?.id = o.getString("id")
                    lottoRecord?.date = o.getString("date")
                    lottoRecord?.draw = o.getString("draw")
                    lottoRecord?.draw2 = o.getString("draw2")
                    lottoRecord?.draw3 = o.getString("draw3")
                    lottoRecord?.drawNumber = o.getString("drawnumber")
                    lottoRecord?.txtDate = o.getString("txtdate")
                    lottoRecord?.jackpot1 = o.getString("jackpot1")
                    lottoRecord?.jackpot2 = o.getString("jackpot2")
                    lottoRecord?.jackpot3 = o.getString("jackpot3")
                    lottoRecord?.jackpot4 = o.getString("jackpot4")
                    lottoRecord?.jackpot5 = o.getString("jackpot5")
                    lottoRecord?.jackpot6 = o.getString("jackpot6")
                    lottoRecord?.jackpot7 = o.getString("jackpot7")
                    lottoRecord?.jackpot8 = o.getString("jackpot8")
                }
                // Guards populateViews against the empty-array case, where no record was ever
                // built.
                if (lottoRecord != null) populateViews()
            }
            try {
                // Runs for both "p" and "np", so the dialog is dismissed whether or not the fetch
                // succeeded, and any exception from dismissing is swallowed.
                if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}
