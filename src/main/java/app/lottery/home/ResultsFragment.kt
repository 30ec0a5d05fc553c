/*
 * Shows the latest result of five draw games, one block per game, on a screen whose six frames
 * each open a list activity for a game. The records come from static fields on MainActivity, so
 * they outlive this fragment and are shared with the rest of the app. onCreateView binds the
 * views, wires the click handlers and adds a banner ad, then either renders at once through
 * showResults or starts FetchResultsTask. The task fetches a JSON array in the background,
 * parseAndStore turns it into records stored on MainActivity, and showResults renders them; on
 * failure onResultsFailed shows an empty-state text instead.
 */
package app.lottery.home

import res.LayoutIds
import res.StringIds
import res.ViewIds

import model.Draw49Record
import model.Draw4Record
import model.FiveNumberDraw
import model.FourNumberDraw
import model.Lotto39Draw

import analytics.AnalyticsHelper
import ads.AdBannerBuilder
import logging.ErrorLogger
import api.LottoApi

import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.selrarix.taiwanlotto.MainActivity
import com.selrarix.taiwanlotto.MyApplication
import com.selrarix.taiwanlotto.Taiwan38ListActivity
import com.selrarix.taiwanlotto.Taiwan39ListActivity
import com.selrarix.taiwanlotto.Taiwan3ListActivity
import com.selrarix.taiwanlotto.Taiwan49ListActivity
import com.selrarix.taiwanlotto.Taiwan4ListActivity
import com.selrarix.taiwanlotto.TaiwanWinListActivity
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

class ResultsFragment : Fragment() {

    /**
     * Root of the inflated layout, set in onCreateView; onResultsFailed searches it again later
     * for the empty-state view.
     */
    private var rootView: View? = null
    /**
     * These views are bound in onCreateView and stay null before then, so the safe-call writes in
     * showResults are skipped for any view the layout lacks. game1 shows the Draw49Record, game2
     * the FiveNumberDraw, game3 the Lotto39Draw, game4 the Draw4Record and game5 the
     * FourNumberDraw.
     */
    private var game1Title: TextView? = null
    private var game1Ball1: TextView? = null
    private var game1Ball2: TextView? = null
    private var game1Ball3: TextView? = null
    private var game1Ball4: TextView? = null
    private var game1Ball5: TextView? = null
    private var game1Ball6: TextView? = null
    private var game1Issue: TextView? = null
    private var game2Title: TextView? = null
    private var game2Ball1: TextView? = null
    private var game2Ball2: TextView? = null
    private var game2Ball3: TextView? = null
    private var game2Ball4: TextView? = null
    private var game2Ball5: TextView? = null
    private var game3Title: TextView? = null
    private var game3Ball1: TextView? = null
    private var game3Ball2: TextView? = null
    private var game3Ball3: TextView? = null
    private var game3Ball4: TextView? = null
    private var game3Ball5: TextView? = null
    private var game3Ball6: TextView? = null
    private var game3Issue: TextView? = null
    private var game4Title: TextView? = null
    private var game4Ball1: TextView? = null
    private var game4Ball2: TextView? = null
    private var game4Ball3: TextView? = null
    private var game4Ball4: TextView? = null
    private var game5Title: TextView? = null
    private var game5Ball1: TextView? = null
    private var game5Ball2: TextView? = null
    private var game5Ball3: TextView? = null
    /**
     * Clickable frames, each wired in onCreateView to open one list activity; game38Layout is
     * bound to the lotto3g frame id.
     */
    private var lottoLayout: LinearLayout? = null
    private var game38Layout: LinearLayout? = null
    private var game39Layout: LinearLayout? = null
    private var game49Layout: LinearLayout? = null
    private var game4Layout: LinearLayout? = null
    private var game3Layout: LinearLayout? = null
    /**
     * Markers made visible only when a game's record date equals today's date string built in
     * showResults.
     */
    private var game1Badge: ImageView? = null
    private var game2Badge: ImageView? = null
    private var game3Badge: ImageView? = null
    private var game5Badge: ImageView? = null
    private var game4Badge: ImageView? = null

