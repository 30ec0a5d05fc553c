/*
 * Checks all six game screens from one table. Each list screen must show its title and five draws,
 * and its second row must show the expected texts. Clicking that row must start the game's detail
 * screen with a lotto_id extra, and the detail must come to show its expected texts. A second test
 * asks every detail screen for an id the server lacks, then for any id with the server stopped.
 * Each time it waits until the latest dialog is no longer showing.
 */
package com.selrarix.taiwanlotto

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import res.ViewIds

@RunWith(RobolectricTestRunner::class)
class GameScreensTest : AppTest() {

    /**
     * One row of the table: rowShows maps view ids in the list row to expected text, and
     * detailShows does the same for the detail screen. title also labels each assertion, so a
     * failure names the game.
     */
    private class Game(
        val list: Class<out Activity>, val title: String, val detail: Class<out Activity>,
        val rowShows: Map<Int, String>, val detailShows: Map<Int, String>,
    )

    // What each screen shows of the second draw in stubs/server/data/gameN.json.
    private val games = listOf(
        Game(Taiwan49ListActivity::class.java, "大樂透", Detail49Activity::class.java,
            mapOf(ViewIds.resultDateNumber to "2026-12-11 115000099", ViewIds.resultBall1 to "05", ViewIds.resultBonus to "49"),
            mapOf(ViewIds.firstNumber to "5", ViewIds.specialNumber to "49", ViewIds.prize1Label to "頭獎",
                ViewIds.prize1Amount to "\$100000000", ViewIds.idText to "499")),
        Game(TaiwanWinListActivity::class.java, "雙贏彩", DetailWinActivity::class.java,
            mapOf(ViewIds.fullDateNumber to "115000099 2026-12-13", ViewIds.fullBall12 to "19"),
            mapOf(ViewIds.number1 to "2", ViewIds.number12 to "19", ViewIds.prizeName1 to "頭獎", ViewIds.prizeAmount1 to "\$5000000",
                ViewIds.drawNumber to "115000099", ViewIds.drawId to "1499", ViewIds.drawDate to "2026-12-13")),
        Game(Taiwan39ListActivity::class.java, "今彩539", Detail39Activity::class.java,
            mapOf(ViewIds.fiveDate to "115000099 2026-12-13", ViewIds.fiveBall1 to "21"),
            mapOf(ViewIds.number1 to "21", ViewIds.prize1Count to "頭獎", ViewIds.prize1Amount to "\$8000000", ViewIds.drawDate to "115000099")),
        Game(Taiwan38ListActivity::class.java, "威力彩", Detail38Activity::class.java,
            mapOf(ViewIds.sixDate to "115000099 2026-12-11", ViewIds.sixBall1 to "02", ViewIds.sixBonus to "04"),
            mapOf(ViewIds.ball1 to "2", ViewIds.specialBall to "04", ViewIds.prize1Name to "頭獎", ViewIds.prize1Amount to "\$200000000",
                ViewIds.drawNumber to "115000099")),
        Game(Taiwan3ListActivity::class.java, "3星彩", Detail3Activity::class.java,
            mapOf(ViewIds.fourDate to "115000099 2026-12-13", ViewIds.fourBall1 to "1"),
            mapOf(R.id.d_ball1 to "1", R.id.d_jackpot1_description to "正彩", R.id.d_jackpot1_data to "\$5000")),
        Game(Taiwan4ListActivity::class.java, "4星彩", Detail4Activity::class.java,
            mapOf(ViewIds.shortDateNumber to "115000099 2026-12-13", ViewIds.shortBall1 to "6"),
            mapOf(R.id.ball1 to "6", R.id.prize1_name to "正彩", R.id.prize1_amount to "\$50000", R.id.title_text to "115000099")),
    )

    @Test
    fun eachListShowsItsDrawsAndARowOpensThatDrawsDetail() {
        // startApp runs the splash and main screen once, as a user's launch would, before each
        // list screen is opened directly.
        startApp()
        for (game in games) {
            val list = launch(game.list).get()
            assertEquals(game.title, list.text(ViewIds.titleText))
            val listView = list.findViewById<ListView>(ViewIds.listView)
            // The adapter is set only after the background load, so the test polls for it instead
            // of reading it at once.
            waitFor { listView.adapter }
            // Five is the number of draws each game has in the sample data, so a list that drops
            // or repeats a draw fails here.
            assertEquals(5, listView.adapter.count)
            // getView builds the row at position 1, the second draw, without a laid-out ListView.
            val row = listView.adapter.getView(1, null, listView)
            for ((id, text) in game.rowShows) assertEquals(game.title, text, row.text(id))
            // The row is clicked at position 1, matching the row just checked, so the detail must
            // open for that same draw.
            listView.performItemClick(row, 1, 1)
            val intent = nextStarted()
            assertEquals(game.detail.name, intent.component!!.className)
            // Compares the extra with itself kept only when it ends in 499. An extra that ends any
            // other way is compared against null and fails.
            assertEquals(game.title, intent.getStringExtra("lotto_id"), intent.getStringExtra("lotto_id")?.takeIf { it.endsWith("499") })
            val detail = launch(game.detail, intent).get()
            // Each expected text is polled on its own, because the detail fills its views after
            // its own fetch. A text that never appears times out after the 15000 ms default.
            for ((id, text) in game.detailShows) waitFor { detail.text(id).takeIf { it == text } }
        }
    }

    @Test
    fun aDetailWhoseDrawTheServerLacksOrCannotSendClosesItsLoadingDialog() {
        startApp()
        // Runs all six screens twice: first with a live server that has no draw with id 0, then
        // with the server stopped so the request cannot connect.
        for (failure in listOf("no such draw", "no server")) {
            // The server is stopped only before the second round and stays stopped for the rest of
            // the test.
            if (failure == "no server") server.stop()
            for (game in games) {
                // The intent carries lotto_id 0 directly, so no list screen takes part.
                launch(game.detail, Intent(app, game.detail).putExtra("lotto_id", "0"))
                // The wait ends only once the latest dialog is hidden, so a screen that leaves its
                // dialog up after the failure times out.
                waitFor { ShadowDialog.getLatestDialog().takeIf { !it.isShowing } }
            }
        }
    }
}
