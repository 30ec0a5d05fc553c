/*
 * Hosts the app's single screen: one content frame whose fragment is swapped from the navigation
 * drawer, with a toolbar title that follows the chosen page. onCreate picks the orientation and
 * layout from one boolean resource. It then starts the review info request, the notification
 * permission check, the interstitial polling task and the consent update, in that order. State
 * shared with other code lives in the companion object: currentPage is written by the navigation
 * handler and read by the refresh action, and adsLoaded limits the interstitial to one showing per
 * process. The interstitial is read from SlashActivity and only shown here, not loaded.
 */
package com.selrarix.taiwanlotto

import res.BoolRes
import res.LayoutIds
import res.MenuRes
import res.StringIds
import res.ViewIds
import res.DrawableIds
import model.Draw4Record
import model.Draw49Record
import model.DrawDetail
import model.FiveNumberDraw
import model.FourNumberDraw
import model.Lotto39Draw
import model.ImageItem

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import app.lottery.home.ResultsFragment
import app.lottery.home.LuckyDrawFragment
import app.lottery.home.SuggestionFragment
import stats.HotNumbersFragment

import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Handles drawer item selections itself, so both layout setups register this activity as the
 * NavigationView listener.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private var toolbar: Toolbar? = null
    lateinit var manager: ReviewManager
    private var reviewInfo: ReviewInfo? = null
    /**
     * Counts LoadAdTask polling rounds; it belongs to each activity instance, so a recreated
     * activity counts from zero again while adsLoaded carries over.
     */
    private var retryCount = 0
    private lateinit var consentInformation: ConsentInformation

    /**
     * Process-wide fields shared across activity instances and readable from other classes; their
     * values outlive a recreated activity.
     */
    companion object {
        var items: ArrayList<ImageItem>? = null
        var preferences: SharedPreferences? = null
        /**
         * Index of the page in the content frame: 0 results, 1 hot numbers, 2 lucky numbers, 3 our
         * apps; opening settings leaves it unchanged.
         */
        var currentPage = 0
        var lastSelect = 0
        /**
         * Holds the most recent MainActivity, assigned in onCreate.
         */
        var appContext: Context? = null
        var adsLoaded = false
        var analytics: FirebaseAnalytics? = null
        var drawDetail: DrawDetail? = null
        var lotto39Draw: Lotto39Draw? = null
        var fiveNumberDraw: FiveNumberDraw? = null
        var draw49Record: Draw49Record? = null
        var draw4Record: Draw4Record? = null
        var fourNumberDraw: FourNumberDraw? = null

        /**
         * Keeps the ReviewInfo only when the request succeeded; on failure reviewInfo stays null.
         */
        private fun onReviewFlowComplete(activity: MainActivity, task: Task<*>) {
            if (task.isSuccessful) {
                activity.reviewInfo = task.result as ReviewInfo
            }
        }

        /**
         * Runs after requestConsentInfoUpdate succeeds; the form is loaded and shown only when the
         * platform reports that consent is required, and its dismissal result goes to
         * onConsentFormDismissed.
         */
        private fun onConsentReady(activity: MainActivity) {
            Log.e("CMP", "Consent Success")
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { e2 ->
                onConsentFormDismissed(e2)
            }
        }

        /**
         * A null error means the form closed normally or was not needed, so only real errors are
         * logged as code and message.
         */
        private fun onConsentFormDismissed(e1: FormError?) {
            if (e1 != null) {
                val s = String.format("%s: %s", e1.errorCode, e1.message)
                Log.w("CMP", s)
            }
        }

        private fun onConsentFailed(e1: FormError) {
            Log.e("CMP", "Consent Failure")
            val s = String.format("%s: %s", e1.errorCode, e1.message)
            Log.w("CMP", s)
        }
    }

    /**
     * Runtime notification permission exists only from API 33, so older devices skip both the
     * check and the request; onRequestPermissionsResult matches request code 99.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS")
                == PackageManager.PERMISSION_GRANTED
            ) {
                Log.e("Token", "PERMISSION_GRANTED")
            } else {
                Log.e("Token", "NO_PERMISSION")
                requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), 99)
            }
        }
    }

    private fun requestReviewFlow() {
        // The manager is created fresh and stored in the field; the result arrives asynchronously
        // through onReviewFlowComplete.
        manager = ReviewManagerFactory.create(this)
        manager.requestReviewFlow().addOnCompleteListener { task -> onReviewFlowComplete(this, task) }
    }

    /**
     * Builds the layout without a drawer toggle: toolbar, enlarged title, navigation listener,
     * first menu item checked, and ResultsFragment in the content frame, which matches currentPage
     * starting at 0.
     */
    private fun setupSinglePaneLayout() {
        toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar?.setTitleTextColor(Color.WHITE)
        // Enlarge the toolbar's title view
        for (i in 0 until toolbar!!.childCount) {
            val view = toolbar?.getChildAt(i)
            if (view is TextView) {
                // The title view is found by comparing each child's text with the toolbar title;
                // if no child matches, no size changes.
                if (view.getText() == toolbar?.getTitle()) {
                    view.setTextSize(24f)
                    break
                }
            }
        }
        val nv = findViewById<NavigationView>(ViewIds.navView)
        nv.setNavigationItemSelectedListener(this)
        val latestResultsItem = nv.getMenu().getItem(0)
        latestResultsItem.setChecked(true)
        var fragment: Fragment? = null
        try {
            // If reflection fails, the exception is only printed, fragment stays null, and the
            // fragment!! below throws.
            fragment = ResultsFragment::class.java.newInstance()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        val manager = supportFragmentManager
        manager.beginTransaction().replace(ViewIds.contentFrame, fragment!!).commit()
    }

    /**
     * Unlike the single-pane setup, the title is set before the size loop, so the loop has a title
     * text to match; the drawer toggle also ties the toolbar button to the drawer.
     */
    private fun setupTabletLayout(bundle: Bundle?) {
        toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar?.setTitleTextColor(Color.WHITE)
        toolbar?.setTitle("最新開獎結果")
        // Enlarge and bold the toolbar's title view
        for (i in 0 until toolbar!!.childCount) {
            val view = toolbar?.getChildAt(i)
            if (view is TextView) {
                if (view.getText() == toolbar?.getTitle()) {
                    view.setTextSize(20f)
                    view.setTypeface(null, Typeface.BOLD)
                    break
                }
            }
        }
        val drawer = findViewById<DrawerLayout>(ViewIds.drawerLayout)
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar,
            StringIds.navigationDrawerOpen, StringIds.navigationDrawerClose)
        drawer.setDrawerListener(toggle)
        toggle.syncState()
        // Set after syncState, so this drawable replaces the indicator the toggle installs.
        toolbar?.setNavigationIcon(DrawableIds.navIcon)
        val nv = findViewById<NavigationView>(ViewIds.navView)
        nv.setNavigationItemSelectedListener(this)
        val latestResultsItem = nv.getMenu().getItem(0)
        latestResultsItem.setChecked(true)
        var fragment: Fragment? = null
        try {
            fragment = ResultsFragment::class.java.newInstance()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        val manager = supportFragmentManager
        manager.beginTransaction().replace(ViewIds.contentFrame, fragment!!).commit()
    }

    // After the default back handling, sends the user to the home screen
    override fun onBackPressed() {
        super.onBackPressed()
        val home = Intent("android.intent.action.MAIN")
        home.addCategory("android.intent.category.HOME")
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(home)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The same boolean resource also picks the layout below: true gives portrait and
        // setupTabletLayout, false gives landscape and setupSinglePaneLayout.
        setRequestedOrientation(
            if (getResources().getBoolean(BoolRes.portraitOnly)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        )
        // Must come before either setup call, since both look up views with findViewById.
        setContentView(LayoutIds.activityMain)
        appContext = this
        if (getResources().getBoolean(BoolRes.portraitOnly)) {
            setupTabletLayout(bundle)
        } else {
            setupSinglePaneLayout()
        }
        requestReviewFlow()
        requestNotificationPermission()
        // The flag is set once the interstitial is shown, so a new creation does not show it again.
        if (!adsLoaded) {
            try {
                // Starts the first polling round; a NullPointerException here is swallowed and
                // adsLoaded stays false.
                LoadAdTask().execute("")
            } catch (e1: NullPointerException) {
            }
        }
        analytics = FirebaseAnalytics.getInstance(this)
        // Consent is requested with the user not tagged as under the age of consent.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // Success goes to onConsentReady, which may show the form; failure is only logged.
        consentInformation.requestConsentInfoUpdate(this, params, { onConsentReady(this) }) { e2 ->
            onConsentFailed(e2)
        }
        // Logged right after the asynchronous request starts, so the value reflects consent
        // already stored rather than the result of this update.
        Log.e("CMP", "consentInformation : " + consentInformation.canRequestAds())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = getMenuInflater()
        inflater.inflate(MenuRes.main, menu)
        return true
    }

    /**
     * Refresh acts on each attached fragment only when currentPage is 0: each is cast to
     * ResultsFragment and its FetchResultsTask started. On any other page, one toast appears per
     * attached fragment. On page 0, a fragment of another type throws ClassCastException, which
     * ends the loop and shows the failure toast.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == ViewIds.actionRefresh) {
            val frags = supportFragmentManager.fragments
            try {
                for (f in frags) {
                    if (f == null) continue
                    if (currentPage == 0) {
                        (f as ResultsFragment).FetchResultsTask().execute("")
                    } else {
                        Toast.makeText(this, "This page cannot reload", Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: ClassCastException) {
                Log.e("Item Select", "" + e.message)
                Toast.makeText(this, "Sorry cannot reload", Toast.LENGTH_LONG).show()
            } catch (e: NullPointerException) {
                Log.e("Item Select", "" + e.message)
                Toast.makeText(this, "Sorry cannot reload", Toast.LENGTH_LONG).show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * grantResults can be empty when the request is interrupted, so reading index 0 is guarded;
     * the outcome is only logged.
     */
    override fun onRequestPermissionsResult(i: Int, strings: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(i, strings, grantResults)
        if (i == 99) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Token", "GRANT")
                } else {
                    Log.e("Token", "NO_GRANT")
                }
            } catch (e1: ArrayIndexOutOfBoundsException) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each drawer item sets the fragment class, currentPage and toolbar title together; the new
     * fragment then replaces the content frame and the drawer closes. Example: our apps sets
     * currentPage to 3 and shows SuggestionFragment.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragmentClass: Class<*>
        val id = item.getItemId()
        when (id) {
            ViewIds.navLatestResults -> {
                fragmentClass = ResultsFragment::class.java
                currentPage = 0
                toolbar?.setTitle("最新開獎結果")
            }
            ViewIds.navHotNumbers -> {
                // Not page 0, so refresh says this page cannot reload.
                fragmentClass = HotNumbersFragment::class.java
                currentPage = 1
                toolbar?.setTitle("热门号码")
            }
            ViewIds.navLuckyNumbers -> {
                fragmentClass = LuckyDrawFragment::class.java
                currentPage = 2
                toolbar?.setTitle("预测幸运号码")
            }
            ViewIds.navOurApps -> {
                fragmentClass = SuggestionFragment::class.java
                currentPage = 3
                toolbar?.setTitle("我们的APP")
            }
            ViewIds.navSettings -> {
                // Settings opens a separate activity and returns early, so currentPage, the title,
                // the fragment and the open drawer stay as they were.
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }
            else -> {
                // An unknown id falls back to ResultsFragment without changing currentPage or the
                // title.
                fragmentClass = ResultsFragment::class.java
            }
        }
        var fragment: Fragment? = null
        try {
            fragment = fragmentClass.newInstance() as Fragment
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        val manager = supportFragmentManager
        manager.beginTransaction().replace(ViewIds.contentFrame, fragment!!).commit()
        try {
            // The single-pane layout may have no drawer, hence the null-safe close.
            val drawer = findViewById<DrawerLayout>(ViewIds.drawerLayout)
            drawer?.closeDrawer(GravityCompat.START)
        } catch (e: NullPointerException) {
        }
        return true
    }

    // Waits briefly, then shows the interstitial if it is loaded; otherwise polls again
    private inner class LoadAdTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {}

        override fun doInBackground(vararg p0: String?): String {
            // Runs off the main thread; the returned string is passed to onPostExecute.
            return loadAdDelay(p0 as Array<String>)
        }

        private fun loadAdDelay( p0: Array<String>): String {
            try {
                // This 500 ms pause is the interval between checks for the interstitial.
                Thread.sleep(500)
                return "np"
            } catch (e1: InterruptedException) {
                Thread.interrupted()
                return "np"
            }
        }

        /**
         * Runs on the main thread, where the interstitial is shown from.
         */
        override fun onPostExecute(s: String) {
            onAdLoadResult(s)
        }

        private fun onAdLoadResult(o: String) {
            // The ad is shown only when SlashActivity already holds one; showing it sets
            // adsLoaded, so later onCreate calls skip polling.
            if (SlashActivity.interstitialAD != null) {
                if (SlashActivity.interstitialAD == null && retryCount <= 6) {
                    retryCount++
                    LoadAdTask().execute()
                } else {
                    try {
                        if (SlashActivity.interstitialAD != null) {
                            SlashActivity.interstitialAD!!.show(this@MainActivity)
                            adsLoaded = true
                        }
                    } catch (e2: NullPointerException) {
                    }
                }
            } else if (retryCount <= 6) {
                // No ad yet: another task is started, so polling repeats every 500 ms, at most
                // eight rounds in all.
                retryCount++
                LoadAdTask().execute()
            }
        }
    }
}
