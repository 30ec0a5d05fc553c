/*
 * Robolectric tests that edit single draws in the served data and check how the screens cope: a
 * draw string with fewer numbers, an empty draw string, and a draw missing its txtdate key. The
 * screens covered are the detail, list, results and splash screens. Each test calls serveChanged
 * before starting the app or a screen, so the edit is in place before anything loads.
 */
package com.selrarix.taiwanlotto

import android.content.Intent
import android.view.View
import android.widget.ListView
import com.selrarix.taiwanlotto.error.ErrorActivity
import org.json.JSONArray
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import res.ViewIds

@RunWith(RobolectricTestRunner::class)
class ParseRulesTest : AppTest() {

    @Test
    fun detailHidesTheBallsADrawLacksAndKeepsTheAmountOfAPrizeWithoutOne() {
        // "05-06-16" holds only three numbers, and jackpot2 gets a label but no amount.
        serveChanged("0" to { it.getJSONObject(1).put("draw", "05-06-16").put("jackpot2", "貳獎") })
        startApp()
        val detail = launch(Detail49Activity::class.java,
            Intent(app, Detail49Activity::class.java).putExtra("lotto_id", "499")).get()
        // Waiting for "16", the third and last number, shows the edited draw is bound before the
        // hidden balls are checked.
        waitFor { detail.text(ViewIds.thirdNumber).takeIf { it == "16" } }
        assertEquals(View.GONE, detail.findViewById<View>(ViewIds.fourthNumber).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(ViewIds.sixthNumber).visibility)
        assertEquals("\$100000000", detail.text(ViewIds.prize1Amount))
        assertEquals("貳獎", detail.text(ViewIds.prize2Label))
        assertEquals("", detail.text(ViewIds.prize2Amount))
    }

    @Test
    fun aListWithADrawMissingAKeyShowsNoRows() {
        serveChanged("0" to { it.getJSONObject(2).remove("txtdate") })
        startApp()
        val list = launch(Taiwan49ListActivity::class.java).get()
        // The missing key is expected to surface as a JSONException while waiting, and the list is
        // left with no adapter, so it has no rows.
        assertThrows(JSONException::class.java) { waitFor<Unit> { null } }
        assertNull(list.findViewById<ListView>(ViewIds.listView).adapter)
    }

    @Test
    fun anEmptyDrawShowsDashesOnTheResultsPageAndNoBallsOnItsDetail() {
        serveChanged("0" to { it.getJSONObject(0).put("draw", "") }, "2" to { it.getJSONObject(1).put("draw", "") })
        val main = startApp()
        assertEquals("-", main.text(ViewIds.game1Ball1))
        assertEquals("-", main.text(ViewIds.game1Ball6))
        val detail = launch(Detail39Activity::class.java,
            Intent(app, Detail39Activity::class.java).putExtra("lotto_id", "2499")).get()
        waitFor { detail.text(ViewIds.prize1Count).takeIf { it == "頭獎" } }
        assertEquals(View.GONE, detail.findViewById<View>(ViewIds.number1).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(ViewIds.number5).visibility)
    }

    @Test
    fun aLatestDrawMissingAKeyOpensTheErrorScreenWhoseRetryShowsTheFailure() {
        // Index 0 is game "1"'s newest draw, the one /lotto/latest takes for that game, so the
        // start-up load fails.
        serveChanged("1" to { it.getJSONObject(0).remove("txtdate") })
        allowInterstitial()
        launch(SlashActivity::class.java)
        val intent = nextStarted()
        assertEquals(ErrorActivity::class.java.name, intent.component!!.className)
        val error = launch(ErrorActivity::class.java, intent).get()
        error.findViewById<View>(ViewIds.CARD_CLASSIC).performClick()
        // The retry reloads the same edited data, so it fails again and the card shows the
        // load_failed text.
        waitFor { error.text(ViewIds.TEXT_MESSAGE).takeIf { it == error.getString(R.string.load_failed) } }
    }
}
