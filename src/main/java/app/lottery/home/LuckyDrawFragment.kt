/*
 * Runs a lottery-number shuffle screen: a spinner picks one of five games, and the start and stop
 * buttons run and halt a repeating task that writes fresh random numbers into the number slots.
 * The spinner position becomes drawMode. onItemSelected reads it to widen, collapse or hide slots,
 * and DrawTask with generateNumber reads it to pick the number range and which slots to fill.
 * onClick, DrawTask and onDestroyView share the running flag, drawTask and handler, and together
 * these keep at most one task posted at a time. onCreateView must run first, since it finds the
 * views the other methods write to.
 */
package app.lottery.home

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.adapters.SpinnerAdapter
import ads.AdBannerBuilder
import analytics.AnalyticsHelper
import logging.ErrorLogger
import res.DimenIds
import res.LayoutIds
import res.ViewIds
import com.selrarix.taiwanlotto.MyApplication
import com.google.firebase.analytics.FirebaseAnalytics

class LuckyDrawFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {
    
    private var numberView1: TextView? = null
    private var numberView2: TextView? = null
    private var numberView3: TextView? = null
    private var numberView4: TextView? = null
    private var numberView5: TextView? = null
    private var numberView6: TextView? = null
    private var bonusView: TextView? = null

    private var startButton: Button? = null
    private var stopButton: Button? = null

    private var rowLayout: LinearLayout? = null

    /**
     * Milliseconds of shuffling since the last start: onClick resets it to 0 and each run of
     * DrawTask adds 100, so ten runs give 1000.
     */
    private var elapsed: Long = 0

    /**
     * The task last posted by start; stop reads it only while running is true, and by then start
     * has already assigned it.
     */
    private var drawTask: DrawTask? = null
    private var running: Boolean = false

    /**
     * Spinner position 0 to 4, set only by onItemSelected and read on every run of DrawTask, so
     * choosing another game during a shuffle takes effect on the next tick.
     */
    var drawMode = 0
        private set

    private val options = ArrayList<String>()
    /**
     * The no-argument Handler posts to the looper of the thread that creates it. Start replaces it
     * before posting, and DrawTask reposts to this same field, so stop and onDestroyView remove
     * the task from the handler it is queued on.
     */
    var handler: Handler = Handler()
        private set

    companion object {
        /**
         * Kept in the companion object, so it is one value shared by every instance of this class
         * rather than one per page.
         */
        private var spinner: Spinner? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.fragment_lucky_draw, container, false)

        try {
            // Banner setup is wrapped so that any failure, including the cast of the container to
            // RelativeLayout, is only logged and the page still builds.
            val ad_container = view.findViewById<View>(ViewIds.adContainer)
            val adView = AdBannerBuilder(requireContext(), false).build()
            (ad_container as RelativeLayout).addView(adView)
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            adView.loadAd(adRequest)
        } catch (ex: Exception) {
            android.util.Log.e("Ads", "Ads error : " + ex.message)
        }

        // The list order fixes the meaning of drawMode: positions 0 to 4 are the modes used by
        // generateNumber, DrawTask and onItemSelected. A new view of this page lists them anew.
        options.clear()
        options.add("49樂合彩")
        options.add("39樂合彩")
        options.add("38樂合彩")
        options.add("4星彩")
        options.add("3星彩")

        spinner = view.findViewById<View>(ViewIds.spinner) as Spinner
        spinner?.onItemSelectedListener = this
        val spinnerArrayAdapter = SpinnerAdapter(requireActivity(), LayoutIds.item_spinner, options)
        spinner?.adapter = spinnerArrayAdapter
        // Spinner reports its first selection, so once it is laid out, onItemSelected runs for
        // position 0 and sizes the slots for that game.
        spinner?.onItemSelectedListener = this

        numberView1 = view.findViewById<View>(ViewIds.numberView1) as TextView
        numberView2 = view.findViewById<View>(ViewIds.numberView2) as TextView
        numberView3 = view.findViewById<View>(ViewIds.numberView3) as TextView
        numberView4 = view.findViewById<View>(ViewIds.numberView4) as TextView
        numberView5 = view.findViewById<View>(ViewIds.numberView5) as TextView
        numberView6 = view.findViewById<View>(ViewIds.numberView6) as TextView

        rowLayout = view.findViewById<View>(ViewIds.rowLayout) as LinearLayout
        bonusView = view.findViewById<View>(ViewIds.bonusView) as TextView

        startButton = view.findViewById<View>(ViewIds.startButton) as Button
        startButton?.setOnClickListener(this)
        stopButton = view.findViewById<View>(ViewIds.stopButton) as Button
        stopButton?.setOnClickListener(this)