    /**
     * Renders all five cached records from MainActivity, so every one of those five fields must be
     * non-null first, since each is read with !!. For each game it writes the title, splits the
     * draw string into ball texts, toggles the badge and, for games 1 and 3 only, writes the draw
     * number.
     */
    private fun showResults() {
        var currentTimeString: String? = null
        // Both branches build the same yyyy-MM-dd text for the current date, java.time from API
        // level O and SimpleDateFormat below it, so the badge checks give the same answer on
        // either path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val current = LocalDateTime.now()
            currentTimeString = current.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        } else {
            val date = Date()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            currentTimeString = dateFormat.format(date)
        }

        // Throws NullPointerException if the record was never stored; onCreateView only checks
        // this one field before calling here.
        var records = MainActivity.draw49Record!!
        // The title is the id, a space, then txtDate; a null txtDate renders as the text "null"
        // through Kotlin's nullable toString.
        game1Title?.text = records.id.toString() + " " + records.txtDate.toString()
        var balls: Array<String>
        try {
            // draw is expected to be values joined by "-". For example, "03-11-17-25-38-44" splits
            // into six parts, and balls[0]..balls[5] are read below. Reading the last one here
            // sends a shorter string to the placeholder.
            balls = records.draw!!.split("-").toTypedArray()
            balls[5]
        } catch (exception: ArrayIndexOutOfBoundsException) {
            balls = arrayOf("-", "-", "-", "-", "-", "-")
        }

        // Plain string equality, so a record date in any format other than yyyy-MM-dd never shows
        // the badge.
        if (records.date == currentTimeString) {
            game1Badge?.visibility = ImageView.VISIBLE
        } else {
            game1Badge?.visibility = ImageView.INVISIBLE
        }

        game1Ball1?.text = balls[0]
        game1Ball2?.text = balls[1]
        game1Ball3?.text = balls[2]
        game1Ball4?.text = balls[3]
        game1Ball5?.text = balls[4]
        game1Ball6?.text = balls[5]
        // Only games 1 and 3 have an issue view, so the other three records' drawNumber is never
        // shown here.
        game1Issue?.text = records.drawNumber

        var fiveNumberRecord = MainActivity.fiveNumberDraw!!
        game2Title?.text =
            fiveNumberRecord.id.toString() + " " + fiveNumberRecord.txtDate.toString()
        try {
            balls =
                fiveNumberRecord.draw!!.split("-").toTypedArray()
            // This game has five balls, so reading index 4 checks that the split gave at least
            // five parts; extra parts are ignored.
            balls[4]
        } catch (exception: ArrayIndexOutOfBoundsException) {
            // The placeholder has six dashes for every game, more than any game reads, so all
            // later index reads succeed on it.
            balls = arrayOf("-", "-", "-", "-", "-", "-")
        }

        if (fiveNumberRecord.date == currentTimeString) {
            game2Badge?.visibility = ImageView.VISIBLE
        } else {
            game2Badge?.visibility = ImageView.INVISIBLE
        }

        game2Ball1?.text = balls[0]
        game2Ball2?.text = balls[1]
        game2Ball3?.text = balls[2]
        game2Ball4?.text = balls[3]
        game2Ball5?.text = balls[4]

        var lotto39Record = MainActivity.lotto39Draw!!
        game3Title?.text = lotto39Record.id.toString() + " " + lotto39Record.txtDate.toString()
        try {
            balls =
                lotto39Record.draw!!.split("-").toTypedArray()
            balls[5]
        } catch (exception: ArrayIndexOutOfBoundsException) {
            balls = arrayOf("-", "-", "-", "-", "-", "-")
        }

        if (lotto39Record.date == currentTimeString) {
            game3Badge?.visibility = ImageView.VISIBLE
        } else {
            game3Badge?.visibility = ImageView.INVISIBLE
        }

        game3Ball1?.text = balls[0]
        game3Ball2?.text = balls[1]
        game3Ball3?.text = balls[2]
        game3Ball4?.text = balls[3]
        game3Ball5?.text = balls[4]
        game3Ball6?.text = balls[5]
        game3Issue?.text = lotto39Record.drawNumber

