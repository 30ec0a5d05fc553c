package app.lottery.home

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.adapters.ImageListAdapter
import data.SuggestionLoader
import logging.ErrorLogger
import res.LayoutIds
import res.StringIds
import res.ViewIds
import com.selrarix.taiwanlotto.MainActivity
import com.selrarix.taiwanlotto.MyApplication
import com.google.firebase.analytics.FirebaseAnalytics

class SuggestionFragment : Fragment(), AdapterView.OnItemClickListener {

    private var listView: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.fragment_suggestion, container, false)
        listView = view.findViewById<View>(ViewIds.suggestionList) as ListView
        listView?.onItemClickListener = this

        // A list from an earlier load is reused, so the loader runs only while MainActivity.items
        // is still null.
        if (MainActivity.items == null) {
            val loadTask = LoadTask()
            loadTask.execute()
        } else {
            // A NullPointerException while building the adapter is swallowed, and the list is left
            // empty.
            try {
                val imageListAdapter = ImageListAdapter(requireActivity(), LayoutIds.item_suggestion, MainActivity.items!!)
                listView?.setAdapter(imageListAdapter)
            } catch (e: NullPointerException) {
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "AppScreen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity")
        if (MyApplication.analytics != null) {
            MyApplication.analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
        }
    }

    // Loads the suggestion list in the background while a progress dialog is shown
    inner class LoadTask : AsyncTask<String, Void?, String>() {
        private var dialog: ProgressDialog? = null

        override fun onPreExecute() {
            // The dialog is built on MainActivity.appContext and shown on the main thread before
            // doInBackground starts.
            dialog = ProgressDialog(MainActivity.appContext)
            dialog!!.setMessage(resources.getString(StringIds.loading_message))
            dialog?.show()
        }

        override fun doInBackground(vararg urls: String): String {
            // "p" marks a successful load and "np" a failed one; when the loader throws,
            // MainActivity.items is not assigned and the result stays "np".
            var result = "np"
            try {
                MainActivity.items = SuggestionLoader.load()
                result = "p"
            } catch (e: Exception) {
            }
            try {
                // The half-second pause runs after the load either way, so the dialog stays up at
                // least that long; an interruption cuts the pause short, and the result is still
                // returned.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }
            return result
        }

        override fun onPostExecute(result: String) {
            // If the load failed or the fragment is no longer attached, the list stays empty and
            // the dialog is still dismissed below. A failed load is logged, as on the results page.
            if (result != "p") ErrorLogger.log("err_load_suggestion", "")
            try {
                // activity!! throws when the fragment is detached, and items!! throws when nothing
                // was loaded; the catch turns both into a list with no adapter.
                val imageListAdapter = ImageListAdapter(activity!!, LayoutIds.item_suggestion, MainActivity.items!!)
                listView?.setAdapter(imageListAdapter)
            } catch (e: NullPointerException) {
            }
            // dialog is assigned in onPreExecute, which runs before this method, so the !! holds.
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        try {
            // The item at the tapped position supplies the id for the store link; the click is
            // logged only after startActivity returns without throwing.
            val uri = Uri.parse("market://details?id=" + MainActivity.items!![position].id)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            ErrorLogger.log("click_suggestion", "")
        } catch (anfe: ActivityNotFoundException) {
            // When no app handles the market link, a short toast is shown instead.
            Toast.makeText(activity, "Can not found Google Play", Toast.LENGTH_SHORT).show()
        }
    }
}