        AnalyticsHelper.trackScreen(requireContext())
        return view
    }

    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "LuckyScreen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        // When analytics is null, no screen view is logged.
        if (MyApplication.analytics != null) {
            MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
        }
    }

    // Leaving the page stops a running draw and lets go of its views.
    override fun onDestroyView() {
        super.onDestroyView()
        // Removing by the task instance drops its pending repost, so it stops writing into views
        // that are being torn down.
        drawTask?.let { handler.removeCallbacks(it) }
        running = false
        spinner = null
    }
     override fun onClick(v: View) {
        val id = v.id
        if (id == ViewIds.startButton) {
            // A second start while running is ignored, so two tasks never post side by side.
            if (!running) {
                ErrorLogger.log("luckydraw_click_start", "")
                elapsed = 0
                handler = Handler()
                drawTask = DrawTask()
                // post runs the first tick as soon as the queue allows; every later tick comes
                // from the task's own postDelayed.
                handler.post(drawTask!!)
                running = true
            }
        } else if (id == ViewIds.stopButton) {
            if (running) {
                ErrorLogger.log("luckydraw_click_stop", "")
                // drawTask is non-null here, because running only becomes true after start assigns
                // it.
                handler.removeCallbacks(drawTask!!)
                running = false
            }
        }
    }

    // Fills the visible number slots with new random values and reschedules itself every 100 ms
    inner class DrawTask : Runnable {
        override fun run() {
            val n1 = generateNumber(drawMode)
            val n2 = generateNumber(drawMode)
            val n3 = generateNumber(drawMode)
            val n4 = generateNumber(drawMode)
            val n5 = generateNumber(drawMode)
            val n6 = generateNumber(drawMode)
            // The slots filled per mode match onItemSelected. Mode 1 fills five slots and mode 4
            // fills three. Mode 3 fills four and skips slots 3 and 6, which onItemSelected
            // collapses for that game, so n3 and n4 land in slots 4 and 5. Modes 0 and 2 fill all
            // six.
            if (drawMode == 1) {
                numberView1?.setText(n1)
                numberView2?.setText(n2)
                numberView3?.setText(n3)
                numberView4?.setText(n4)
                numberView5?.setText(n5)
            } else if (drawMode == 3) {
                numberView1?.setText(n1)
                numberView2?.setText(n2)
                numberView4?.setText(n3)
                numberView5?.setText(n4)
            } else if (drawMode == 4) {
                numberView1?.setText(n1)
                numberView2?.setText(n2)
                numberView3?.setText(n3) 
            } else {
                numberView1?.setText(n1)
                numberView2?.setText(n2)
                numberView3?.setText(n3)
                numberView4?.setText(n4)
                numberView5?.setText(n5)
                numberView6?.setText(n6)
            }
            // The task posts itself again each time, so it repeats until stop, or leaving the page,
            // removes it.
            handler.postDelayed(this, 100)
            elapsed += 100
        }
    }

    // Returns a random number for the selected game: 1..N for the pick games, a single digit for the digit games
    fun generateNumber(mode: Int): String {
        var result = 0
        when(mode) {
            0 -> {
                // Math.random() lies in [0, 1), so the product truncates to 0..48 and adding 1
                // gives 1..49; for example 0.5 gives 24.5, truncated to 24, plus 1 is 25.
                result = (Math.random() * 49).toInt() + 1
            }
            1 -> {
                result = (Math.random() * 39).toInt() + 1
            }
            2 -> {
                result = (Math.random() * 38).toInt() + 1
            }
            3 -> {
                // For the digit games, truncating a value in [0, 10) gives 0..9 with no offset, so
                // 0 can appear.
                result = (Math.random() * 10).toInt()
            }
            4 -> {
                result = (Math.random() * 10).toInt()
            }
        }
        // A mode outside 0..4 leaves result at 0 and returns "0".
        return "" + result
    }

    // Spinner Function. A selection restored before the spinner has laid out its rows comes
    // with no view.
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Every slot first reads "-". The when below then widens the slots the game uses with
        // showDash and collapses the rest with clearNumber.
        drawMode = position
        numberView1?.setText("-")
        numberView2?.setText("-")
        numberView3?.setText("-")
        numberView4?.setText("-")
        numberView5?.setText("-")
        numberView6?.setText("-")

        when (position) {
            0 -> {
                showDash(numberView4)
                showDash(numberView5)
                showDash(numberView3)
                showDash(numberView6)
                showLayout(rowLayout)
            }
            1 -> {
                showDash(numberView4)
                showDash(numberView5)
                clearNumber(numberView6)
                showLayout(rowLayout)
            }
            2 -> {
                showDash(numberView4)
                showDash(numberView5)
                showDash(numberView3)
                showDash(numberView6)
                showLayout(rowLayout)
            }
            3 -> {
                showDash(numberView4)
                showDash(numberView5)
                // The four-digit game collapses slots 3 and 6, leaving slots 1, 2, 4 and 5, which
                // are the same slots DrawTask writes for mode 3.
                clearNumber(numberView3)
                clearNumber(numberView6)
                showLayout(rowLayout)
            }
            4 -> {
                showDash(numberView3)
                clearNumber(numberView4)
                clearNumber(numberView5)
                clearNumber(numberView6)
                // Only the three-digit game hides rowLayout; every other case sets it back to
                // WRAP_CONTENT.
                hideLayout(rowLayout)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private fun showDash(view: TextView?) {
        // Width comes from the number_width dimension, truncated to whole pixels. Changing
        // layoutParams in place does not by itself start a new layout, which is why requestLayout
        // is called below.
        view?.layoutParams?.width = resources.getDimension(DimenIds.number_width).toInt()
        view?.text = "-"
        view?.setPadding(2, 2, 2, 2)
        view?.requestLayout()
    }

    private fun clearNumber(view: TextView?) {
        // Width 0, empty text and no padding collapse the slot so that it takes no room in its
        // row.
        view?.layoutParams?.width = 0
        view?.text = ""
        view?.setPadding(0, 0, 0, 0)
        view?.requestLayout()
    }

    private fun hideLayout(layout: LinearLayout?) {
        // Height 0 collapses the row without removing it, so showLayout can bring it back by
        // restoring WRAP_CONTENT.
        layout?.layoutParams?.height = 0
        layout?.requestLayout()
    }

    private fun showLayout(layout: LinearLayout?) {
        layout?.layoutParams?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        layout?.requestLayout()
    }

}
