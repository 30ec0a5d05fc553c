/*
 * Loads game 0's past draws off the main thread, counts each number across them and hands the
 * counts to the grid's adapter. onCreateView inflates the layout, keeps the grid and starts a
 * CountTask. The task fetches and counts in doInBackground, then sets the adapter on the main
 * thread only when both the result and the activity exist. countNumbers sits in the companion, so
 * it runs without a fragment.
 */
package stats

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import api.LottoApi
import app.adapters.CustomGridViewAdapter
import org.json.JSONArray
import res.LayoutIds
import res.ViewIds

/**
 * Shows how often each number came up in the past 大樂透 draws, most frequent first. A failed
 * load leaves the grid empty.
 */
class HotNumbersFragment : Fragment() {

    /**
     * Stays null until onCreateView runs; the task writes to it through a safe call.
     */
    private var gridView: GridView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.fragment_hot_numbers, container, false)
        gridView = view.findViewById(ViewIds.hotNumbersGrid)
        // A task starts on every view creation, so a recreated view loads again.
        CountTask().execute()
        return view
    }

    inner class CountTask : AsyncTask<String, Void?, ArrayList<HashMap<String, String>>?>() {

        /**
         * Any failure, whether from the network, the JSON or a piece that does not parse as a
         * number, becomes null instead of reaching the main thread.
         */
        override fun doInBackground(vararg params: String): ArrayList<HashMap<String, String>>? {
            return try {
                countNumbers(LottoApi.fetchDraws(0))
            } catch (e: Exception) {
                null
            }
        }

        override fun onPostExecute(records: ArrayList<HashMap<String, String>>?) {
            // activity is null once the fragment is detached, so a late result is dropped instead
            // of building an adapter with no context.
            val context = activity
            if (records != null && context != null) {
                gridView?.adapter = CustomGridViewAdapter(context, records)
            }
        }
    }

    companion object {
        /**
         * One grid record per number drawn: "value" the number, "num" how often it came up in the
         * "draw" of the given draws. Most frequent first; equal counts keep the smaller number first.
         */
        fun countNumbers(draws: JSONArray): ArrayList<HashMap<String, String>> {
            // The sorted map holds the numbers in ascending order, and the stable sort below keeps
            // that order among equal counts.
            val counts = sortedMapOf<Int, Int>()
            for (i in 0 until draws.length()) {
                for (number in draws.getJSONObject(i).getString("draw").split("-")) {
                    // merge starts a number at 1 and adds 1 per sighting. For example, draws
                    // "04-11" and "04-23" give 04 a count of 2, and 11 and 23 a count of 1 each.
                    counts.merge(number.trim().toInt(), 1, Int::plus)
                }
            }
            // For that example the result is 04 with num 2, then 11, then 23. Each key is padded
            // to two digits, so 4 becomes "04".
            return counts.entries.sortedByDescending { it.value }
                .mapTo(ArrayList()) { hashMapOf("value" to "%02d".format(it.key), "num" to it.value.toString()) }
        }
    }
}
