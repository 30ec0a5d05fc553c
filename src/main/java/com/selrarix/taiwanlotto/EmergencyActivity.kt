/*
 * Shows the app-wide emergency notice held in MyApplication. onCreate installs the toolbar,
 * applies the shared typeface to the title and the info text, and registers the activity as the
 * click listener on the emergencyLink container. onClick then opens a browser on that URL.
 * onResume logs a screen view.
 */
package com.selrarix.taiwanlotto

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.analytics.FirebaseAnalytics
import res.Layouts
import res.ViewIds

/**
 * Shows MyApplication.emergencyText as text. Tapping the emergencyLink container opens
 * MyApplication.emergencyUrl in a browser.
 */
class EmergencyActivity : AppCompatActivity(), View.OnClickListener {
    private var toolbar: Toolbar? = null
    private var infoView: TextView? = null
    override fun onClick(view: View) {
        // Only clicks on the emergencyLink container lead anywhere, since that is the one view
        // registered with this listener.
        if (view.id == ViewIds.emergencyLink) {
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://" + MyApplication.emergencyUrl)
            )
            startActivity(browserIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /* ----- Set the ContentView ----- */
        setContentView(Layouts.activityEmergency)
        toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        (findViewById<View>(ViewIds.toolbarTitle) as TextView).typeface =
            MyApplication.typeface
        // A nullable cast: a missing infoText view skips setting both its text and its typeface.
        infoView = findViewById<View>(ViewIds.infoText) as TextView?
        if (infoView != null) {
            infoView!!.text = MyApplication.emergencyText
        }
        if (infoView != null) {
            infoView!!.typeface = MyApplication.typeface
        }
        // This container must exist as a LinearLayout, or the cast throws.
        val alertContainer = findViewById<View>(ViewIds.emergencyLink) as LinearLayout
        alertContainer.setOnClickListener(this)
        val backgroundImage = findViewById<View>(ViewIds.backgroundImage) as TextView?
    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "EmergencyScreen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "EmergencyActivity")
        // Skipped while MyApplication.analytics is null.
        MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }
}
