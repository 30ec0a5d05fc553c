/*
 * Fills grid cells from a list of string maps, showing each entry's "value" text and its "num"
 * count prefixed with x. The first time a cell is built, it inflates the item layout and stores
 * the two text views in a holder on the row's tag, so rows that are reused skip the view lookups.
 */
package app.adapters

import res.LayoutIds
import res.ViewIds

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import java.util.ArrayList
import java.util.HashMap

class CustomGridViewAdapter(
        context: Context,
        data: ArrayList<HashMap<String, String>>) :
        ArrayAdapter<HashMap<String, String>>(context, LayoutIds.recordGridItem, data) {
    private var activityContext: Context = context
    /**
     * Own copy of the entries, taken once at construction; getView reads from this list by
     * position.
     */
    private val records: ArrayList<HashMap<String, String>> = ArrayList()

    init {
        records.addAll(data)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var row = convertView
        val holder: RecordHolder
        // Reuse the holder kept in the row's tag when the row is recycled
        if (row == null) {
            // The constructor context must be an Activity, or this cast throws.
            val inflater = (activityContext as Activity).layoutInflater
            row = inflater.inflate(LayoutIds.recordGridItem, parent, false)
            holder = RecordHolder()
            holder.valueView = row.findViewById<View>(ViewIds.recordValue) as TextView
            holder.countView = row.findViewById<View>(ViewIds.recordCount) as TextView
            row.tag = holder
        } else {
            holder = row.tag as RecordHolder
        }
        holder.valueView!!.text = "" + records[position]["value"]
        // For num "3" the cell shows x3. A missing key in the map shows as the text null in either
        // view.
        holder.countView!!.text = "x" + records[position]["num"]
        return row!!
    }

    private inner class RecordHolder {
        var valueView: TextView? = null
        var countView: TextView? = null
    }
}
