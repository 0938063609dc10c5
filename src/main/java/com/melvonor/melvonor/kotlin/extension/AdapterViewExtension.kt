package com.melvonor.melvonor.kotlin.extension

import android.view.View
import android.widget.AdapterView

/**
 * The item click listener as a spinner takes it: a spinner rejects item click listeners, so it is
 * told of each item chosen instead.
 */
fun AdapterView.OnItemClickListener.asItemSelectedListener(): AdapterView.OnItemSelectedListener =
    object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) =
            onItemClick(parent, view, position, id)

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }
