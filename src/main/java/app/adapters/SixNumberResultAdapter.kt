/*
 * Builds one row per Lotto39Draw with six ball views and a bonus view. The draw number and date
 * share the first text view, the draw string is split on hyphens into the six balls in order, and
 * the separate draw2 field fills the bonus view. A fresh row is inflated on every call and
 * convertView is not used, so a ball hidden for one draw stays hidden only in that row.
 */
package app.adapters

import res.LayoutIds
import res.ViewIds

import model.Lotto39Draw

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import java.util.ArrayList

/**
 * Adapter for 6 Number results.
 */
class SixNumberResultAdapter(
        context: Context,
        private val resource: Int,
        private val items: ArrayList<Lotto39Draw>) :
        ArrayAdapter<Lotto39Draw>(context, resource, items) {
    private val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = inflater.inflate(LayoutIds.sixNumberResultItem, parent, false)
        val dateView: TextView = rowView.findViewById(ViewIds.sixDate)
        val ball1View: TextView = rowView.findViewById(ViewIds.sixBall1)
        val ball2View: TextView = rowView.findViewById(ViewIds.sixBall2)
        val ball3View: TextView = rowView.findViewById(ViewIds.sixBall3)
        val ball4View: TextView = rowView.findViewById(ViewIds.sixBall4)
        val ball5View: TextView = rowView.findViewById(ViewIds.sixBall5)
        val ball6View: TextView = rowView.findViewById(ViewIds.sixBall6)
        val bonusView: TextView = rowView.findViewById(ViewIds.sixBonus)
        val item: Lotto39Draw = items[position]
        dateView.text = item.drawNumber + " " + item.date
        var ss: Array<String>
        try {
            // For "2-9-15-21-30-38" this gives six parts, one per ball. Parts beyond the sixth are
            // not shown, and a draw with fewer parts hides the trailing balls; for example,
            // "2-9-15" hides balls 4 to 6.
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
        try {
            ball6View.text = ss[5]
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            ball6View.visibility = View.GONE
        }
        try {
            // The bonus comes from draw2 rather than from the split draw string, so it does not
            // depend on how many parts draw has.
            bonusView.text = item.draw2
        } catch (e: java.lang.ArrayIndexOutOfBoundsException) {
            bonusView.visibility = View.GONE
        }
        return rowView
    }
}
