/*
 * Gives each screen test the same setup and teardown, plus helpers that work together. launch
 * builds an activity through create to resume, and nextStarted takes the next intent the app asked
 * to start. waitFor alternates idling the main looper with polling until background work yields a
 * value. startApp chains these to go from the splash to the main screen, and serveChanged restarts
 * the server on fresh data for one test.
 */
package com.selrarix.taiwanlotto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.squareup.picasso.PicassoProvider
import lottoserver.LottoServer
import org.json.JSONArray
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * Starts the replacement lottery server, points the remote-config setting at it and gives each test
 * a fresh process state, as the launcher would on a new start of the app.
 */
abstract class AppTest {
    protected lateinit var server: LottoServer
    protected val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // Removes every system property whose name starts with remoteconfig., so no value set by
        // an earlier test in the same JVM carries into this one.
        System.getProperties().stringPropertyNames().filter { it.startsWith("remoteconfig.") }.forEach(System::clearProperty)
        server = LottoServer().start().useForRemoteConfig()
        // Sets up Picasso's content provider, which Picasso uses to obtain its context, before any
        // screen asks it to load an image.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // These statics outlive any one activity. Resetting them keeps one test's stored draws,
        // items, page, ad flag and interstitial from reaching the next test in the same run.
        MainActivity.draw49Record = null
        MainActivity.items = null
        MainActivity.currentPage = 0
        MainActivity.adsLoaded = false
        SlashActivity.interstitialAD = null
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main thread's work and lets background tasks finish until [check] gives a value. */
    protected fun <T> waitFor(timeoutMs: Long = 15000, check: () -> T?): T {
        // The deadline uses wall-clock time because background tasks run on real threads. Each
        // round idles the main looper first, so results those threads posted are delivered before
        // check runs.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null value ends the wait and is returned. Because check runs before
            // the deadline test, a value that arrives on the last round still counts.
            check()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            // The 20 ms pause lets background threads progress between rounds; the 15000 ms
            // default allows at most about 750 rounds.
            Thread.sleep(20)
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected fun nextStarted(): Intent = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /** Launches the activity an intent names, as the system would. */
    protected fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()

    /** Lets the app's next launch load an interstitial, so the splash does not wait out its rounds. */
    protected fun allowInterstitial() =
        app.getSharedPreferences("appratertaiwan_octoboy", Context.MODE_PRIVATE).edit().putLong("launch_count", 1).commit()

    /** Starts the app from its splash and returns the main screen it opens. */
    protected fun startApp(): MainActivity {
        // The launch counter is written before the splash is built, since launch runs the splash
        // through create, start and resume in one call.
        allowInterstitial()
        launch(SlashActivity::class.java)
        // The splash's own start of the main screen is only recorded, so the recorded intent is
        // launched by hand with whatever extras the splash put in it.
        val main = launch(MainActivity::class.java, nextStarted())
        // One more idle delivers what the main screen posted during setup before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        return main.get()
    }

    /** Serves, on the same port, a copy of the sample data with each named game's draws changed. */
    protected fun serveChanged(vararg changes: Pair<String, (JSONArray) -> Unit>) {
        // Works on a fresh copy under target, so the sample files stay unchanged and each call
        // starts from unchanged data, not from an earlier change.
        val dir = File("target/changed-data")
        dir.deleteRecursively()
        File("stubs/server/data").copyRecursively(dir)
        for ((game, change) in changes) {
            // Each change edits the parsed array in place, such as removing a key from game 0's
            // first draw. The result is then written back over that game's file.
            val draws = JSONArray(File(dir, "game$game.json").readText())
            change(draws)
            File(dir, "game$game.json").writeText(draws.toString())
        }
        // The running server is stopped first so the new one can take the same port, and the app
        // keeps using the address it already has.
        server.stop()
        server = LottoServer(dir, server.port).start()
    }

    /**
     * Reads a TextView's text by id. A missing view or a view of another type throws, which fails
     * the test.
     */
    protected fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * Does the same lookup from a View, for rows built with getView and fragment views that are
     * not an activity's content.
     */
    protected fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
}
