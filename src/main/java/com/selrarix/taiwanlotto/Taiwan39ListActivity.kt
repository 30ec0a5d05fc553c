/*
 * Shows a list of past draws fetched from LottoApi and opens Detail39Activity for the row tapped.
 * onCreate fixes the orientation, inflates the list layout, sets a fixed title, adds a banner ad
 * and starts LottoLoadTask. The task shows a loading dialog and fetches a JSONArray on a worker
 * thread. On the UI thread it then maps each object to a FiveNumberDraw in lottoList and binds the
 * list to the ListView through FiveNumberResultAdapter. lottoList is shared between the task and
 * onItemClick, which relies on its order matching the rows to find the tapped draw's id.
 */
package com.selrarix.taiwanlotto

import analytics.AnalyticsHelper
import res.BoolRes
import res.LayoutIds
import res.StringIds
import res.ViewIds
import ads.AdBannerBuilder
import model.FiveNumberDraw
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
import app.adapters.FiveNumberResultAdapter
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.ArrayList
import org.json.JSONArray

class Taiwan39ListActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    var listView: ListView? = null
    /**
     * Stays null until a successful load replaces it; its indices match the ListView rows.
     */
    var lottoList: ArrayList<FiveNumberDraw>? = null
    /**
     * True only when the device was already in the wanted orientation and no request was made.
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
        // Phones get landscape and tablets portrait; requestedOrientation is set only when the
        // current orientation differs from that target.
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
        mainTitle.text = "\u4eca\u5f69539"
        // Errors in building, attaching or loading the banner are swallowed so that ads never stop
        // the list from loading.
        try {
            val layout = findViewById<View>(ViewIds.adContainer)
            val mAdView = AdBannerBuilder(this, false).build()
            (layout as RelativeLayout).addView(mAdView)
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        } catch (ex: Exception) {
        }
        // Runs after the ListView is found, since the task's populateList sets its adapter.
        LottoLoadTask().execute()
        AnalyticsHelper.trackScreen(this)
    }

    /**
     * A row's position is its index in lottoList, so e.g. position 0 sends the id of the first
     * draw in the JSON array as "lotto_id".
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        val detailIntent = Intent(this, Detail39Activity::class.java)
        val resultDraw = lottoList?.get(position)
        detailIntent.putExtra("lotto_id", resultDraw?.id)
        startActivity(detailIntent)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Sends a screen_view event with fixed name and class each time the screen resumes; nothing is
     * sent when MyApplication.analytics is null.
     */
    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Taiwan39Screen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Taiwan39Activity")
        val analytics = MyApplication.analytics
        analytics?.logEvent("screen_view", params)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The result string is a status: "p" when draws holds a fetched array, "np" otherwise; draws
     * is written on the worker thread and read in onPostExecute on the UI thread.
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
         * A failure to show the dialog leaves progressDialog null rather than stopping the load.
         */
        override fun onPreExecute() {
            try {
                progressDialog = ProgressDialog.show(
                    this@Taiwan39ListActivity, "", resources.getString(
                        StringIds.loadingMessage
                    ), true
                )
            } catch (ex: NullPointerException) {
            } catch (ex: IllegalStateException) {
            }
        }

        /**
         * Requests with argument 2; "p" is returned only for a non-null array, and both a null
         * result and an exception give "np". The 500 ms pause happens in every case.
         */
        private fun loadDraws(): String? {
            var status = "np"
            try {
                draws = LottoApi.fetchDraws(2)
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
         * The dialog is dismissed whether or not data arrived; a null progressDialog makes !!
         * throw, and the catch turns that into a no-op.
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
         * lottoList is reset to an empty list first; if draws is null it stays empty and no
         * adapter is set. Each JSON object yields one FiveNumberDraw, and a missing key makes
         * getString throw JSONException.
         */
        private fun populateList(draws: JSONArray?) {
            lottoList = ArrayList()
            var i = 0
            if (draws != null) {
                val len = draws.length()
                while (i < len) {
                    val draw = draws.getJSONObject(i)
                    val lottoDraw = FiveNumberDraw()
                    lottoDraw.id = draw.getString("id")
                    lottoDraw.date = draw.getString("date")
                    lottoDraw.draw = draw.getString("draw")
                    lottoDraw.draw2 = draw.getString("draw2")
                    lottoDraw.drawNumber = draw.getString("drawnumber")
                    lottoDraw.txtDate = draw.getString("txtdate")
                    lottoDraw.jackpot1 = draw.getString("jackpot1")
                    lottoDraw.jackpot2 = draw.getString("jackpot2")
                    lottoDraw.jackpot3 = draw.getString("jackpot3")
                    lottoDraw.jackpot4 = draw.getString("jackpot4")
                    lottoList?.add(lottoDraw)
                    i++
                }

                // The adapter wraps the same list the click handler reads, keeping row positions
                // and list indices in step.
                val adapter: FiveNumberResultAdapter = FiveNumberResultAdapter(
                    this@Taiwan39ListActivity,
                    LayoutIds.resultRow39,
                    lottoList!!
                )
                listView?.adapter = adapter
            }
        }
    }

    companion object {
        private var screenTitle = ""
    }
}
