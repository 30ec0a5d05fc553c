/*
 * Renders each four-number draw record as a row with a label of number then date, followed by four
 * ball cells taken from the dash-separated draw string. Each getView call inflates a new row,
 * reads the split parts in order, and hides any cell whose index falls past the last part.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import res.LayoutIds
import res.ViewIds
import model.Draw4Record

class ShortResultAdapter(context: Context, private val layout: Int, objects: ArrayList<Draw4Record>) : ArrayAdapter<Draw4Record>(context, layout, objects) {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val items = objects
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = inflater.inflate(LayoutIds.shortResultRow, parent, false)
        val dateNumberText = rowView.findViewById<View>(ViewIds.shortDateNumber) as TextView
        val ball1Text = rowView.findViewById<View>(ViewIds.shortBall1) as TextView
        val ball2Text = rowView.findViewById<View>(ViewIds.shortBall2) as TextView
        val ball3Text = rowView.findViewById<View>(ViewIds.shortBall3) as TextView
        val ball4Text = rowView.findViewById<View>(ViewIds.shortBall4) as TextView
        var numbersList: Array<String>
        val record = items[position]
        dateNumberText.text = record.drawNumber + " " + record.date
        try {
            // The !! requires draw to be non-null; for example, 7-0-3-9 fills all four cells.
            numbersList = record.draw!!.split("-").toTypedArray()
        }catch(e: ArrayIndexOutOfBoundsException){
            numbersList = arrayOf("-","-","-","-","-","-")
        }
        try {
            // Only indexes 0 to 3 are read, so a draw such as 7-0-3-9-2 shows 7, 0, 3 and 9 and
            // drops the 2, while 7-0 fills two cells and hides the other two.
            ball1Text.text = numbersList[0]
        }catch (e: ArrayIndexOutOfBoundsException){
            ball1Text.visibility = View.GONE
        }
        try {
            ball2Text.text = numbersList[1]
        }catch (e: ArrayIndexOutOfBoundsException){
            ball2Text.visibility = View.GONE
        }
        try {
            ball3Text.text = numbersList[2]
        }catch (e: ArrayIndexOutOfBoundsException){
            ball3Text.visibility = View.GONE
        }
        try {
            ball4Text.text = numbersList[3]
        }catch (e: ArrayIndexOutOfBoundsException){
            ball4Text.visibility = View.GONE
        }
        return rowView
    }



}
