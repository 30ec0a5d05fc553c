/*
 * Shows a list of past draws fetched from LottoApi and opens Detail3Activity for the row tapped.
 * onCreate locks the orientation, inflates the list layout, sets a fixed title, adds a banner ad
 * and starts LottoLoadTask. The task shows a loading dialog, fetches a JSONArray on a worker
 * thread, then on the UI thread converts each object into a FourNumberDraw in lottoList and binds
 * it through FourNumberResultAdapter. Rows and lottoList share one order, which onItemClick
 * depends on to pass the tapped draw's id.
 */
package com.selrarix.taiwanlotto

import analytics.AnalyticsHelper
import res.BoolRes
import res.LayoutIds
import res.StringIds
import res.ViewIds
import ads.AdBannerBuilder
import model.FourNumberDraw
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
import app.adapters.FourNumberResultAdapter
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.ArrayList
import org.json.JSONArray

class Taiwan3ListActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    var listView: ListView? = null
    /**
     * Null until the task loads data; after that lottoList[i] is the draw shown in row i.
     */
    var lottoList: ArrayList<FourNumberDraw>? = null
    /**
     * Becomes true only when the current orientation already equals the target, so no orientation
     * request is issued.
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
        // Non-tablets target landscape and tablets portrait; a request is made only when the
        // device is not already in the target orientation.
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
        mainTitle.text = "3\u661f\u5f69"
        // Banner setup is best effort: a wrong container type or any other exception is ignored
        // and loading continues.
        try {
            val layout = findViewById<View>(ViewIds.adContainer)
            val mAdView = AdBannerBuilder(this, false).build()
            (layout as RelativeLayout).addView(mAdView)
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        } catch (ex: Exception) {
        }
        // Must follow the listView lookup, because the task's populateList assigns listView's
        // adapter.
        LottoLoadTask().execute()
        AnalyticsHelper.trackScreen(this)
    }

    /**
     * Clicks come only from rows the adapter built from lottoList, so position indexes it
     * directly; e.g. position 4 sends lottoList[4].id.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        val detailIntent = Intent(this, Detail3Activity::class.java)
        val resultDraw = lottoList?.get(position)
        detailIntent.putExtra("lotto_id", resultDraw?.id)
        startActivity(detailIntent)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * A screen_view event is logged on each resume; a null MyApplication.analytics skips it.
     */
    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Taiwan3Screen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Taiwan3Activity")
        val analytics = MyApplication.analytics
        analytics?.logEvent("screen_view", params)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The worker thread fills draws and returns "p" or "np"; onPostExecute, on the UI thread, uses
     * that status to decide whether to build the list.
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
         * If showing the dialog fails, progressDialog remains null and the load still runs.
         */
        override fun onPreExecute() {
            try {
                progressDialog = ProgressDialog.show(
                    this@Taiwan3ListActivity, "", resources.getString(
                        StringIds.loadingMessage
                    ), true
                )
            } catch (ex: NullPointerException) {
            } catch (ex: IllegalStateException) {
            }
        }

        /**
         * fetchDraws(4) must return a non-null array for "p"; null or any exception yields "np".
         * The 500 ms sleep follows in both cases.
         */
        private fun loadDraws(): String? {
            var status = "np"
            try {
                draws = LottoApi.fetchDraws(4)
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
         * On failure nothing is rebuilt and only the dialog is closed; with a null progressDialog
         * the !! throws and the catch ignores it.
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
         * Reached only on "p", so draws is non-null. One FourNumberDraw is built per JSON object
         * in order, and each key read must exist or getString throws JSONException.
         */
        private fun populateList(draws: JSONArray?) {
            lottoList = ArrayList()
            val len = draws!!.length()
            var i = 0
            while (i < len) {
                val draw = draws.getJSONObject(i)
                val lottoDraw = FourNumberDraw()
                lottoDraw.id = draw.getString("id")
                lottoDraw.date = draw.getString("date")
                lottoDraw.draw = draw.getString("draw")
                lottoDraw.drawNumber = draw.getString("drawnumber")
                lottoDraw.txtDate = draw.getString("txtdate")
                lottoDraw.jackpot1 = draw.getString("jackpot1")
                lottoDraw.jackpot2 = draw.getString("jackpot2")
                lottoDraw.jackpot3 = draw.getString("jackpot3")
                lottoDraw.jackpot4 = draw.getString("jackpot4")
                lottoList?.add(lottoDraw)
                i++
            }

            // The adapter holds this same list, so its rows line up with the indices onItemClick
            // uses.
            val adapter: FourNumberResultAdapter =
                FourNumberResultAdapter(this@Taiwan3ListActivity, LayoutIds.resultRow3, lottoList!!)
            listView?.adapter = adapter
        }
    }

    companion object {
        private var screenTitle = ""
    }
}
