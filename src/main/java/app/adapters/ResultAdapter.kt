/*
 * Renders each six-number draw record as a row with a label, six ball cells filled from the
 * dash-separated draw string, and a bonus cell filled from the separate draw2 field. Every call
 * inflates a new row, so a visibility change made for one record never carries over to another.
 * Cells with no value from the split stay hidden.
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
import model.Draw49Record

class ResultAdapter(context: Context, private val layout: Int, objects: ArrayList<Draw49Record>) : ArrayAdapter<Draw49Record>(context, layout, objects) {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val items = objects

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = inflater.inflate(LayoutIds.resultRow, parent, false)
        val dateNumberText = rowView.findViewById<View>(ViewIds.resultDateNumber) as TextView
        val colBall1Text = rowView.findViewById<View>(ViewIds.resultBall1) as TextView
        val colBall2Text = rowView.findViewById<View>(ViewIds.resultBall2) as TextView
        val colBall3Text = rowView.findViewById<View>(ViewIds.resultBall3) as TextView
        val colBall4Text = rowView.findViewById<View>(ViewIds.resultBall4) as TextView
        val colBall5Text = rowView.findViewById<View>(ViewIds.resultBall5) as TextView
        val colBall6Text = rowView.findViewById<View>(ViewIds.resultBall6) as TextView
        val colBall7Text = rowView.findViewById<View>(ViewIds.resultBonus) as TextView
        var numbersList: Array<String>
        val record = items[position]
        // Unlike the other result adapters, this label puts the date before the draw number.
        dateNumberText.text = record.date + " " + record.drawNumber
        try {
            // This step requires a non-null draw. For example, 5-12-19-27-33-41 yields exactly six
            // parts, one per main cell, and any part after the sixth is not shown.
            numbersList = record.draw!!.split("-").toTypedArray()
        }catch (e: ArrayIndexOutOfBoundsException){
            numbersList = arrayOf("-","-","-","-","-","-")
        }
        try {
            // Indexes 0 to 5 go to cells 1 to 6, so a shorter draw such as 5-12-19 hides cells 4
            // to 6 through the out-of-bounds catch.
            colBall1Text.text = numbersList[0]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall1Text.visibility = View.GONE
        }
        try {
            colBall2Text.text = numbersList[1]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall2Text.visibility = View.GONE
        }
        try {
            colBall3Text.text = numbersList[2]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall3Text.visibility = View.GONE
        }
        try {
            colBall4Text.text = numbersList[3]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall4Text.visibility = View.GONE
        }
        try {
            colBall5Text.text = numbersList[4]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall5Text.visibility = View.GONE
        }
        try {
            colBall6Text.text = numbersList[5]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall6Text.visibility = View.GONE
        }
        try {
            // The seventh cell is bound to the bonus view and takes draw2 as it is rather than a
            // split part, so its value does not depend on how many numbers draw holds.
            colBall7Text.text = record.draw2
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall7Text.visibility = View.GONE
        }
        return rowView
    }
}
