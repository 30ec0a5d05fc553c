/*
 * Robolectric tests of start-up against the local lottery server. After the splash screen loads
 * the draws, it opens the results page, or else the error, emergency or network-dialog screen when
 * the load fails, emergency status is set, or there is no network. The push token is also checked
 * to reach the server. Remote-config values are given as remoteconfig.* system properties, and the
 * server is stopped and restarted to make a load fail and then succeed. Each test checks the
 * intent nextStarted gives, then launches that screen itself.
 */
package com.selrarix.taiwanlotto

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.widget.Button
import com.selrarix.taiwanlotto.error.ErrorActivity
import com.selrarix.taiwanlotto.firebase.MyFirebaseInstanceIDService
import lottoserver.LottoServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import res.ViewIds

@RunWith(RobolectricTestRunner::class)
class SplashFlowTest : AppTest() {

    @Test
    fun splashLoadsTheDrawsOpensTheResultsPageAndRegistersTheToken() {
        val activity = startApp()
        // Each game's latest draw reaches its panel from its own position in the all-games array.
        assertEquals("04", activity.text(ViewIds.game1Ball1))
        // Like game1Ball1, this comes from game "0"'s newest draw, the second entry of
        // /lotto/latest; blanking that draw in ParseRulesTest turns game1's balls into dashes.
        assertEquals("115000100", activity.text(ViewIds.game1Issue))
        assertEquals("01", activity.text(ViewIds.game2Ball1))
        assertEquals("05", activity.text(ViewIds.game3Ball1))
        assertEquals("4", activity.text(ViewIds.game4Ball1))
        assertEquals("2", activity.text(ViewIds.game5Ball1))
        // The token arrives as a POST to /config/token, which the server records; it comes
        // asynchronously, so it is polled.
        val registration = waitFor { server.registrations.firstOrNull() }
        assertEquals("com.selrarix.taiwanlotto", registration["app"])
        assertTrue(registration.getValue("token").isNotEmpty())
    }

    @Test
    fun pushTokenServiceIsRegisteredForTheInstanceIdEvent() {
        // Asks for this package's services that handle the event, as the manifest declares them;
        // exactly one must match.
        val services = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.packageName), 0)
        assertEquals(listOf(MyFirebaseInstanceIDService::class.java.name), services.map { it.serviceInfo.name })
    }

    @Test
    fun waitsItsRoundsForTheInterstitialBeforeOpeningTheMainScreen() {
        launch(SlashActivity::class.java)
        val started = System.currentTimeMillis()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        // At least 4000 ms of wall time pass before MainActivity, though the interstitial stub
        // answers on the next main-loop turn.
        assertTrue(System.currentTimeMillis() - started >= 4000)
    }

    @Test
    fun emergencyStatusOpensTheEmergencyScreenWhoseLinkOpensTheUrl() {
        // Set before the launch, these are read as server values that are already active, as if
        // fetched in an earlier session.
        System.setProperty("remoteconfig.emergency_status", "1")
        System.setProperty("remoteconfig.emergency_text", "系統維護中")
        launch(SlashActivity::class.java)
        val emergency = launch(EmergencyActivity::class.java, nextStarted().also {
            assertEquals(EmergencyActivity::class.java.name, it.component!!.className)
        }).get()
        assertEquals("系統維護中", emergency.text(ViewIds.infoText))
        emergency.findViewById<android.view.View>(ViewIds.emergencyLink).performClick()
        val browser = nextStarted()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // emergency_url is not set, so the link comes from the defaults XML.
        assertEquals(Uri.parse("https://www.example.com"), browser.data)
    }

    @Test
    fun remoteValuesFetchedLaterWinOverTheDefaultsOnceActivated() {
        launch(SlashActivity::class.java)
        assertEquals("ca-app-pub-0000000000000000/0000000001", MyApplication.interstitialAdUnitId)
        // Set only after the first launch, so it comes in through the second launch's fetch and
        // activate, which waitFor polls for.
        System.setProperty("remoteconfig.ads_inter_key", "inter-unit")
        launch(SlashActivity::class.java)
        waitFor { MyApplication.interstitialAdUnitId?.takeIf { it == "inter-unit" } }
    }

    @Test
    fun failedLoadOpensTheErrorScreenWhoseCardRetries() {
        allowInterstitial()
        // With the server down, the splash's load fails and it starts the error screen.
        server.stop()
        launch(SlashActivity::class.java)
        val intent = nextStarted()
        assertEquals(ErrorActivity::class.java.name, intent.component!!.className)
        val error = launch(ErrorActivity::class.java, intent).get()
        error.findViewById<android.view.View>(ViewIds.CARD_CLASSIC).performClick()
        waitFor { error.text(ViewIds.TEXT_MESSAGE).takeIf { it == error.getString(R.string.load_failed) } }
        // Restarted on the same port, so the URLs the app already holds reach it again.
        server = LottoServer(port = server.port).start()
        error.findViewById<android.view.View>(ViewIds.CARD_CLASSIC).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        // A successful retry opens the results page and finishes the error screen.
        assertTrue(error.isFinishing)
    }

    @Test
    fun withoutConnectionTheSplashShowsTheNetworkDialog() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, so the splash shows the network dialog instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val controller = Robolectric.buildActivity(SlashActivity::class.java).setup()
        var dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(ViewIds.settingsButton).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().action)
        assertFalse(dialog.isShowing)
        assertFalse(controller.get().isFinishing)
        // Coming back from the settings without a connection shows the dialog again.
        controller.pause().stop().restart().start().resume()
        dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(ViewIds.dialogButton).performClick()
        assertTrue(controller.get().isFinishing)
    }
}
