/*
 * Builds one row per draw with three ball views, showing the draw number and date separated by a
 * space, and the hyphen-separated parts of the draw string in order. Each call inflates a new row
 * instead of reusing convertView, so visibility changes stay with that row only.
 */
package app.adapters

import res.LayoutIds
import res.ViewIds

import model.FourNumberDraw

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import java.util.ArrayList

/**
 * Adapter for 3 Number results.
 */
class FourNumberResultAdapter(
        context: Context,
        private val resource: Int,
        private val items: ArrayList<FourNumberDraw>) :
        ArrayAdapter<FourNumberDraw>(context, resource, items) {
    private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = inflater.inflate(LayoutIds.fourNumberResultItem, parent, false)
        val dateView: TextView = rowView.findViewById(ViewIds.fourDate)
        val ball1View: TextView = rowView.findViewById(ViewIds.fourBall1)
        val ball2View: TextView = rowView.findViewById(ViewIds.fourBall2)
        val ball3View: TextView = rowView.findViewById(ViewIds.fourBall3)
        val item: FourNumberDraw = items[position]
        dateView.text = item.drawNumber + " " + item.date
        var ss: Array<String>
        try {
            // A draw with more than three parts shows only the first three; for "7-0-9-2" the
            // final 2 is not displayed.
            ss = (item.draw!!.split("-").toTypedArray())
        } catch (e: ArrayIndexOutOfBoundsException) {
            ss = arrayOf("-", "-", "-", "-", "-", "-")
        }
        // Numbers missing from the split string hide their ball view
        try {
            ball1View.text = ss[0]
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            ball1View.visibility = View.GONE
        }
        try {
            // split always returns at least one part, so ball 1 is always set. For example, "5-6"
            // fills two balls and hides ball 3.
            ball2View.text = ss[1]
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            ball2View.visibility = View.GONE
        }
        try {
            ball3View.text = ss[2]
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            ball3View.visibility = View.GONE
        }
        return rowView
    }
}
