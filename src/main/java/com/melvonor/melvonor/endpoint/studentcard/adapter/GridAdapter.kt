/*
 * Feeds a grid of title and value cells, inflated from grid_student_card, to an AdapterView. Each
 * cell pairs titleSet[i] with dataSet[i]. Text is written only when the data entry is a String.
 * Views are recycled through a ViewHolder kept in the view's tag. When invert is true, the title
 * is drawn in white and the content in translucent white.
 */
package com.melvonor.melvonor.endpoint.studentcard.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import com.melvonor.melvonor.R

class GridAdapter(
        private val dataSet: ArrayList<out Any> = ArrayList(),
        private val titleSet: ArrayList<String> = ArrayList(),
        context: Context,
        private val invert: Boolean
) : BaseAdapter() {
    private val layoutInflater: LayoutInflater
    override fun getCount(): Int {
        return dataSet.size
    }

    override fun getItem(position: Int): Any {
        return dataSet[position]
    }

    /**
     * Every item reports id 0, so ids cannot tell items apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * A null convertView means a new row: it is inflated and its two text views are cached in a
     * holder on the tag. A non-null convertView reuses the holder already in its tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView
        if (convertView == null) view = layoutInflater.inflate(R.layout.grid_student_card, null)

        if (convertView == null) {
            val holder = ViewHolder()
            holder.title = view!!.findViewById<View>(R.id.title_grid) as AppCompatTextView
            holder.content = view.findViewById<View>(R.id.content_grid) as AppCompatTextView
            view.tag = holder
        }

        val holder = view!!.tag as ViewHolder

        // Because titleSet is indexed with the same position, it must be at least as long as
        // dataSet at each String position. Otherwise it throws IndexOutOfBoundsException.
        if (dataSet[position] is String) {

            holder.title?.text = titleSet[position]
            holder.content?.text = dataSet[position].toString()

        }

        // Colours are set on each bind. invert is fixed per adapter, so recycled views never need
        // resetting.
        if (invert) {
            holder.content?.setTextColor(Color.parseColor("#90FFFFFF"))
            holder.title?.setTextColor(Color.WHITE)
        }

        return view
    }

    class ViewHolder {
        var title: AppCompatTextView? = null
        var content: AppCompatTextView? = null
    }

    init {

        layoutInflater = LayoutInflater.from(context)
    }
}
