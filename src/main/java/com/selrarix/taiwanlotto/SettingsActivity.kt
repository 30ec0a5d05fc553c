/*
 * Shows a settings screen whose preferences come from R.xml.preferences, hosted in a fragment
 * under a custom toolbar. Each resume logs a screen-view event to Firebase Analytics when
 * MyApplication.analytics is set. Each stop asks Firebase Messaging for the current registration
 * token. A successful fetch hands the token to a background task that calls
 * TokenRegister.register() and then sleeps half a second, while a failed fetch is only logged.
 */
package com.selrarix.taiwanlotto

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import network.TokenRegister

class SettingsActivity : AppCompatActivity() {

    /**
     * Set in onCreate and installed as the support action bar; null before that.
     */
    private var toolbar: Toolbar? = null

    /*---for setting preferences---*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportFragmentManager.beginTransaction().replace(R.id.settings, SettingsFragment()).commit()
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        this.setSupportActionBar(toolbar)
        val actionBar = this.supportActionBar
        // The safe call skips the up arrow when no action bar is available.
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val mTextView = findViewById<View>(R.id.toolbar_title) as TextView
        //自訂字型
        mTextView.typeface = MyApplication.typeface
    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "SettingScreen")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SettingActivity")
        val analytics = MyApplication.analytics
        // When analytics is null the screen view is simply not logged.
        analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /*------fragment for setting preferences------*/
    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)
        }
    }

    /**
     * Fetches the token each time the user leaves this screen; the listener runs later, once the
     * fetch completes.
     */
    override fun onStop() {
        super.onStop()

        /********取得token並註冊********/
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> onTokenFetched(this, task) }
    }

    private fun onTokenFetched(activity: SettingsActivity, task: Task<String>) {
        // On failure nothing is registered until the next stop.
        if (!task.isSuccessful) {
            Log.w("TOKEN", "Fetching FCM registration token failed", task.exception)
            return
        }

        // Get new FCM registration token
        val token = task.result
        val registrationTask = TokenRegistrationTask()
        // The !! throws if a successful task still yields a null token.
        registrationTask.setToken(token!!)
        registrationTask.execute()
    }

    /**
     * An inner class, so doInBackground can reach the activity's baseContext; the task keeps a
     * reference to the activity while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class TokenRegistrationTask : AsyncTask<String, Void, String>() {

        private var token : String = ""

        /**
         * Must be called before execute(), because doInBackground reads this field and ignores its
         * params.
         */
        fun setToken(mToken:String)
        {
            token= mToken
        }

        /**
         * Runs on a worker thread. Its empty result is passed to onPostExecute, which does nothing
         * with it.
         */
        public override fun doInBackground(vararg params: String): String {
            try {
                // 註冊token
                TokenRegister(baseContext,token).register()
            } catch (e: Exception) {
            }

            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return ""//The result must correspond to the 3rd generic type

        }

        override fun onPostExecute(result: String) {
        }

        override fun onPreExecute() {
        }

    }

}