        var draw4Record = MainActivity.draw4Record!!
        game4Title?.text = draw4Record.id.toString() + " " + draw4Record.txtDate.toString()
        try {
            balls =
                draw4Record.draw!!.split("-").toTypedArray()
            // Four balls for this game: a draw with at least four parts passes, anything shorter
            // falls back to dashes.
            balls[3]
        } catch (exception: ArrayIndexOutOfBoundsException) {
            balls = arrayOf("-", "-", "-", "-", "-", "-")
        }

        if (draw4Record.date == currentTimeString) {
            game4Badge?.visibility = ImageView.VISIBLE
        } else {
            game4Badge?.visibility = ImageView.INVISIBLE
        }

        game4Ball1?.text = balls[0]
        game4Ball2?.text = balls[1]
        game4Ball3?.text = balls[2]
        game4Ball4?.text = balls[3]

        var fourNumberDraw = MainActivity.fourNumberDraw!!
        game5Title?.text = fourNumberDraw.id.toString() + " " + fourNumberDraw.txtDate.toString()
        try {
            balls =
                fourNumberDraw.draw!!.split("-").toTypedArray()
            // Three balls: "07-21" splits into two parts, balls[2] throws, and all three views
            // show "-"; "1-2-3-4" shows 1, 2 and 3.
            balls[2]
        } catch (exception: ArrayIndexOutOfBoundsException) {
            balls = arrayOf("-", "-", "-", "-", "-", "-")
        }

        if (fourNumberDraw.date == currentTimeString) {
            game5Badge?.visibility = ImageView.VISIBLE
        } else {
            game5Badge?.visibility = ImageView.INVISIBLE
        }

