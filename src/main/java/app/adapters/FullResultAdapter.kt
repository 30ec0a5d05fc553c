/*
 * Renders each draw detail as a list row with a label and up to twelve ball cells, splitting the
 * record's dash-separated draw string into one value per cell. The list given to the constructor
 * backs both the ArrayAdapter base and the local items field, so a position indexes the same
 * records the list view counts. Every getView call fills a new row from top to bottom and hides
 * any cell that has no matching value.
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
import model.DrawDetail

class FullResultAdapter(context: Context, private val layout: Int, objects: ArrayList<DrawDetail>) : ArrayAdapter<DrawDetail>(context, layout, objects) {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val items = objects

    /**
     * convertView is never reused, so each row starts from a freshly inflated layout; this is why
     * a cell hidden with GONE for one record never stays hidden in another position's row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = inflater.inflate(LayoutIds.fullResultRow, parent, false)
        val dateNumberText = rowView.findViewById<View>(ViewIds.fullDateNumber) as TextView
        val colBall1Text = rowView.findViewById<View>(ViewIds.fullBall1) as TextView
        val colBall2Text = rowView.findViewById<View>(ViewIds.fullBall2) as TextView
        val colBall3Text = rowView.findViewById<View>(ViewIds.fullBall3) as TextView
        val colBall4Text = rowView.findViewById<View>(ViewIds.fullBall4) as TextView
        val colBall5Text = rowView.findViewById<View>(ViewIds.fullBall5) as TextView
        val colBall6Text = rowView.findViewById<View>(ViewIds.fullBall6) as TextView
        val colBall7Text = rowView.findViewById<View>(ViewIds.fullBall7) as TextView
        val colBall8Text = rowView.findViewById<View>(ViewIds.fullBall8) as TextView
        val colBall9Text = rowView.findViewById<View>(ViewIds.fullBall9) as TextView
        val colBall10Text = rowView.findViewById<View>(ViewIds.fullBall10) as TextView
        val colBall11Text = rowView.findViewById<View>(ViewIds.fullBall11) as TextView
        val colBall12Text = rowView.findViewById<View>(ViewIds.fullBall12) as TextView
        var numbersList: Array<String>
        val record = items[position]
        // The draw number comes before the date here, while ResultAdapter puts the date first.
        dateNumberText.text = record.drawNumber + " " + record.date
        try {
            // The !! makes a non-null draw a precondition of this method; a value such as
            // 3-15-22-31-40-49 splits into six strings, one per ball cell.
            numbersList = record.draw!!.split("-").toTypedArray()
        }catch (e: ArrayIndexOutOfBoundsException){
            numbersList = arrayOf("-","-","-","-","-","-")
        }
        try {
        // Each block below maps part i to cell i+1, and an index past the end of numbersList
        // raises ArrayIndexOutOfBoundsException, which hides that cell. With the six-part example,
        // cells 1 to 6 show numbers and cells 7 to 12 are set to GONE, so the row shrinks to the
        // length of the draw.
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
        colBall7Text.text = numbersList[6]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall7Text.visibility = View.GONE
        }
        try {
        colBall8Text.text = numbersList[7]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall8Text.visibility = View.GONE
        }
        try {
        colBall9Text.text = numbersList[8]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall9Text.visibility = View.GONE
        }
        try {
        colBall10Text.text = numbersList[9]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall10Text.visibility = View.GONE
        }
        try {
        colBall11Text.text = numbersList[10]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall11Text.visibility = View.GONE
        }
        try {
        // Cell 12 is the last cell, so any part past index 11 is never shown.
        colBall12Text.text = numbersList[11]
        }catch (e: ArrayIndexOutOfBoundsException){
            colBall12Text.visibility = View.GONE
        }
        return rowView
    }


}
