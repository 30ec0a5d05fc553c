// The start example: the replacement lottery server on 127.0.0.1, then the app launched under
// Robolectric as the launcher does. It follows the app from screen to screen and prints where it
// lands and the texts shown there. Run: mvn -q test -Dtest=StartApp
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import lottoserver.LottoServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Started before the app, so the api_path and api_path_config properties are set when the
        // app's remote config first reads them.
        val server = LottoServer().start().useForRemoteConfig()
        println("lottery server on " + server.apiPath)
        // Registers Picasso's provider by hand, so Picasso can find its context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Each turn builds the screen the previous one started, from its component's class name.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            println("-> " + screen.simpleName)
            // setup() runs create, start and resume, as the system would before showing the
            // screen.
            activity = Robolectric.buildActivity(screen, intent).setup().get()
            intent = null
            // Runs the app's main-thread work while its background tasks finish; a screen that
            // starts no other within 10 s is where the app lands.
            val end = System.currentTimeMillis() + 10000
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                intent = shadowOf(app).nextStartedActivity
                // An intent with no component, such as a browser or settings action, is for
                // another app, so it is reported and not followed.
                if (intent != null && intent.component == null) {
                    println("   (asks the system: " + intent.action + ")")
                    intent = null
                }
                // Lets the app's background threads progress between idles.
                Thread.sleep(50)
            }
        }
        println("landed on " + activity!!.javaClass.simpleName + ", showing:")
        printTexts(activity.window.decorView)
        println("token registrations received: " + server.registrations.size)
        server.stop()
    }

    private fun printTexts(view: View) {
        // A GONE or INVISIBLE view is skipped along with all its children; buttons print too,
        // since they are TextViews.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
