/*
 * Shows a list of past draws fetched from LottoApi and opens Detail38Activity for the row tapped.
 * onCreate fixes the screen orientation, inflates the list layout, sets a fixed title, attaches a
 * banner ad and starts LottoLoadTask. The task shows a loading dialog on the UI thread and fetches
 * a JSONArray on a worker thread. Back on the UI thread, it turns each JSON object into a
 * Lotto39Draw, stores them in lottoList and binds them to the ListView through
 * SixNumberResultAdapter. lottoList is the state the task and the click handler share: its order
 * matches the rows, so onItemClick reads the tapped draw's id from it.
 */
package com.selrarix.taiwanlotto

import analytics.AnalyticsHelper
import res.BoolRes
import res.LayoutIds
import res.StringIds
import res.ViewIds
import ads.AdBannerBuilder
import model.Lotto39Draw
import api.LottoApi
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.adapters.SixNumberResultAdapter
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.ArrayList
import org.json.JSONArray

class Taiwan38ListActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    var listView: ListView? = null
    /**
     * Null until the first successful load; afterwards its order matches the ListView rows, which
     * is what lets onItemClick index it by position.
     */
    var lottoList: ArrayList<Lotto39Draw>? = null
    /**
     * Set true only when the device already had the wanted orientation, so no change was
     * requested.
     */
    private var orientationSet = false
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onClick(view: View?) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lock the orientation: portrait when the flag is set, landscape otherwise
        val currentOrientation = resources.configuration.orientation
        // Phones (isTablet false) are asked for landscape and tablets for portrait; a request is
        // made only when the current orientation differs, otherwise orientationSet records the
        // match.
        val isTablet = resources.getBoolean(BoolRes.isTablet)
        if (!isTablet) {
            if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                orientationSet = true
            }
        } else {
            if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                orientationSet = true
            }
        }
        setContentView(LayoutIds.listScreen)
        val bundle1 = intent.extras
        listView = findViewById<View>(ViewIds.listView) as ListView
        if (listView != null) listView!!.onItemClickListener = this
        val mainTitle = findViewById<View>(ViewIds.titleText) as TextView
        mainTitle.text = "\u5a01\u529b\u5f69"
        // Any failure while building or attaching the banner, including a container that is not a
        // RelativeLayout, is swallowed so the list still loads.
        try {
            val layout = findViewById<View>(ViewIds.adContainer)
            val mAdView = AdBannerBuilder(this, false).build()
            (layout as RelativeLayout).addView(mAdView)
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        } catch (ex: Exception) {
        }
        // Started after setContentView and the listView lookup, because populateList later writes
        // the adapter into listView.
        LottoLoadTask().execute()
        AnalyticsHelper.trackScreen(this)
    }

    /**
     * Rows exist only once populateList has set the adapter, so position is a valid index into
     * lottoList; e.g. tapping the third row sends lottoList[2].id as "lotto_id".
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        val detailIntent = Intent(this, Detail38Activity::class.java)
        val resultDraw = lottoList?.get(position)
        detailIntent.putExtra("lotto_id", resultDraw?.id)
        startActivity(detailIntent)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Logs a screen_view event on every resume, not only on creation; when MyApplication.analytics
     * is null the event is skipped.
     */
    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Taiwan38Screen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Taiwan38Activity")
        val analytics = MyApplication.analytics
        analytics?.logEvent("screen_view", params)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker thread;
     * draws carries the fetched array from the worker to onPostExecute, and the String result is a
     * status flag, "p" for loaded and "np" for not.
     */
    inner class LottoLoadTask : AsyncTask<String?, Void?, String>() {
        private var progressDialog: ProgressDialog? = null
        private var draws: JSONArray? = null
        override fun doInBackground(vararg urls: String?): String? {
            return loadDraws()
        }

        override fun onPostExecute(result: String) {
            finishLoading(result)
        }

        /**
         * If the dialog cannot be shown the exception is dropped and progressDialog stays null,
         * which finishLoading tolerates.
         */
        override fun onPreExecute() {
            try {
                progressDialog = ProgressDialog.show(
                    this@Taiwan38ListActivity, "", resources.getString(
                        StringIds.loadingMessage
                    ), true
                )
            } catch (ex: NullPointerException) {
            } catch (ex: IllegalStateException) {
            }
        }

        /**
         * Status becomes "p" only when fetchDraws(3) returns a non-null array; a null result or
         * any exception leaves "np". The 500 ms sleep runs either way, so a load never finishes
         * sooner than that.
         */
        private fun loadDraws(): String? {
            var status = "np"
            try {
                draws = LottoApi.fetchDraws(3)
                if (draws != null) status = "p"
            } catch (ex: Exception) {
                status = "np"
            }
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return status
        }

        /**
         * On "np" the list is left as it was and only the dialog is dismissed; if progressDialog
         * is null the !! throws and the catch skips the dismiss.
         */
        private fun finishLoading(result: String?) {
            if (result == "p") {
                populateList(draws)
            }
            try {
                if (progressDialog!!.isShowing) {
                    progressDialog?.dismiss()
                }
            } catch (ex: Exception) {
            }
        }

        /**
         * Called only after a "p" status, so draws is non-null here. Each JSON object becomes one
         * Lotto39Draw in array order; every key read must be present, since JSONObject.getString
         * throws JSONException for a missing one.
         */
        private fun populateList(draws: JSONArray?) {
            lottoList = ArrayList()
            val len = draws!!.length()
            var i = 0
            while (i < len) {
                val draw = draws.getJSONObject(i)
                val lottoDraw = Lotto39Draw()
                lottoDraw.id = draw.getString("id")
                lottoDraw.date = draw.getString("date")
                lottoDraw.draw = draw.getString("draw")
                lottoDraw.draw2 = draw.getString("draw2")
                lottoDraw.draw3 = draw.getString("draw3")
                lottoDraw.drawNumber = draw.getString("drawnumber")
                lottoDraw.txtDate = draw.getString("txtdate")
                lottoDraw.jackpot1 = draw.getString("jackpot1")
                lottoDraw.jackpot2 = draw.getString("jackpot2")
                lottoDraw.jackpot3 = draw.getString("jackpot3")
                lottoDraw.jackpot4 = draw.getString("jackpot4")
                lottoDraw.jackpot5 = draw.getString("jackpot5")
                lottoDraw.jackpot6 = draw.getString("jackpot6")
                lottoDraw.jackpot7 = draw.getString("jackpot7")
                lottoDraw.jackpot8 = draw.getString("jackpot8")
                lottoList?.add(lottoDraw)
                i++
            }

            // The adapter gets the same list instance, so row i shows lottoList[i], matching
            // onItemClick's lookup.
            val adapter: SixNumberResultAdapter =
                SixNumberResultAdapter(this@Taiwan38ListActivity, LayoutIds.resultRow38, lottoList!!)
            listView?.adapter = adapter
        }
    }

    companion object {
        private var screenTitle = ""
    }
}
