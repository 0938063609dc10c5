/*
 * Builds the contact page from the campus list of ContactConfig. onCreateView reads the list into
 * contacts, inflates one card per campus with one view per contact row, and only then asks the
 * embedded SupportMapFragment for its map. onMapReady runs later and reuses the same list for the
 * markers and the camera. The list is therefore always set before the map callback can use it.
 */
package com.melvonor.melvonor.endpoint.contactmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.contactmap.adapter.ContactModel
import com.melvonor.melvonor.utils.config.ContactConfig
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Contact page: the campuses of ContactConfig as markers on the map, and below it each campus with
 * its picture and its rows, a tap on a row running the row's actions.
 */
class ContactMapFragment : Fragment(), OnMapReadyCallback {

    /**
     * The fragment takes no arguments, so nothing is put in a Bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance() = ContactMapFragment()
    }

    /**
     * Assigned in onCreateView before getMapAsync is called, which onMapReady depends on.
     */
    private lateinit var contacts: ArrayList<ContactModel>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_contact_map, container, false)
        contacts = ContactConfig(requireContext()).getContacts()
        val list = view.findViewById<LinearLayoutCompat>(R.id.contact_list)
        // Each campus card and row is inflated against its future parent without attaching, which
        // gives it the parent's layout params; it is added explicitly afterwards.
        contacts.forEach { contact ->
            val campus = inflater.inflate(R.layout.row_contact, list, false)
            campus.findViewById<AppCompatTextView>(R.id.contact_name)?.text = contact.name
            // The picture is nullable; a null drawable leaves the image view empty.
            campus.findViewById<AppCompatImageView>(R.id.contact_picture)?.setImageDrawable(contact.picture)
            val rows = campus.findViewById<LinearLayoutCompat>(R.id.contact_rows)
            contact.rows.forEach { row ->
                val rowView = inflater.inflate(R.layout.row_contact_item, rows, false)
                rowView.findViewById<AppCompatImageView>(R.id.contact_row_icon)?.setImageResource(row.icon)
                rowView.findViewById<AppCompatTextView>(R.id.contact_row_text)?.text = row.text
                // A tap runs every action of the row in list order, with the clicked view's
                // context and the row text; for example, ContactUtils.textToMaps opens that text
                // as an address. A row with no actions does nothing.
                rowView.setOnClickListener { v -> row.actions.forEach { it(v.context, row.text) } }
                // The safe calls mean a layout missing one of these ids silently drops that part
                // instead of crashing.
                rows?.addView(rowView)
            }
            list?.addView(campus)
        }
        (childFragmentManager.findFragmentById(R.id.contact_map_view) as SupportMapFragment?)?.getMapAsync(this)
        return view
    }

    /**
     * One marker per campus. The camera shows a single campus at street level, or frames them all.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // The builder collects every campus position so that several campuses can be framed
        // together.
        val bounds = LatLngBounds.Builder()
        contacts.forEach {
            googleMap.addMarker(MarkerOptions().position(it.position).title(it.name))
            bounds.include(it.position)
        }
        // A single point has no span to frame, so one campus gets a fixed zoom of 15 instead. With
        // no campuses the camera is left alone, since build() needs at least one point.
        if (contacts.size == 1) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(contacts[0].position, 15f))
        } else if (contacts.isNotEmpty()) {
            // Padding of 40 dp converted to pixels; at a density of 2.0 that is 80 px around the
            // markers.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), (40 * resources.displayMetrics.density).toInt()))
        }
    }
}
