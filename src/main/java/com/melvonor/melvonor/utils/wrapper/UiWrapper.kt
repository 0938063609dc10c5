/*
 * Makes UI choices that depend on endpoint type: the floating action button and its card for the
 * current page, icons and labels for notification types, and which fragment class a pager position
 * gets. Fragment choice compares the endpoint's localized name against string resources, so
 * endpoints are matched by display text rather than by class. Planning is the special case
 * throughout; its fab is shown only once at least one planning group is checked, and otherwise the
 * card takes its place.
 */
package com.melvonor.melvonor.utils.wrapper

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.melvonor.melvonor.MelvonorActivity
import com.melvonor.melvonor.PlaceholderFragment
import com.melvonor.melvonor.PrivateActivity
import com.melvonor.melvonor.PublicActivity
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.appschomap.MelvonorMapFragment
import com.melvonor.melvonor.endpoint.coming.ComingUpEndpoint
import com.melvonor.melvonor.endpoint.contactmap.ContactMapFragment
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment
import com.melvonor.melvonor.endpoint.form.FormFragment
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint
import com.melvonor.melvonor.endpoint.planning.PlanningFragment
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroups
import com.melvonor.melvonor.utils.UiWrapperInterface
import com.melvonor.melvonor.utils.config.Config
import com.melvonor.melvonor.utils.config.DashboardConfig

import java.util.ArrayList

class UiWrapper : UiWrapperInterface {
    companion object {

        fun addPaddingIfNeeded(view: AppCompatImageView) {
        }
    }

    override fun getCurrentFragment(f: Fragment?, position: Int) {
        // Returns without changes when the fragment is null, detached from an activity, or hosted
        // by an activity other than the private or public one.
        f?.let { frag ->
            frag.activity?.let { activity ->
                val fab = when (activity) {
                    is PrivateActivity -> activity.fab
                    is PublicActivity -> activity.fab
                    else -> return
                }
                val cardViewFab = when (activity) {
                    is PrivateActivity -> activity.cardViewFab
                    is PublicActivity -> activity.cardViewFab
                    else -> return
                }
                // Planning fragments get a newly built PlanningEndpoint instead of a field read,
                // and unknown fragment types resolve to null, which hides both views.
                when (val endpoint = when (frag) {
                    is PlaceholderFragment -> frag.endpoint
                    is PlanningFragment -> PlanningEndpoint()
                    is PlaceholderDashboardFragment -> frag.endpoint
                    else -> null
                }) {
                    null -> {
                        fab.hide()
                        cardViewFab.visibility = View.GONE
                    }
                    is ComingUpEndpoint, is PlanningEndpoint -> {
                        // The cast requires the activity to also be an MelvonorActivity, or it
                        // throws ClassCastException. The application context must likewise be a
                        // Config.
                        endpoint.initFab(activity as MelvonorActivity)
                        // With no checked planning groups the fab is hidden and the card is shown
                        // in its place; otherwise the fab shows and the card is gone.
                        if (PlanningGroups.getCheckedList(frag.requireContext().applicationContext as Config).isEmpty()) {
                            fab.hide()
                            cardViewFab.visibility = View.VISIBLE
                        } else {
                            fab.show()
                            cardViewFab.visibility = View.GONE
                        }
                    }
                    else -> {
                        fab.hide()
                        cardViewFab.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun getDrawableByType(context: Context?, type: String): Int {
        // Only the exact planning key gets the event icon; every other type, including unknown
        // ones, gets the info icon, and context is not read.
        return if (type == PlanningWrapper.getPlanningKey()) R.drawable.ic_event_black_24dp else R.drawable.ic_info_outline_black_24dp
    }

    override fun getTypeByTypeKey(context: Context, type: String): String {
        // Non-planning types are labelled with the app name.
        return if (type == PlanningWrapper.getPlanningKey()) PlanningEndpoint().getName(context) else context.getString(R.string.app_name)
    }

    override fun getFragmentAtPosition(position: Int, endpoints: ArrayList<Endpoint<*>>, context: Context) : Fragment
    {
        // position must lie within endpoints, or the indexing throws.
        val name = endpoints[position].getName(context)
        return when (name) {
            context.getString(PlanningEndpoint.NAME) -> PlanningFragment.newInstance(endpoints, position)
            context.getString(R.string.action_contact) -> ContactMapFragment.newInstance()
            context.getString(R.string.action_plan) -> MelvonorMapFragment.newInstance()
            context.getString(R.string.action_form_problem_report) -> FormFragment.newInstance(context, name)
            else -> {
                // Positions not matched by name become dashboard fragments only when the names of
                // the whole endpoint list equal those of the dashboard config; otherwise they
                // become plain placeholder fragments.
                if(EndpointWrapper().getEndpointsName(endpoints, context) == EndpointWrapper().getEndpointsName(DashboardConfig(context).endpointDashboard, context)) {
                    PlaceholderDashboardFragment.newInstance(endpoints, position)
                } else {
                    PlaceholderFragment.newInstance(endpoints, position)
                }
            }
        }
    }

    override fun getFragmentAtPosition(position: Int, endpoints: ArrayList<Endpoint<*>>, context: Context, data : Any) : Fragment
    {
        val name = endpoints[position].getName(context)
        return when (name) {
            // Only the planning fragment uses data, which must be a String or the cast throws
            // ClassCastException; other names drop data and use the overload above.
            context.getString(PlanningEndpoint.NAME) -> PlanningFragment.newInstance(endpoints, position, data as String)
            else -> getFragmentAtPosition(position, endpoints, context)
        }
    }
}
