/*
 * Shows the details of one lottery draw: three numbered balls, up to four prize tiers, a date and
 * a draw number. onCreate fixes the screen orientation, inflates the layout, reads the "lotto_id"
 * extra, binds the views, attaches a banner ad and starts LoadDetailTask. The task fetches a JSON
 * array off the main thread, then onPostExecute turns its elements into drawRecord and calls
 * showDrawDetails. showDrawDetails splits the draw string on "-" and each jackpot string on "|" to
 * fill the bound views, so those views must be bound before the task finishes.
 */
package com.selrarix.taiwanlotto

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
import analytics.AnalyticsHelper
import ads.AdBannerBuilder
import model.FourNumberDraw
import api.LottoApi

import org.json.JSONArray
import org.json.JSONObject

class Detail3Activity : AppCompatActivity()
{
	/**
	 * Stays null until onPostExecute parses at least one element; showDrawDetails is only called
	 * once it is non-null.
	 */
	private var drawRecord: FourNumberDraw? = null

	/* Detail Activity fields */
	private var lottoId: String? = null
	/**
	 * Set to true only when the device already had the required orientation in onCreate; otherwise
	 * a new orientation is requested instead.
	 */
	private var orientationSet = false

	/* Detail View Fields */
	private var ball1View: TextView? = null
	private var ball2View: TextView? = null
	private var ball3View: TextView? = null
	private var drawNumberView: TextView? = null
	private var drawIdView: TextView? = null
	private var drawDateView: TextView? = null

	private var prize1NameView: TextView? = null
	private var prize2NameView: TextView? = null
	private var prize3NameView: TextView? = null
	private var prize4NameView: TextView? = null
	private var prize1AmountView: TextView? = null
	private var prize2AmountView: TextView? = null
	private var prize3AmountView: TextView? = null
	private var prize4AmountView: TextView? = null

