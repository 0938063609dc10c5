/*
 * Shows a list of strings in grid cells inflated from grid_student_card. Each cell's title view is
 * hidden and its content view shows the string at that position. Rows are recycled: a new view
 * gets a ViewHolder in its tag that caches both text views, and reused views read that holder
 * back.
 */
package com.melvonor.melvonor.endpoint.studentcard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatTextView
import com.melvonor.melvonor.R

class SimpleGridAdapter(
        private val dataSet: List<String> = ArrayList(),
        context: Context
) : BaseAdapter() {
    private val layoutInflater: LayoutInflater
    override fun getCount(): Int {
        return dataSet.size
    }

    override fun getItem(position: Int): String {
        return dataSet[position]
    }

    /**
     * Every item reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Inflates with a null parent, so the row is not attached here; the caller adds the returned
     * view. A non-null convertView skips inflation and holder creation.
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

        // The title is hidden on every bind, so any recycled row ends up with only its content
        // visible.
        holder.title?.visibility = (View.GONE)
        holder.content?.text = dataSet[position]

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
