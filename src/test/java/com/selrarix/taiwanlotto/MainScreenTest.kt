/*
 * Tests the main screen and what it leads to. This covers the drawer pages and settings, the
 * results page loading draws itself and showing an empty view on failure, and the result frames
 * opening the lists. It also covers refresh and back, the hot-numbers grid, the lucky-number
 * spinner and buttons, the wait for an interstitial, the app list and token registration. Most
 * tests start from startApp, switch pages through the private open helper and then poll with
 * waitFor, because each page loads on background threads. luckyNumbersStayInEachGamesRange alone
 * needs no screen or server.
 */
package com.selrarix.taiwanlotto

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.GridView
import android.widget.ListView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import app.lottery.home.LuckyDrawFragment
import app.lottery.home.ResultsFragment
import app.lottery.home.SuggestionFragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import res.ViewIds
import stats.HotNumbersFragment

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    /**
     * Triggers the drawer item as a tap would, then polls until the content frame holds a fragment
     * with a view. The transaction and view creation finish only after the call returns.
     */
    private fun MainActivity.open(item: Int): Fragment? {
        findViewById<NavigationView>(ViewIds.navView).menu.performIdentifierAction(item, 0)
        return waitFor { supportFragmentManager.findFragmentById(ViewIds.contentFrame)?.takeIf { it.view != null } }
    }

    @Test
    fun drawerOpensEachPageAndSettings() {
        val main = startApp()
        // Pages are opened one after another on the same activity, so each switch replaces the
        // fragment in the content frame.
        assertTrue(main.open(ViewIds.navHotNumbers) is HotNumbersFragment)
        assertTrue(main.open(ViewIds.navLuckyNumbers) is LuckyDrawFragment)
        assertTrue(main.open(ViewIds.navOurApps) is SuggestionFragment)
        assertTrue(main.open(ViewIds.navLatestResults) is ResultsFragment)
        // Settings is a separate activity, not a page, so the check reads the next started intent
        // instead of the content frame.
        main.findViewById<NavigationView>(ViewIds.navView).menu.performIdentifierAction(ViewIds.navSettings, 0)
        assertEquals(SettingsActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun resultsPageFetchesTheDrawsItselfWhenNoneAreStoredAndShowsEmptyOnFailure() {
        val main = startApp()
        // Clearing the stored draws makes the results page fetch them itself instead of reusing
        // those already held.
        MainActivity.draw49Record = null
        main.open(ViewIds.navLatestResults)
        // The wait watches the static, which becomes non-null once the page's fetch has stored a
        // draw.
        waitFor { MainActivity.draw49Record }
        // The first ball of the first game reads 04 in the sample data. The text stays empty until
        // the fetch completes, so the poll waits for any text first.
        assertEquals("04", waitFor { main.text(ViewIds.game1Ball1).takeIf { it.isNotEmpty() } })
        // With the server stopped and nothing stored, the page's fetch fails, and its
        // android.R.id.empty view must become visible.
        server.stop()
        MainActivity.draw49Record = null
        val page = main.open(ViewIds.navLatestResults)!!
        val empty = page.requireView().findViewById<android.view.View>(android.R.id.empty)
        waitFor { empty.takeIf { it.visibility == android.view.View.VISIBLE } }
        // A fetched draw that lacks a key is a failed load too.
        serveChanged("0" to { it.getJSONObject(0).remove("jackpot8") })
        // The page is opened again so that it loads from the data served by the restarted server.
        val next = main.open(ViewIds.navLatestResults)!!.requireView().findViewById<android.view.View>(android.R.id.empty)
        waitFor { next.takeIf { it.visibility == android.view.View.VISIBLE } }
    }

    @Test
    fun resultFramesOpenEachGamesList() {
        val main = startApp()
        // One frame per game on the results page, each mapped to the list activity its click must
        // start.
        val frames = mapOf(
            ViewIds.t_list_lotto49_frame to Taiwan49ListActivity::class.java,
            ViewIds.t_list_lotto_frame to TaiwanWinListActivity::class.java,
            ViewIds.t_list_lotto39_frame to Taiwan39ListActivity::class.java,
            ViewIds.t_list_lotto3g_frame to Taiwan38ListActivity::class.java,
            ViewIds.t_list_lotto4_frame to Taiwan4ListActivity::class.java,
            ViewIds.t_list_lotto3_frame to Taiwan3ListActivity::class.java,
        )
        for ((frame, list) in frames) {
            // Frames are clicked one at a time, because nextStarted consumes the oldest recorded
            // intent and would mix them up otherwise.
            main.findViewById<android.view.View>(frame).performClick()
            assertEquals(list.name, nextStarted().component!!.className)
        }
    }

    @Test
    fun refreshReloadsTheResultsPageOnlyAndBackGoesHome() {
        val main = startApp()
        // The stored draw is kept so the wait can detect a reload by identity, since a fresh fetch
        // stores a new object even when the contents are equal.
        val before = MainActivity.draw49Record
        main.onOptionsItemSelected(RoboMenuItem(ViewIds.actionRefresh))
        waitFor { MainActivity.draw49Record?.takeIf { it !== before } }
        // On any page other than the results, refresh shows this toast instead of reloading.
        main.open(ViewIds.navLuckyNumbers)
        main.onOptionsItemSelected(RoboMenuItem(ViewIds.actionRefresh))
        assertEquals("This page cannot reload", ShadowToast.getTextOfLatestToast())
        // Back on the main screen must start an intent carrying the home category.
        main.onBackPressed()
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun hotNumbersShowHowOftenEachNumberCameMostFirst() {
        val page = startApp().open(ViewIds.navHotNumbers)!!
        val grid = page.requireView().findViewById<GridView>(ViewIds.hotNumbersGrid)
        waitFor { grid.adapter }
        // The sample 大樂透 draws contain 22 different numbers. The first entry is 04, drawn twice,
        // and the last was drawn once.
        assertEquals(22, grid.adapter.count)
        val first = grid.adapter.getView(0, null, grid)
        assertEquals("04", first.text(ViewIds.recordValue))
        // The grid cell shows the count with an x in front of it.
        assertEquals("x2", first.text(ViewIds.recordCount))
        assertEquals("x1", grid.adapter.getView(21, null, grid).text(ViewIds.recordCount))
    }

    @Test
    fun luckyDrawStartsAndStopsTheNumbersOfTheChosenGame() {
        val page = startApp().open(ViewIds.navLuckyNumbers) as LuckyDrawFragment
        val view = page.requireView()
        // The spinner reports a selection once it is laid out, as on the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // Index 4 is set without animation; the following idle lets the selection listener run and
        // store it in drawMode.
        view.findViewById<Spinner>(ViewIds.spinner).setSelection(4, false)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals(4, page.drawMode)
        view.findViewById<Button>(ViewIds.startButton).performClick()
        // Advancing 300 ms of looper time runs the number updates that the start button scheduled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        val shown = view.text(ViewIds.numberView1)
        // Mode 4 puts digits 0 to 9 in the first three views and leaves the fourth empty.
        assertTrue(shown.toInt() in 0..9)
        assertEquals("", view.text(ViewIds.numberView4))
        view.findViewById<Button>(ViewIds.stopButton).performClick()
        val stopped = view.text(ViewIds.numberView1) + view.text(ViewIds.numberView2) + view.text(ViewIds.numberView3)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // The three numbers read right after stop must be unchanged 500 ms of looper time later,
        // so no update may land after stop.
        assertEquals(stopped, view.text(ViewIds.numberView1) + view.text(ViewIds.numberView2) + view.text(ViewIds.numberView3))
        // A new view of the same page lists each game once.
        val main = page.requireActivity() as MainActivity
        // Detaching and reattaching destroys and recreates the view on the same fragment object,
        // so state in its fields survives while the spinner is new.
        main.supportFragmentManager.beginTransaction().detach(page).commitNow()
        main.supportFragmentManager.beginTransaction().attach(page).commitNow()
        assertEquals(5, page.requireView().findViewById<Spinner>(ViewIds.spinner).adapter.count)
        // Leaving the page while the numbers run stops them.
        page.requireView().findViewById<Button>(ViewIds.startButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        // The view shown while the numbers run is kept so its texts can still be read after the
        // page is left.
        val shownView = page.requireView()
        val shownNumbers = { shownView.text(ViewIds.numberView1) + shownView.text(ViewIds.numberView2) + shownView.text(ViewIds.numberView3) }
        main.open(ViewIds.navOurApps)
        val left = shownNumbers()
        // Any update still scheduled would change the texts within this second of looper time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000))
        assertEquals(left, shownNumbers())
    }

    @Test
    fun withoutAnInterstitialTheMainScreenStopsWaitingForOne() {
        startApp()
        // With no interstitial stored, a second main screen is launched on its own.
        SlashActivity.interstitialAD = null
        launch(MainActivity::class.java)
        // The shared AsyncTask pool is watched for any task the main screen leaves running.
        val pool = android.os.AsyncTask.THREAD_POOL_EXECUTOR as java.util.concurrent.ThreadPoolExecutor
        val end = System.currentTimeMillis() + 6000
        // Six seconds of real time pass with the looper idled all along, which gives the main
        // screen time to stop waiting.
        waitFor { Unit.takeIf { System.currentTimeMillis() > end } }
        // Then for 50 rounds of about 20 ms, roughly one second, no pool thread may be active, so
        // the wait must not continue in the background.
        repeat(50) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(0, pool.activeCount)
            Thread.sleep(20)
        }
    }

    @Test
    fun luckyNumbersStayInEachGamesRange() {
        // generateNumber is called on a fragment that is never attached, so no screen or server is
        // needed.
        val fragment = LuckyDrawFragment()
        // The list index is the mode: 0 gives 1 to 49, 1 gives 1 to 39, 2 gives 1 to 38, and 3 and
        // 4 give 0 to 9.
        val ranges = listOf(1..49, 1..39, 1..38, 0..9, 0..9)
        for ((mode, range) in ranges.withIndex()) {
            // 2000 draws per mode must hit every value in the range and nothing outside it. For 49
            // values, the chance of missing a given one is (48/49)^2000, about e^-41.
            val seen = (1..2000).map { fragment.generateNumber(mode).toInt() }.toSet()
            assertEquals("mode $mode", range.toSet(), seen)
        }
    }

    @Test
    fun ourAppsListsTheServersAppsAndOpensTheStore() {
        val page = startApp().open(ViewIds.navOurApps)!!
        val list = page.requireView().findViewById<ListView>(ViewIds.suggestionList)
        waitFor { list.adapter }
        // The server lists two apps, and the first title is checked as the adapter shows it.
        assertEquals(2, list.adapter.count)
        assertEquals("香港六合彩開獎", list.adapter.getView(0, null, list).text(ViewIds.imageTitle))
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // Clicking an entry starts a market URI built from that entry's id.
        assertEquals(Uri.parse("market://details?id=com.selrarix.hklotto"), nextStarted().data)
        // With no store to take the link, a toast says so.
        shadowOf(app as android.app.Application).checkActivities(true)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals("Can not found Google Play", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingSettingsRegistersTheTokenAgain() {
        startApp()
        // Starting the app registers its token once. The wait makes sure that first registration
        // arrived before settings opens.
        waitFor { server.registrations.firstOrNull() }
        val settings = launch(SettingsActivity::class.java)
        // The settings fragment must sit in R.id.settings.
        assertNotEquals(null, settings.get().supportFragmentManager.findFragmentById(R.id.settings))
        // Pausing and stopping settings, as leaving it does, must send a second registration.
        settings.pause().stop()
        waitFor { server.registrations.takeIf { it.size == 2 } }
        // Both registrations must carry the same token.
        assertEquals(server.registrations[0]["token"], server.registrations[1]["token"])
    }
}
