/*
 * Lists past draws for one lottery game: onCreate locks the orientation, builds the screen and ad,
 * then starts Draw4LoadTask. The task shows a progress dialog, calls LottoApi.fetchDraws(5) on a
 * worker thread, and on success maps each JSON object to a Draw4Record in items, shown through
 * ShortResultAdapter with the row4 layout. Tapping a row reads items by the same position and
 * opens Detail4Activity with that record's id.
 */
package com.selrarix.taiwanlotto

import res.BoolRes
import res.LayoutIds
import res.StringIds
import res.ViewIds
import model.Draw4Record
import ads.AdBannerBuilder
import analytics.AnalyticsHelper
import api.LottoApi
import app.adapters.ShortResultAdapter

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

class Taiwan4ListActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemClickListener {

    private var orientationFixed = false
    var listView: ListView? = null

    var items: ArrayList<Draw4Record>? = null

    companion object {
        private var lottoId = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // True from the bool resource locks portrait, false locks landscape; the lock is requested
        // only when the current orientation differs, and orientationFixed is set when it already
        // matches.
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
        getIntent().extras


        // The cast requires the layout to hold a ListView under this id.
        listView = findViewById<View>(ViewIds.listView) as ListView
        listView?.onItemClickListener = this


        val titleText = findViewById<TextView>(ViewIds.titleText)
        titleText.text = "4星彩"


        // Ad setup failures, including a null banner hitting the !!, are caught here so the draw
        // list still loads.
        try {
            val adContainerView = findViewById<RelativeLayout>(ViewIds.adContainer)

            var adView = AdBannerBuilder(this@Taiwan4ListActivity, false).build()

            adContainerView.addView(adView)
            var adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
        } catch (e: Exception) {
        }

        // Fetch and load data asynchronously
        Draw4LoadTask().execute()
        AnalyticsHelper.trackScreen(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onClick(v: View?): Unit {
        TODO("not implemented")
    }

    /**
     * Rows exist only after populateList has set the adapter from items, so index always lines up
     * with an entry of items; the record's id travels as the "lotto_id" extra.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
        // Handle item click
        val intent = Intent(this, Detail4Activity::class.java)

        val item = items?.get(index)
        intent.putExtra("lotto_id", item?.id)
        this@Taiwan4ListActivity.startActivity(intent)
    }





    /**
     * Sends a Firebase SCREEN_VIEW each time the screen resumes, besides the AnalyticsHelper call
     * made once in onCreate.
     */
    override fun onResume(): Unit {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Taiwan4Screen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Taiwan4Activity")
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
    inner class Draw4LoadTask : AsyncTask<Any, Any, Any?>() {
        private var progressDialog: ProgressDialog? = null
        /**
         * Set on the worker thread in doInBackground and read back in onPostExecute on the main
         * thread.
         */
        private var drawArray: JSONArray? = null


        /**
         * The status becomes "p" only when the fetch returns a non-null array and does not throw;
         * any exception is swallowed and leaves "np". A 500 ms pause follows either way.
         */
        override fun doInBackground(vararg params: Any): Any? {

            var doInBackgroundStatus = "np"
            try {
                // Query the draw data for games
                drawArray = LottoApi.fetchDraws(5)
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
         * Fills the list only on "p", then closes the dialog; if the dialog was never shown, the
         * !! throws and the catch ignores it.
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
         * Each call starts a new items list, so earlier rows are discarded. Every element must be
         * an object with the ten keys read below, drawnumber and txtdate feeding drawNumber and
         * txtDate; an empty array gives an empty adapter.
         */
        private fun populateList(drawArray: JSONArray?) {
            items = ArrayList<Draw4Record>()

            // drawArray is non-null here because onPostExecute calls this only on "p", which
            // doInBackground sets only after a non-null fetch.
            val len = drawArray!!.length()
            for (i in 0 until len) {
                val numberRecord = drawArray.getJSONObject(i)
                val item = Draw4Record()
                item.id = numberRecord.getString("id")
                item.date = numberRecord.getString("date")
                item.draw = numberRecord.getString("draw")
                item.drawNumber = numberRecord.getString("drawnumber")
                item.txtDate = numberRecord.getString("txtdate")
                item.jackpot1 = numberRecord.getString("jackpot1")
                item.jackpot2 = numberRecord.getString("jackpot2")
                item.jackpot3 = numberRecord.getString("jackpot3")
                item.jackpot4 = numberRecord.getString("jackpot4")
                item.jackpot5 = numberRecord.getString("jackpot5")

                items?.add(item)
            }

            //Set the adapter.

            val adapter = ShortResultAdapter(
                this@Taiwan4ListActivity, LayoutIds.row4,
                items!!
            )
            listView?.adapter = adapter
        }

        /**
         * Shows an indeterminate dialog with an empty title on the main thread before the fetch;
         * NullPointerException or IllegalStateException while showing it is ignored and
         * progressDialog stays null.
         */
        override fun onPreExecute() {
            try {
                progressDialog = ProgressDialog.show(
                    this@Taiwan4ListActivity, "",
                    resources.getString(StringIds.progressMessage), true
                )
            } catch (e2: NullPointerException) {
            } catch (e2: IllegalStateException) {
            }
        }
    }
}
