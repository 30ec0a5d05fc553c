/*
 * Shows each image item as a row with a title, a description and a thumbnail that Picasso loads
 * from a fixed base address joined to the item's image path.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import res.DrawableIds
import res.LayoutIds
import res.ViewIds
import model.ImageItem
import com.squareup.picasso.Picasso

class ImageListAdapter(private val context: Context, private val layout: Int, objects: List<ImageItem>):
        ArrayAdapter<ImageItem>(context, layout, objects) {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val items = objects
    companion object {
        /**
         * This value is shared by all instances, and the image path is appended with no separator
         * added, so imagePath is expected to be relative to this base.
         */
        private var imageBaseUrl: String =  "https://app.example/img/"
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = inflater.inflate(LayoutIds.imageListItem, parent, false)
        val titleText = rowView.findViewById<View>(ViewIds.imageTitle) as TextView
        val descriptionText = rowView.findViewById<View>(ViewIds.imageDescription) as TextView
        val titleImg = rowView.findViewById<View>(ViewIds.titleImage) as ImageView
        titleText.text = items[position].title
        descriptionText.text = items[position].description

        // Picasso loads the image asynchronously: the default drawable shows until the download
        // finishes, and the fallback drawable replaces it if the load fails.
        Picasso.get().load("$imageBaseUrl${items[position].imagePath}").placeholder(context.resources.getDrawable(DrawableIds.imageDefault)).error(DrawableIds.imageFallback).into(titleImg)
        return rowView
    }
}
