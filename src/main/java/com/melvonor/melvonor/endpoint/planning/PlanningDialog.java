/*
 * Shows a dialog listing planning changes carried by an ObjectPlanningUpdate. newInstance
 * serializes the object into the fragment arguments, and onCreateDialog reads it back and marks
 * its notification as seen. It then builds an AlertDialog with a toolbar title and a scrolling
 * body, where setData fills the added, updated and deleted sections. When the host is a
 * DialogActivity, closing the dialog finishes that activity too.
 */
package com.melvonor.melvonor.endpoint.planning;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.planning.worker.ObjectPlanningUpdate;
import com.melvonor.melvonor.notificationcenter.NotificationCenterActivity;
import com.melvonor.melvonor.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PlanningDialog extends DialogFragment {

    private static final String TAG = PlanningDialog.class.getSimpleName();

    private static final String PLANNING_OBJECT = "planning_object";

    /**
     * Section selectors for setData; any value other than RULE_ADDED or RULE_UPDATED falls to the
     * deleted section.
     */
    private static final String RULE_ADDED = "rule_added";
    private static final String RULE_UPDATED = "rule_updated";
    private static final String RULE_DELETED = "rule_deleted";

    /**
     * Assigned in onCreateDialog before the setData calls, which read its lists.
     */
    private ObjectPlanningUpdate objectPlanningUpdate;

    /**
     * Use this factory so getArguments holds PLANNING_OBJECT when onCreateDialog runs.
     */
    public static PlanningDialog newInstance(ObjectPlanningUpdate objectPlanningUpdate) {
        Bundle b = new Bundle();
        b.putSerializable(PLANNING_OBJECT, objectPlanningUpdate);

        PlanningDialog dialogFragment = new PlanningDialog();
        dialogFragment.setArguments(b);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        setRetainInstance(true);

        Toolbar toolbar = (Toolbar) View.inflate(getContext(), R.layout.dialog_toolbar, null);

        // The back arrow is tinted with the primary color via SRC_ATOP so it matches the title.
        final Drawable upArrow = ContextCompat.getDrawable(getContext(),R.drawable.ic_arrow_back_black_24dp);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorAppThemePrimary));
        upArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAppThemePrimary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        // Inside a DialogActivity the whole host is finished; otherwise only this dialog is
        // dismissed.
        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() instanceof DialogActivity) {
                getActivity().finish();
            } else {
                dismiss();
            }
        });
        toolbar.setTitle(getString(R.string.section_planning));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme)
                .setCustomTitle(toolbar)
                .setOnKeyListener((dialogInterface, keyCode, event) -> {
                    // Only a BACK key release inside a DialogActivity is consumed; returning false
                    // lets the dialog's default back handling run.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        if (getActivity() instanceof DialogActivity) {
                            getActivity().finish();
                            return true;
                        }
                    }
                    return false;
                });

        final NestedScrollView nestedScrollView = (NestedScrollView) View.inflate(getContext(), R.layout.activity_planning_dialog, null);

        // Must be read before the setData calls below, since they read its lists.
        objectPlanningUpdate = (ObjectPlanningUpdate) getArguments().getSerializable(PLANNING_OBJECT);

        NotificationCenterActivity.updateSeenNotificationObject(getContext(), objectPlanningUpdate.getId());

        final AppCompatTextView eventAddedTextView = nestedScrollView.findViewById(R.id.dialog_event_added);
        final LinearLayoutCompat linearLayoutCompat = nestedScrollView.findViewById(R.id.dialog_event_added_linear_layout);
        // Sections are filled in call order: added, then updated, then deleted, each into its own
        // views.
        setData(RULE_ADDED, eventAddedTextView, linearLayoutCompat);

        final AppCompatTextView eventUpdatedTextView = nestedScrollView.findViewById(R.id.dialog_event_updated);
        final LinearLayoutCompat linearLayoutCompatUpdated = nestedScrollView.findViewById(R.id.dialog_event_updated_linear_layout);
        setData(RULE_UPDATED, eventUpdatedTextView, linearLayoutCompatUpdated);

        final AppCompatTextView eventDeletedTextView = nestedScrollView.findViewById(R.id.dialog_event_deleted);
        final LinearLayoutCompat linearLayoutCompatDeleted = nestedScrollView.findViewById(R.id.dialog_event_deleted_linear_layout);
        setData(RULE_DELETED, eventDeletedTextView, linearLayoutCompatDeleted);

        builder.setView(nestedScrollView);

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained instance, clearing the dismiss message keeps the view teardown (for
        // example on rotation) from dismissing the dialog; otherwise a DialogActivity host is
        // finished.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        } else if (getActivity() instanceof DialogActivity) {
            getActivity().finish();
        }
        super.onDestroyView();
    }

    /**
     * Picks one of the three date-grouped lists by type and sets a singular or plural header. It
     * adds one inflated row per event under each date, or hides the header and container when the
     * list is empty.
     */
    private void setData(final String type, AppCompatTextView nameTextView, LinearLayoutCompat contentLinearLayout) {

        String name;
        List<ObjectPlanningUpdate.ShortedEventByDate> itemDateList;

        switch (type) {
            case RULE_ADDED:
                itemDateList = objectPlanningUpdate.shortedEventAddByDateList;
                if (itemDateList.isEmpty()) {
                    name = getString(R.string.event_added);
                } else {
                    // The plural label depends on the number of date groups, not events: three
                    // events on a single day give one group and the singular label.
                    name = itemDateList.size() >= 2 ? getString(R.string.events_added) : getString(R.string.event_added);
                }
                break;
            case RULE_UPDATED:
                itemDateList = objectPlanningUpdate.shortedEventUpdateByDateList;
                if (itemDateList.isEmpty()) {
                    name = getString(R.string.event_update);
                } else {
                    name = itemDateList.size() >= 2 ? getString(R.string.events_update) : getString(R.string.event_update);
                }
                break;
            default:
                itemDateList = objectPlanningUpdate.shortedEventDeletedByDateList;
                if (itemDateList.isEmpty()) {
                    name = getString(R.string.event_delete);
                } else {
                    name = itemDateList.size() >= 2 ? getString(R.string.events_delete) : getString(R.string.event_delete);
                }
                break;
        }

        if (!itemDateList.isEmpty()) {
            nameTextView.setText(name);

            for (int h = 0; h < itemDateList.size(); h++) {

                // DAY_OF_YEAR is set on the current date, so the year stays the current one; for
                // example dayOfYear 32 formats as February 1 of this year.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_YEAR, itemDateList.get(h).dayOfYear);

                SimpleDateFormat formatDateToRead = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
                SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());

                // The date is formatted in the default locale and then title-cased.
                String date = Tools.toTitleCase(formatDateToRead.format(calendar.getTime()));

                // j is bounded by the shorter of summary and time; timeEnd and locations are read
                // at the same index, so they must have at least that many entries.
                for (int j = 0; j < itemDateList.get(h).summary.size() && j < itemDateList.get(h).time.size(); j++) {

                    View liLayout = LayoutInflater.from(getContext()).inflate(R.layout.row_planning_dialog, contentLinearLayout, false);

                    AppCompatTextView titleEventTxt = liLayout.findViewById(R.id.title_event);
                    AppCompatTextView startTxt = liLayout.findViewById(R.id.start_text);
                    AppCompatTextView endTxt = liLayout.findViewById(R.id.end_text);

                    final LinearLayoutCompat locationLinearLayoutCompat = liLayout.findViewById(R.id.location_row);
                    final AppCompatTextView locationTextView = liLayout.findViewById(R.id.location_text);

                    titleEventTxt.setText(itemDateList.get(h).summary.get(j));

                    // Start and end share the group's date and differ only in the HH:mm time.
                    String dateStart = date + " " + getString(R.string.at) + " " +  formatTime.format(itemDateList.get(h).time.get(j));

                    String dateEnd = date + " " + getString(R.string.at) + " " +  formatTime.format(itemDateList.get(h).timeEnd.get(j));

                    startTxt.setText(dateStart);
                    endTxt.setText(dateEnd);

                    // An empty location hides the location row for that event only.
                    if (!itemDateList.get(h).locations.get(j).isEmpty()) {
                        locationTextView.setText(itemDateList.get(h).locations.get(j));
                    } else {
                        locationLinearLayoutCompat.setVisibility(View.GONE);
                    }

                    // Rows are appended in list order, under each date in turn.
                    contentLinearLayout.addView(liLayout);
                }
            }
        } else {
            nameTextView.setVisibility(View.GONE);
            contentLinearLayout.setVisibility(View.GONE);
        }
    }
}
