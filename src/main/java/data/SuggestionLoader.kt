/*
 * Fetches the apps array through httpRequest and copies each object's four string keys into an
 * ImageItem, keeping the server's order.
 */
package data

import api.httpRequest
import com.selrarix.taiwanlotto.MyApplication
import model.ImageItem
import org.json.JSONArray

/**
 * The "our apps" list from the server at the api_path_config remote value.
 */
object SuggestionLoader {

    fun load(): ArrayList<ImageItem> {
        val array = JSONArray(httpRequest(MyApplication.apiPathConfig + "apps"))
        val items = ArrayList<ImageItem>()
        for (i in 0 until array.length()) {
            val o = array.getJSONObject(i)
            val item = ImageItem()
            // getString throws when a key is missing, so one incomplete entry fails the whole load
            // instead of being skipped.
            item.id = o.getString("id")
            item.title = o.getString("title")
            item.description = o.getString("description")
            item.imagePath = o.getString("imagePath")
            items.add(item)
        }
        return items
    }
}