	// Set values for Views
	private fun showDrawDetails()
	{
		// The draw field must be non-null; the "!!" throws here, outside any try block.
		val winningNumbers = drawRecord?.draw!!
		// For example "03-7-12" gives ["03","7","12"]; each ball is passed through
		// toInt().toString(), so "03" is shown as "3".
		val winningNumbersArray = winningNumbers.split("-").toTypedArray()

		// If there are fewer than three parts or a part is not numeric, that ball is hidden and
		// the others are still filled.
		try {
			ball1View?.text = winningNumbersArray[0].toInt().toString()
		} catch (e: ArrayIndexOutOfBoundsException) {
			ball1View?.visibility = View.GONE
		} catch (e: NumberFormatException) {
			ball1View?.visibility = View.GONE
		}

		try {
			ball2View?.text = winningNumbersArray[1].toInt().toString()
		} catch (e: ArrayIndexOutOfBoundsException) {
			ball2View?.visibility = View.GONE
		} catch (e: NumberFormatException) {
			ball2View?.visibility = View.GONE
		}

		try {
			ball3View?.text = winningNumbersArray[2].toInt().toString()
		} catch (e: ArrayIndexOutOfBoundsException) {
			ball3View?.visibility = View.GONE
		} catch (e: NumberFormatException) {
			ball3View?.visibility = View.GONE
		}


		// handle optional prize description and amount
		try {
			// The jackpot value is "name|amount", so "First|10,000" shows "First" and "$10,000". A
			// null field makes "!!" throw a NullPointerException, which is swallowed. A value with
			// no "|" still sets the name, then indexing part 1 throws and the amount stays as the
			// layout set it.
			val jackpot1 = drawRecord?.jackpot1!!
			val jackpotArray = jackpot1.split("|").toTypedArray()
			if (!(jackpotArray[0] == "-"))
			{
				prize1NameView?.text = jackpotArray[0]
			}
			else
			{
				prize1NameView?.text = jackpotArray[0]
			}
			prize1AmountView?.text = "$" + jackpotArray[1]
		} catch (e: NullPointerException) {
		} catch (e: ArrayIndexOutOfBoundsException) {
		}

		// Tier 2 follows the same "name|amount" rule and the same failure handling as tier 1.
		try {
			val jackpot2 = drawRecord?.jackpot2!!
			val jackpotArray = jackpot2.split("|").toTypedArray()

			if (!(jackpotArray[0] == "-"))
			{
				prize2NameView?.text = jackpotArray[0]
			}
			else
			{
				prize2NameView?.text = jackpotArray[0]
			}
			prize2AmountView?.text = "$" + jackpotArray[1]
		} catch (e: NullPointerException) {
		} catch (e: ArrayIndexOutOfBoundsException) {
		}

		try {
			val jackpot3 = drawRecord?.jackpot3!!
			val jackpotArray = jackpot3.split("|").toTypedArray()

			if (!(jackpotArray[0] == "-"))
			{
				prize3NameView?.text = jackpotArray[0]
			}
			else
			{
				prize3NameView?.text = jackpotArray[0]
			}
			prize3AmountView?.text = "$" + jackpotArray[1]
		} catch (e: NullPointerException) {
		} catch (e: ArrayIndexOutOfBoundsException) {
		}

		try {
			val jackpot4 = drawRecord?.jackpot4!!
			val jackpotArray = jackpot4.split("|").toTypedArray()

			if (!(jackpotArray[0] == "-"))
			{
				prize4NameView?.text = jackpotArray[0]
			}
			else
			{
				prize4NameView?.text = jackpotArray[0]
			}
			prize4AmountView?.text = "$" + jackpotArray[1]
		} catch (e: NullPointerException) {
		} catch (e: ArrayIndexOutOfBoundsException) {
		}

		drawNumberView?.text = drawRecord?.drawNumber
		drawDateView?.text = drawRecord?.date
		// The id label gets the drawNumber value; the parsed id field is not displayed.
		drawIdView?.text = drawRecord?.drawNumber
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Tablets are held in portrait and other devices in landscape; for example, a phone opened
		// in portrait requests landscape.
		val currentOrientation = resources.configuration.orientation
		val isTablet = resources.getBoolean(R.bool.is_tablet)
		if (isTablet)
		{
			if (!(currentOrientation == Configuration.ORIENTATION_PORTRAIT))
			{
				this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			}
			else
			{
				orientationSet = true
			}
		}
		else
		{
			if (!(currentOrientation == Configuration.ORIENTATION_LANDSCAPE))
			{
				this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			}
			else
			{
				orientationSet = true
			}
		}


		// The layout must be inflated before the findViewById calls below can find anything.
		setContentView(R.layout.activity_four_number_detail)

		val extras = intent.extras
		// A missing key returns the default "0". With no extras at all, the safe call gives null
		// without throwing, so lottoId stays null and the fetch later fails inside its own catch.
		try {
			lottoId = extras?.getString("lotto_id", "0")
		} catch (e: NullPointerException) {
			lottoId = "0"
		}

		// Each cast throws if its id is absent from the layout or is not a TextView.
		ball1View = findViewById<View>(R.id.d_ball1) as TextView
		ball2View = findViewById<View>(R.id.d_ball2) as TextView
		ball3View = findViewById<View>(R.id.d_ball3) as TextView
		drawDateView = findViewById<View>(R.id.d_date_data) as TextView
		drawIdView = findViewById<View>(R.id.d_drawid_data) as TextView

		prize1NameView = findViewById<View>(R.id.d_jackpot1_description) as TextView
		prize2NameView = findViewById<View>(R.id.d_jackpot2_description) as TextView
		prize3NameView = findViewById<View>(R.id.d_jackpot3_description) as TextView
		prize4NameView = findViewById<View>(R.id.d_jackpot4_description) as TextView
		prize1AmountView = findViewById<View>(R.id.d_jackpot1_data) as TextView
		prize2AmountView = findViewById<View>(R.id.d_jackpot2_data) as TextView
		prize3AmountView = findViewById<View>(R.id.d_jackpot3_data) as TextView
		prize4AmountView = findViewById<View>(R.id.d_jackpot4_data) as TextView

		// Any exception while building or loading the ad is swallowed, so the detail screen still
		// loads without it.
		try {
			val adContainer = findViewById<View>(R.id.d_adView2) as RelativeLayout
			val adView = AdBannerBuilder(this@Detail3Activity, false).build()
			adContainer.addView(adView)
			val adRequest = AdRequest.Builder()
				.build()
			adView.loadAd(adRequest)
		} catch (e: Exception) {
		}

		// Started only after every view is bound, because onPostExecute writes to those views.
		LoadDetailTask().execute()
		AnalyticsHelper.trackScreen(this)
	}

