/*
 * Builds one row per five-number draw, showing the draw number and date in one view and splitting
 * the draw string on hyphens into up to five ball views. Every call inflates a fresh row and
 * ignores convertView, so a ball hidden for one draw does not carry over to another row. The draw
 * field must be non-null because it is read with !!.
 */
package app.adapters

import res.LayoutIds
import res.ViewIds

import model.FiveNumberDraw

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import java.util.ArrayList

/**
 * Adapter for 5 Number results.
 */
class FiveNumberResultAdapter(
        context: Context,
        private val resource: Int,
        private val items: ArrayList<FiveNumberDraw>) :
        ArrayAdapter<FiveNumberDraw>(context, resource, items) {
    private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = inflater.inflate(LayoutIds.fiveNumberResultItem, parent, false)
        val dateView: TextView = rowView.findViewById(ViewIds.fiveDate)
        val ball1View: TextView = rowView.findViewById(ViewIds.fiveBall1)
        val ball2View: TextView = rowView.findViewById(ViewIds.fiveBall2)
        val ball3View: TextView = rowView.findViewById(ViewIds.fiveBall3)
        val ball4View: TextView = rowView.findViewById(ViewIds.fiveBall4)
        val ball5View: TextView = rowView.findViewById(ViewIds.fiveBall5)
        val item: FiveNumberDraw = items[position]
        dateView.text = item.drawNumber + " " + item.date
        var ss: Array<String>
        try {
            // For "4-11-19-23-37" this yields five parts, one per ball. A string without hyphens
            // yields a single part, and an empty string yields one empty part.
            ss = (item.draw!!.split("-").toTypedArray())
        } catch (e: ArrayIndexOutOfBoundsException) {
            ss = arrayOf("-", "-", "-", "-", "-", "-")
        }
        // Numbers missing from the split string hide their ball view
        try {
            // split always returns at least one part, so ball 1 is always set and only balls 2 to
            // 5 can be hidden. For example, "4-11" fills two balls and hides the other three.
            ball1View.text = ss[0]
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            ball1View.visibility = View.GONE
        }
        try {
            ball2View.text = ss[1]
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            ball2View.visibility = View.GONE
        }
        try {
            ball3View.text = ss[2]
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            ball3View.visibility = View.GONE
        }
        try {
            ball4View.text = ss[3]
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            ball4View.visibility = View.GONE
        }
        try {
            ball5View.text = ss[4]
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            ball5View.visibility = View.GONE
        }
        return rowView
    }
}
