/*
 * Lists past draws for one lottery game, loaded off the main thread with a banner ad and analytics
 * around it. onCreate locks the orientation, sets up the list, heading and ad, and starts
 * DrawWinLoadTask. The task shows a progress dialog, calls LottoApi.fetchDraws(1), and on success
 * builds DrawDetail records into items for FullResultAdapter with the rowWin layout. A row tap
 * uses the same items list and position to open DetailWinActivity with the record's id under
 * "lotto_id".
 */
package com.selrarix.taiwanlotto

import res.BoolRes
import res.LayoutIds
import res.StringIds
import res.ViewIds
import model.DrawDetail
import ads.AdBannerBuilder
import analytics.AnalyticsHelper
import api.LottoApi
import app.adapters.FullResultAdapter

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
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

class TaiwanWinListActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemClickListener {

    private var orientationFixed = false
    var listView: ListView? = null

    var items: ArrayList<DrawDetail>? = null

    companion object {
        private var lottoId = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // portraitOnly true locks portrait and false locks landscape; a rotation is requested only
        // when the device is in the other orientation, otherwise orientationFixed is set.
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
        titleText.text = "雙贏彩"


        // Everything in the ad setup, including the !! on a null banner, is wrapped so that a
        // failure leaves the screen without an ad but still starts the load task.
        try {
            val adContainerView = findViewById<RelativeLayout>(ViewIds.adContainer)

            var adView = AdBannerBuilder(this@TaiwanWinListActivity, false).build()

            adContainerView.addView(adView)
            var adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
        } catch (e: Exception) {
        }

        // Fetch and load data asynchronously
        DrawWinLoadTask().execute()
        AnalyticsHelper.trackScreen(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onClick(v: View?): Unit {
        TODO("not implemented")
    }

    /**
     * Before the task finishes the list has no adapter, so no row can be clicked; afterwards index
     * matches items because the adapter wraps that same list.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
        // Handle item click
        val intent = Intent(this, DetailWinActivity::class.java)

        val item = items?.get(index)
        intent.putExtra("lotto_id", item?.id)
        this@TaiwanWinListActivity.startActivity(intent)
    }


    /**
     * Each resume sends one Firebase SCREEN_VIEW with a fixed screen name and class; nothing is
     * sent if MyApplication.analytics is null.
     */
    override fun onResume(): Unit {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "TaiwanWinScreen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "TaiwanWinActivity")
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
    inner class DrawWinLoadTask : AsyncTask<Any, Any, Any?>() {
        private var progressDialog: ProgressDialog? = null

        /**
         * Hands the fetched array from the worker thread to onPostExecute.
         */
        private var drawArray: JSONArray? = null

        /**
         * Yields "p" only after a non-null fetch with no exception, and "np" otherwise; the 500 ms
         * sleep delays the result in both cases.
         */
        override fun doInBackground(vararg params: Any): Any? {

            var doInBackgroundStatus = "np"
            try {
                // Query the draw data for games
                drawArray = LottoApi.fetchDraws(1)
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
         * On "p" the list is filled before the dialog is dismissed. A dialog that was never shown
         * leaves progressDialog null, and the resulting exception from the !! is caught.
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
         * Builds a new items list on each call. Each element must be an object with the ten keys
         * read below, including draw2 and four jackpots; an empty array gives an adapter with no
         * rows. The !! holds because this is reached only on "p".
         */
        private fun populateList(drawArray: JSONArray?) {
            items = ArrayList<DrawDetail>()

            val len = drawArray!!.length()
            for (i in 0 until len) {
                val numberRecord = drawArray.getJSONObject(i)
                val item = DrawDetail()
                item.id = numberRecord.getString("id")
                item.date = numberRecord.getString("date")
                item.draw = numberRecord.getString("draw")
                item.draw2 = numberRecord.getString("draw2")
                item.drawNumber = numberRecord.getString("drawnumber")
                item.txtDate = numberRecord.getString("txtdate")
                item.jackpot1 = numberRecord.getString("jackpot1")
                item.jackpot2 = numberRecord.getString("jackpot2")
                item.jackpot3 = numberRecord.getString("jackpot3")
                item.jackpot4 = numberRecord.getString("jackpot4")

                items?.add(item)
            }

            //Set the adapter.

            val adapter = FullResultAdapter(
                this@TaiwanWinListActivity, LayoutIds.rowWin,
                items!!
            )
            listView?.adapter = adapter
        }

        override fun onPreExecute() {
            // Logs at error level under the TASK tag each time a load starts, before the dialog is
            // shown.
            Log.e("TASK", "DATA TASK")
            // The indeterminate dialog has an empty title; a NullPointerException or
            // IllegalStateException here leaves progressDialog null and the fetch still runs.
            try {
                progressDialog = ProgressDialog.show(
                    this@TaiwanWinListActivity, "",
                    resources.getString(StringIds.progressMessage), true
                )
            } catch (e2: NullPointerException) {
            } catch (e2: IllegalStateException) {
            }
        }
    }
}
