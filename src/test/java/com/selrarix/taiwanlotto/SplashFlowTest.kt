package com.selrarix.taiwanlotto

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import res.ViewIds

@RunWith(RobolectricTestRunner::class)
class SplashFlowTest : AppTest() {

    @Test
    fun splashLoadsTheDrawsAndOpensTheResultsPage() {
        allowInterstitial()
        launch(SlashActivity::class.java)
        val main = nextStarted()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val activity = launch(MainActivity::class.java, main).get()
        waitFor { activity.findViewById<android.view.View>(ViewIds.game1Ball1) }
        assertEquals("04", activity.text(ViewIds.game1Ball1))
        assertEquals("115000100", activity.text(ViewIds.game1Issue))
    }
}
