package com.selrarix.taiwanlotto

import android.content.Intent
import android.view.View
import android.widget.ListView
import lottoserver.LottoServer
import org.json.JSONArray
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import res.ViewIds
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ParseRulesTest : AppTest() {

    /** Serves a copy of the sample data whose game 0 draws are changed by [change]. */
    private fun serveChangedGame0(change: (JSONArray) -> Unit) {
        val dir = File("target/changed-data")
        dir.deleteRecursively()
        File("stubs/server/data").copyRecursively(dir)
        val game = JSONArray(File(dir, "game0.json").readText())
        change(game)
        File(dir, "game0.json").writeText(game.toString())
        server.stop()
        server = LottoServer(dir).start().useForRemoteConfig()
    }

    @Test
    fun detailHidesTheBallsADrawLacksAndKeepsTheAmountOfAPrizeWithoutOne() {
        serveChangedGame0 { it.getJSONObject(1).put("draw", "05-06-16").put("jackpot2", "貳獎") }
        startApp()
        val detail = launch(Detail49Activity::class.java,
            Intent(app, Detail49Activity::class.java).putExtra("lotto_id", "499")).get()
        waitFor { detail.text(ViewIds.thirdNumber).takeIf { it == "16" } }
        assertEquals(View.GONE, detail.findViewById<View>(ViewIds.fourthNumber).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(ViewIds.sixthNumber).visibility)
        assertEquals("\$100000000", detail.text(ViewIds.prize1Amount))
        assertEquals("貳獎", detail.text(ViewIds.prize2Label))
        assertEquals("", detail.text(ViewIds.prize2Amount))
    }

    @Test
    fun aListWithADrawMissingAKeyShowsNoRows() {
        serveChangedGame0 { it.getJSONObject(2).remove("txtdate") }
        startApp()
        val list = launch(Taiwan49ListActivity::class.java).get()
        assertThrows(JSONException::class.java) { waitFor<Unit> { null } }
        assertNull(list.findViewById<ListView>(ViewIds.listView).adapter)
    }
}
