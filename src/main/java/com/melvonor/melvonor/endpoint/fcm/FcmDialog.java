package com.melvonor.melvonor.endpoint.fcm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.fcm.model.FcmObject;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one push message. Opening it marks it read; a message with answers shows one button per
 * answer until one is chosen, and the choice is kept with the message (FcmWrapper.cacheList).
 * When hosted by DialogActivity, closing the dialog also finishes that activity.
 */
public class FcmDialog extends DialogFragment {

    private static final String FCM_OBJECT = "fcm_object";
    private static final String FROM_DETAIL = "from_detail";

    /**
     * @param fromDetail true when opened from the dashboard tab, which is then refreshed
     */
    public static FcmDialog newInstance(FcmObject fcmObject, boolean fromDetail) {
        Bundle b = new Bundle();
        b.putSerializable(FCM_OBJECT, fcmObject);
        b.putBoolean(FROM_DETAIL, fromDetail);

        FcmDialog dialogFragment = new FcmDialog();
        dialogFragment.setArguments(b);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FcmObject fcmObject = (FcmObject) requireArguments().getSerializable(FCM_OBJECT);
        boolean fromDetail = requireArguments().getBoolean(FROM_DETAIL);

        // A notification carries the message as it was received; the cached copy holds its
        // current read and answer state.
        for (FcmObject cached : FcmEndpoint.getList(requireContext())) {
            if (cached.getId().equals(fcmObject.getId())) {
                fcmObject = cached;
            }
        }
        if (!fcmObject.isRead()) {
            new FcmWrapper().cacheList(requireContext(), fcmObject, fromDetail, true, null);
        }

        View view = View.inflate(requireContext(), R.layout.dialog_fcm, null);
        AppCompatTextView date = view.findViewById(R.id.fcm_dialog_date);
        AppCompatTextView body = view.findViewById(R.id.fcm_dialog_body);
        AppCompatTextView response = view.findViewById(R.id.fcm_dialog_response);
        LinearLayoutCompat answers = view.findViewById(R.id.fcm_dialog_answers);

        date.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                .format(new Date(fcmObject.getDate())));
        body.setText(fcmObject.getBody());

        if (fcmObject.isAnswered()) {
            response.setText(getString(R.string.fcm_your_answer, fcmObject.getResponse()));
            response.setVisibility(View.VISIBLE);
        } else {
            final FcmObject message = fcmObject;
            for (String answer : fcmObject.getAnswers()) {
                AppCompatButton button = new AppCompatButton(requireContext());
                button.setText(answer);
                button.setOnClickListener(v -> {
                    new FcmWrapper().cacheList(requireContext(), message, fromDetail, false, answer);
                    dismiss();
                });
                answers.addView(button);
            }
        }

        return new AlertDialog.Builder(requireContext())
                .setTitle(fcmObject.getTitle())
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A rotation also dismisses the dialog, which the fragment manager then shows again.
        if (getActivity() instanceof DialogActivity && !getActivity().isChangingConfigurations()) {
            getActivity().finish();
        }
    }
}
