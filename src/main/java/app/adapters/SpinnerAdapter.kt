/*
 * Gives a spinner two looks: the closed spinner inflates the spinnerItem layout and writes the
 * item text into its text view, while each drop-down entry uses ArrayAdapter's default rendering
 * of the layout passed to the constructor.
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

class SpinnerAdapter(context: Context, private val layout : Int, objects : List<CharSequence?>) : ArrayAdapter<CharSequence?>(context,layout,objects)
{
    private val context: Context = context
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val items = objects

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast requires the root of that layout to be a TextView, and ArrayAdapter sets the
        // item text on it here.
        val itemView = super.getDropDownView(position, convertView, parent)
        return itemView as TextView
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View  {
        val view = inflater.inflate(LayoutIds.spinnerItem, parent, false)
        val itemText = view.findViewById<View>(ViewIds.spinnerText) as TextView
        itemText.text = items[position]
        return view
    }

}
