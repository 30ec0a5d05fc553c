/*
 * Shows a list of past draws for one lottery game, loaded on a background task, with a banner ad
 * and analytics logging around it. onCreate locks the orientation, inflates the layout, wires the
 * row click listener, sets a fixed heading, adds the ad and starts Draw49LoadTask. The task shows
 * a progress dialog, calls LottoApi.fetchDraws(0) off the main thread, then turns each JSON object
 * into a Draw49Record in items and hands that list to ResultAdapter. A tapped row is looked up in
 * the same items list by position and opened in Detail49Activity.
 */
package com.selrarix.taiwanlotto

import res.BoolRes
import res.LayoutIds
import res.StringIds
import res.ViewIds
import model.Draw49Record
import ads.AdBannerBuilder
import analytics.AnalyticsHelper
import api.LottoApi
import app.adapters.ResultAdapter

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

import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.ArrayList

import org.json.JSONArray

/**
 * The activity is its own row-click listener; items and listView are shared state, written by the
 * inner load task and read by onItemClick.
 */
class Taiwan49ListActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemClickListener {

    private var orientationFixed = false
    var listView: ListView? = null

    var items: ArrayList<Draw49Record>? = null

    companion object {
        private var lottoId = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The bool resource picks the lock: true means portrait, false means landscape. A new
        // orientation is requested only when the current one differs, otherwise orientationFixed
        // is set. For example, landscape with portraitOnly true requests portrait and leaves
        // orientationFixed false.
        val currentOrientation = this.resources.configuration.orientation
        if (resources.getBoolean(BoolRes.portraitOnly)) {
            if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                orientationFixed = true
            }
        } else {
            if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                orientationFixed = true
            }
        }
        setContentView(LayoutIds.listLayout)

        intent.extras


        listView = findViewById<View>(ViewIds.listView) as ListView
        listView?.onItemClickListener = this


        val titleText = findViewById<TextView>(ViewIds.titleText)
        titleText.text = "大樂透"


        // Any exception while building, adding or loading the banner, including a null from
        // build() failing the !! below, is swallowed so the list still loads.
        try {
            val adContainerView = findViewById<RelativeLayout>(ViewIds.adContainer)

            var adView = AdBannerBuilder(this@Taiwan49ListActivity, false).build()

            adContainerView.addView(adView)
            var adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
        } catch (e: Exception) {
        }

        // Fetch and load data asynchronously
        Draw49LoadTask().execute()
        AnalyticsHelper.trackScreen(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onClick(v: View?): Unit {
        TODO("not implemented")
    }

    /**
     * index is the adapter position, and the adapter is built from this same items list in the
     * same order, so items[index] is the tapped record; its id goes to the detail screen under
     * "lotto_id".
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
        // Handle item click
        val intent = Intent(this, Detail49Activity::class.java)

        val item = items?.get(index)
        intent.putExtra("lotto_id", item?.id)
        this@Taiwan49ListActivity.startActivity(intent)
    }



    /**
     * Logs a Firebase SCREEN_VIEW on every resume, including the first after onCreate; a null
     * MyApplication.analytics skips it.
     */
    override fun onResume(): Unit {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Taiwan49Screen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Taiwan49Activity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onStart(): Unit {
        super.onStart()
    }

    override fun onStop(): Unit {
        super.onStop()
    }

    /**
     * Background task that loads the draw list and fills the list view.
     * */
    inner class Draw49LoadTask : AsyncTask<Any, Any, Any?>() {
        private var progressDialog: ProgressDialog? = null

        /**
         * Carries the fetched array from doInBackground on the worker thread to onPostExecute on
         * the main thread.
         */
        private var drawArray: JSONArray? = null

        /**
         * Returns "p" only when fetchDraws returns a non-null array without throwing; a null
         * result or any exception leaves "np". The 500 ms sleep runs in both cases before the
         * status reaches the main thread.
         */
        override fun doInBackground(vararg params: Any): Any? {

            var doInBackgroundStatus = "np"
            try {
                // Query the draw data for games
                drawArray = LottoApi.fetchDraws(0)
                if (drawArray != null) {
                    doInBackgroundStatus = "p"
                }
            } catch (e1: Exception) {
            }
            try {
                Thread.sleep(500L)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return doInBackgroundStatus
        }

        /**
         * Only "p" fills the list; "np" leaves the list as it was. The dialog is dismissed after
         * populateList, so rows are in place before it closes, and a null dialog fails the !! and
         * is ignored by the catch.
         */
        override fun onPostExecute(status: Any?) {
            when (status as String?) {
                "p" -> populateList(drawArray)
            }


            try {
                if (progressDialog!!.isShowing) {
                    progressDialog?.dismiss()
                }
            } catch (e2: Exception) {
            }
        }

        /**
         * Replaces items with a fresh list, dropping earlier rows. Every element must be an object
         * with all fifteen keys read below; drawnumber and txtdate map to drawNumber and txtDate.
         * An empty array gives an adapter with no rows.
         */
        private fun populateList(drawArray: JSONArray?) {
            items = ArrayList<Draw49Record>()
            if (drawArray != null) {
                val len = drawArray.length()
                for (i in 0 until len) {
                    val numberRecord = drawArray.getJSONObject(i)
                    val item = Draw49Record()
                    item.id = numberRecord.getString("id")
                    item.date = numberRecord.getString("date")
                    item.draw = numberRecord.getString("draw")
                    item.draw2 = numberRecord.getString("draw2")
                    item.draw3 = numberRecord.getString("draw3")
                    item.drawNumber = numberRecord.getString("drawnumber")
                    item.txtDate = numberRecord.getString("txtdate")
                    item.jackpot1 = numberRecord.getString("jackpot1")
                    item.jackpot2 = numberRecord.getString("jackpot2")
                    item.jackpot3 = numberRecord.getString("jackpot3")
                    item.jackpot4 = numberRecord.getString("jackpot4")
                    item.jackpot5 = numberRecord.getString("jackpot5")
                    item.jackpot6 = numberRecord.getString("jackpot6")
                    item.jackpot7 = numberRecord.getString("jackpot7")
                    item.jackpot8 = numberRecord.getString("jackpot8")

                    items?.add(item)
                }

                //Set the adapter.

                val adapter = ResultAdapter(
                    this@Taiwan49ListActivity, LayoutIds.row49,
                    items!!
                )
                listView?.adapter = adapter
            }
        }

        /**
         * Runs on the main thread before doInBackground and shows an indeterminate dialog with an
         * empty title; if showing it throws NullPointerException or IllegalStateException, the
         * task goes on with no dialog.
         */
        override fun onPreExecute() {
            try {
                progressDialog = ProgressDialog.show(
                    this@Taiwan49ListActivity, "",
                    resources.getString(StringIds.progressMessage), true
                )
            } catch (e2: NullPointerException) {
            } catch (e2: IllegalStateException) {
            }
        }
    }
}
