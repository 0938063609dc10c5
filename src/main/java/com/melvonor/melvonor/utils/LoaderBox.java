/*
 * PublicActivityWrapperInterface.cancelBox finds instances of this fragment among the activity's
 * fragments and dismisses them.
 */
package com.melvonor.melvonor.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A modal box with a spinning progress indicator, shown while a request runs.
 */
public class LoaderBox extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(requireContext());
        // The 24 dp of padding is converted to pixels for the screen density, keeping the spinner
        // off the box edges.
        int padding = (int) Tools.dpToPx(getResources(), 24);
        progressBar.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(requireContext())
                .setView(progressBar)
                .create();
    }
}