        game5Ball1?.text = balls[0]
        game5Ball2?.text = balls[1]
        game5Ball3?.text = balls[2]
    }

    /**
     * Each of these six methods starts the list activity for one game, using the fragment's host
     * activity as the Intent context; they are only reached through the click handlers set in
     * onCreateView.
     */
    private fun openTaiwan49List(v: View) {
        val intent = Intent(activity, Taiwan49ListActivity::class.java)
        startActivity(intent)
    }

    private fun openTaiwanWinList(v: View) {
        val intent = Intent(activity, TaiwanWinListActivity::class.java)
        startActivity(intent)
    }

    private fun openTaiwan4List(v: View) {
        val intent = Intent(activity, Taiwan4ListActivity::class.java)
        startActivity(intent)
    }

    private fun openTaiwan39List(v: View) {
        val intent = Intent(activity, Taiwan39ListActivity::class.java)
        startActivity(intent)
    }

    private fun openTaiwan38List(v: View) {
        val intent = Intent(activity, Taiwan38ListActivity::class.java)
        startActivity(intent)
    }

    private fun openTaiwan3List(v: View) {
        val intent = Intent(activity, Taiwan3ListActivity::class.java)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns this view and the fragment manager
        // attaches it to the container.
        rootView = inflater.inflate(LayoutIds.content_taiwan_list, container, false)
        game1Title = rootView?.findViewById<TextView>(ViewIds.game1Title)
        game1Ball1 = rootView?.findViewById<TextView>(ViewIds.game1Ball1)
        game1Ball2 = rootView?.findViewById<TextView>(ViewIds.game1Ball2)
        game1Ball3 = rootView?.findViewById<TextView>(ViewIds.game1Ball3)
        game1Ball4 = rootView?.findViewById<TextView>(ViewIds.game1Ball4)
        game1Ball5 = rootView?.findViewById<TextView>(ViewIds.game1Ball5)
        game1Ball6 = rootView?.findViewById<TextView>(ViewIds.game1Ball6)
        game1Issue = rootView?.findViewById<TextView>(ViewIds.game1Issue)
        game2Title = rootView?.findViewById<TextView>(ViewIds.game2Title)
        game2Ball1 = rootView?.findViewById<TextView>(ViewIds.game2Ball1)
        game2Ball2 = rootView?.findViewById<TextView>(ViewIds.game2Ball2)
        game2Ball3 = rootView?.findViewById<TextView>(ViewIds.game2Ball3)
        game2Ball4 = rootView?.findViewById<TextView>(ViewIds.game2Ball4)
        game2Ball5 = rootView?.findViewById<TextView>(ViewIds.game2Ball5)
        game3Title = rootView?.findViewById<TextView>(ViewIds.game3Title)
        game3Ball1 = rootView?.findViewById<TextView>(ViewIds.game3Ball1)
        game3Ball2 = rootView?.findViewById<TextView>(ViewIds.game3Ball2)
        game3Ball3 = rootView?.findViewById<TextView>(ViewIds.game3Ball3)
        game3Ball4 = rootView?.findViewById<TextView>(ViewIds.game3Ball4)
        game3Ball5 = rootView?.findViewById<TextView>(ViewIds.game3Ball5)
        game3Ball6 = rootView?.findViewById<TextView>(ViewIds.game3Ball6)
        game3Issue = rootView?.findViewById<TextView>(ViewIds.game3Issue)
        game4Title = rootView?.findViewById<TextView>(ViewIds.game4Title)
        game4Ball1 = rootView?.findViewById<TextView>(ViewIds.game4Ball1)
        game4Ball2 = rootView?.findViewById<TextView>(ViewIds.game4Ball2)
        game4Ball3 = rootView?.findViewById<TextView>(ViewIds.game4Ball3)
        game4Ball4 = rootView?.findViewById<TextView>(ViewIds.game4Ball4)
        game5Title = rootView?.findViewById<TextView>(ViewIds.game5Title)
        game5Ball1 = rootView?.findViewById<TextView>(ViewIds.game5Ball1)
        game5Ball2 = rootView?.findViewById<TextView>(ViewIds.game5Ball2)
        game5Ball3 = rootView?.findViewById<TextView>(ViewIds.game5Ball3)
        lottoLayout = rootView?.findViewById<LinearLayout>(ViewIds.t_list_lotto_frame)
        game38Layout = rootView?.findViewById<LinearLayout>(ViewIds.t_list_lotto3g_frame)
        game39Layout = rootView?.findViewById<LinearLayout>(ViewIds.t_list_lotto39_frame)
        game49Layout = rootView?.findViewById<LinearLayout>(ViewIds.t_list_lotto49_frame)
        game4Layout = rootView?.findViewById<LinearLayout>(ViewIds.t_list_lotto4_frame)
        game3Layout = rootView?.findViewById<LinearLayout>(ViewIds.t_list_lotto3_frame)
        game2Badge = rootView?.findViewById<ImageView>(ViewIds.game2Badge)
        game3Badge = rootView?.findViewById<ImageView>(ViewIds.game3Badge)
        game1Badge = rootView?.findViewById<ImageView>(ViewIds.game1Badge)
        game5Badge = rootView?.findViewById<ImageView>(ViewIds.game5Badge)
        game4Badge = rootView?.findViewById<ImageView>(ViewIds.game4Badge)

        // game49Layout opens the 49 list, lottoLayout the win list, game39Layout the 39 list,
        // game38Layout the 38 list, game3Layout the 3 list and game4Layout the 4 list.
        game49Layout?.setOnClickListener(View.OnClickListener { v -> openTaiwan49List(v) })

        lottoLayout?.setOnClickListener(View.OnClickListener { v -> openTaiwanWinList(v) })

        game39Layout?.setOnClickListener(View.OnClickListener { v -> openTaiwan39List(v) })

        game38Layout?.setOnClickListener(View.OnClickListener { v -> openTaiwan38List(v) })

        game3Layout?.setOnClickListener(View.OnClickListener { v -> openTaiwan3List(v) })

        game4Layout?.setOnClickListener(View.OnClickListener { v -> openTaiwan4List(v) })

        // Any exception while building or loading the banner is swallowed, so an absent adFrame,
        // one that is not a RelativeLayout, or a failing ad setup leaves the rest of the screen
        // working.
        try {
            val ctx = requireContext()
            val mAdView = AdBannerBuilder(ctx, false).build()
            val layout = rootView?.findViewById<View>(ViewIds.adFrame) as RelativeLayout
            layout.addView(mAdView)
            val adRequest: AdRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        } catch (e: Exception) {
            // ignored
        }

        // Only draw49Record is checked: when set, the records from an earlier load are reused with
        // no network call; when null, the task fetches, stores and then renders.
        if (MainActivity.draw49Record == null) {
            FetchResultsTask().execute("")
        } else {
            showResults()
        }

        // Reports the screen when its view is created; onResume adds its own event each time the
        // fragment resumes.
        AnalyticsHelper.trackScreen(requireContext())

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Logs a SCREEN_VIEW event with fixed screen name and class; when MyApplication.analytics
        // is null the safe call skips logging.
        var params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "TaiwanScreen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    companion object {
        /**
         * Held in the companion object, so one value is shared by every instance of this fragment;
         * onResultsFailed passes it the empty view.
         */
        private var listView: ListView? = null
    }

    /**
     * Inner so it can reach the fragment's activity, resources and private methods. onPreExecute
     * and onPostExecute run on the main thread, doInBackground on a worker thread, and results
     * carries the fetched array between them.
     */
    inner class FetchResultsTask : AsyncTask<String?, Void?, String?>() {
        private var progressDialog: ProgressDialog? = null
        private var results: org.json.JSONArray? = null

        override fun onPreExecute() {
            try {
                // Indeterminate and cancelable; if the fragment is detached, resources or activity
                // access throws, the exception is caught and progressDialog stays null.
                progressDialog = ProgressDialog.show(
                    this@ResultsFragment.activity,
                    "", resources.getString(StringIds.loading), true
                )
            } catch (exc: NullPointerException) {
            } catch (exce: IllegalStateException) {
            }
        }

        override fun doInBackground(vararg params: String?): String? {
            try {
                // Any exception from the fetch leaves results null, which parseAndStore turns into
                // false and so into the failure path.
                results = LottoApi.fetchDraws()
            } catch (e: Exception) {
            }
            try {
                // Waits half a second after every fetch, successful or not, before onPostExecute
                // can run.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return "np"
        }

        override fun onPostExecute(s: String?) {
            // This reads the results field set in doInBackground; the returned string is not used.
            // An array that parseAndStore cannot read is a failed load too.
            if (try { parseAndStore(results) } catch (e: org.json.JSONException) { false }) showResults() else onResultsFailed()
            try {
                // When no dialog was shown the !! throws, and the catch below absorbs it; the
                // dialog closes only after the screen has been rendered or marked failed.
                if (progressDialog!!.isShowing) progressDialog?.dismiss()
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * Logs the failure key, then makes the layout's android.R.id.empty text view visible in the
     * app typeface; the game views keep whatever text they already had.
     */
    private fun onResultsFailed() {
        ErrorLogger.log("err_load_results", "")
        var empty = rootView?.findViewById<TextView>(android.R.id.empty)
        empty?.let { it ->
            it.visibility = View.VISIBLE
            it.typeface = MyApplication.typeface
        }
        listView?.setEmptyView(empty)
    }

    /**
     * Expects a JSON array whose entries are themselves arrays, and reads the first object of each
     * entry. Entries 1 to 5 fill one record each and store it on MainActivity straight away; entry
     * 0 and entries past 5 are read but not kept. Returns false only for a null array; malformed
     * input throws JSONException, which onPostExecute counts as failure.
     */
    private fun parseAndStore(array: org.json.JSONArray?): Boolean {
        if (array == null) return false
        // k stays 0, so only the first object in each inner array is ever read.
        var k = 0
        // Throws JSONException when the outer array is empty or its first entry is not an array,
        // so an empty response fails before the loop.
        array.getJSONArray(k)

        lateinit var records: Lotto39Draw
        lateinit var fiveNumberRecord: FiveNumberDraw
        lateinit var records49: Draw49Record
        lateinit var drawRecords: Draw4Record
        lateinit var drawNumberRecord: FourNumberDraw

        val len = array.length()
        // Every entry must be an array holding an object at index 0, including those with no when
        // branch, or the whole parse throws.
        for (i in 0 until len) {
            val jsonArray = array.getJSONArray(i)
            val rec = jsonArray.getJSONObject(k)
            when (i) {
                // getString throws for a missing key, so one absent field aborts the parse;
                // records stored by earlier indices stay on MainActivity.
                1 -> {
                    records49 = Draw49Record()
                    records49.id = rec.getString("id")
                    records49.date = rec.getString("date")
                    records49.draw = rec.getString("draw")

                    records49.draw2 = rec.getString("draw2")
                    records49.draw3 = rec.getString("draw3")
                    records49.jackpot1 = rec.getString("jackpot1")

                    records49.jackpot2 = rec.getString("jackpot2")
                    records49.jackpot3 = rec.getString("jackpot3")
                    records49.jackpot4 = rec.getString("jackpot4")
                    records49.jackpot5 = rec.getString("jackpot5")
                    records49.jackpot6 = rec.getString("jackpot6")
                    records49.jackpot7 = rec.getString("jackpot7")
                    records49.jackpot8 = rec.getString("jackpot8")
                    records49.drawNumber = rec.getString("drawnumber")
                    records49.txtDate = rec.getString("txtdate")
                    // Stored as soon as it is complete, so a later failing entry does not undo
                    // this assignment.
                    MainActivity.draw49Record = records49

                }
                2 -> {
                    fiveNumberRecord = FiveNumberDraw()
                    fiveNumberRecord.id = rec.getString("id")
                    fiveNumberRecord.date = rec.getString("date")
                    fiveNumberRecord.draw = rec.getString("draw")
                    fiveNumberRecord.draw2 = rec.getString("draw2")

                    fiveNumberRecord.jackpot1 = rec.getString("jackpot1")

                    fiveNumberRecord.jackpot2 = rec.getString("jackpot2")
                    fiveNumberRecord.jackpot3 = rec.getString("jackpot3")
                    fiveNumberRecord.jackpot4 = rec.getString("jackpot4")

                    fiveNumberRecord.drawNumber = rec.getString("drawnumber")
                    fiveNumberRecord.txtDate = rec.getString("txtdate")
                    MainActivity.fiveNumberDraw = fiveNumberRecord

                }
                3 -> {
                    records = Lotto39Draw()
                    records.id = rec.getString("id")
                    records.date = rec.getString("date")
                    records.draw = rec.getString("draw")

                    records.draw2 = rec.getString("draw2")
                    records.draw3 = rec.getString("draw3")
                    records.jackpot1 = rec.getString("jackpot1")

                    records.jackpot2 = rec.getString("jackpot2")
                    records.jackpot3 = rec.getString("jackpot3")
                    records.jackpot4 = rec.getString("jackpot4")
                    records.jackpot5 = rec.getString("jackpot5")
                    records.jackpot6 = rec.getString("jackpot6")
                    records.jackpot7 = rec.getString("jackpot7")
                    records.jackpot8 = rec.getString("jackpot8")
                    records.jackpot9 = rec.getString("jackpot9")
                    records.jackpot10 = rec.getString("jackpot10")
                    records.drawNumber = rec.getString("drawnumber")
                    records.txtDate = rec.getString("txtdate")
                    MainActivity.lotto39Draw = records

                }
                4 -> {
                    drawRecords = Draw4Record()
                    drawRecords.id = rec.getString("id")
                    drawRecords.date = rec.getString("date")
                    drawRecords.draw = rec.getString("draw")

                    drawRecords.jackpot1 = rec.getString("jackpot1")
                    drawRecords.jackpot2 = rec.getString("jackpot2")
                    drawRecords.jackpot3 = rec.getString("jackpot3")
                    drawRecords.jackpot4 = rec.getString("jackpot4")

                    drawRecords.jackpot5 = rec.getString("jackpot5")
                    drawRecords.drawNumber = rec.getString("drawnumber")
                    drawRecords.txtDate = rec.getString("txtdate")
                    MainActivity.draw4Record = drawRecords

                }
                5 -> {
                    drawNumberRecord = FourNumberDraw()
                    drawNumberRecord.id = rec.getString("id")
                    drawNumberRecord.date = rec.getString("date")
                    drawNumberRecord.draw = rec.getString("draw")

                    drawNumberRecord.jackpot1 = rec.getString("jackpot1")
                    drawNumberRecord.jackpot2 = rec.getString("jackpot2")
                    drawNumberRecord.jackpot3 = rec.getString("jackpot3")

                    drawNumberRecord.jackpot4 = rec.getString("jackpot4")
                    drawNumberRecord.drawNumber = rec.getString("drawnumber")
                    drawNumberRecord.txtDate = rec.getString("txtdate")
                    MainActivity.fourNumberDraw = drawNumberRecord

                }
            }
        }
        // Reached whenever every entry parsed, regardless of how many entries there were; an array
        // of length three returns true after storing only the index 1 and index 2 records.
        return true
    }
}