	override fun onResume() {
		super.onResume()
		val bundle = Bundle()
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Detail3Screen")
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Detail3Activity")
		// If analytics is null, the safe call skips logging the event.
		MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
	}

	// Async task that loads the draw details for the selected lotto id
	inner class LoadDetailTask : AsyncTask<String?, Void?, String>()
	{
		/**
		 * Written on the background thread and read in onPostExecute, which AsyncTask runs only
		 * after doInBackground returns.
		 */
		private var drawResults: JSONArray? = null
		private var progressDialog: ProgressDialog? = null

		/**
		 * The urls argument is not used. Any fetch failure, including a null lottoId, leaves
		 * drawResults null.
		 */
		override fun doInBackground(vararg urls: String?): String
		{
			try
			{
				drawResults = LottoApi.fetchDraws(4, lottoId!!)
			}
			catch (ignored: Exception)
			{
			}

			try
			{
				// Adds a fixed 500 ms to the fetch time before onPostExecute runs.
				Thread.sleep(500)
			}
			catch (ignored: InterruptedException)
			{
				Thread.interrupted()
			}

			// onPostExecute does not read this returned value.
			return "np"
		}

		override fun onPreExecute()
		{
			try {
				// Shows an indeterminate dialog with an empty title. If show throws, the exception
				// is swallowed and progressDialog stays null.
				progressDialog = ProgressDialog.show(
					this@Detail3Activity,
					"", this@Detail3Activity.resources.getString(R.string.loading_results)
					, true
				)
			} catch (ignored: NullPointerException) {
			} catch (ignored: IllegalStateException) {
			}
		}

		override fun onPostExecute(result: String)
		{
			var obj: JSONObject
			// Each element replaces drawRecord, so only the last draw in the array is displayed. A
			// failed fetch or an empty array sets none, and nothing is shown.
			val l = drawResults?.length() ?: 0

			for (i in 0 until l)
			{
				// getString needs every listed key to be present; a missing one throws a
				// JSONException out of onPostExecute.
				obj = drawResults!!.getJSONObject(i)

				// make record
				drawRecord = FourNumberDraw()
				drawRecord?.id = obj.getString("id")
				drawRecord?.date = obj.getString("date")
				drawRecord?.draw = obj.getString("draw")
				drawRecord?.drawNumber = obj.getString("drawnumber")
				drawRecord?.txtDate = obj.getString("txtdate")
				drawRecord?.jackpot1 = obj.getString("jackpot1")
				drawRecord?.jackpot2 = obj.getString("jackpot2")
				drawRecord?.jackpot3 = obj.getString("jackpot3")
				drawRecord?.jackpot4 = obj.getString("jackpot4")
			}

			if (drawRecord != null) showDrawDetails()

			// If the dialog is null, "!!" throws and the catch absorbs it, so there is nothing to
			// dismiss.
			try {
				if (progressDialog!!.isShowing)
				{
					if (progressDialog != null)
					{
						progressDialog!!.dismiss()
					}
				}
			} catch (ignored: Exception) {
			}

		} // end of onPostExecute(String)
	} // end of LoadDetailTask-class
} // end of main Class
