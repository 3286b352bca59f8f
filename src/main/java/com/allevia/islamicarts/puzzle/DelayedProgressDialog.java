/*
 * Shows a small progress dialog only if work lasts past a short delay, and holds it for a minimum
 * time once it is up. show records the start time and posts showIfNeeded 450 ms later.
 * requestDismiss records the dismiss time, which either stops that pending show or leads to
 * dismissAfterMinimumTime or scheduleDismiss. These times live in shared fields, so show has to
 * run before requestDismiss.
 */
package com.allevia.islamicarts.puzzle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

public class DelayedProgressDialog extends DialogFragment{

    public long showTime;
    public boolean shown;
    public long dismissTime;
    public ProgressBar progressBar;

    public void requestDismiss(){

        // Recording this first is what cancels a show still pending, because showIfNeeded only
        // shows while dismissTime lies in the future.
        dismissTime = System.currentTimeMillis();

        // Without a progress bar yet, the dismiss waits for the show delay
        if (shown) if (progressBar != null)
            dismissAfterMinimumTime();
        else
            scheduleDismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        showTime = System.currentTimeMillis();

        shown = false;

        dismissTime = Long.MAX_VALUE;
        //A big number which is suitable for comparison later.

        new Handler().postDelayed(() -> showIfNeeded(manager, tag), 450);
    }

    @SuppressWarnings("unused")
    private void showIfNeeded(FragmentManager manager, String tag){

        if (dismissTime>System.currentTimeMillis())
            showDialog(manager, tag);
    }

    public final void showDialog(FragmentManager manager, String tag){
        shown = true;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null));

        return dialog.create();
    }

    @Override
    public void onStart() {

        super.onStart();
        progressBar = getDialog().findViewById(R.id.progress);
        if (getDialog().getWindow() != null) {
            // Sizes the window to an 80 dp square in pixels, for example 160 px at density 2, over
            // a transparent background.
            int size = (int) (80 * getResources().getDisplayMetrics().density);
            getDialog().getWindow().setLayout(size, size);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    private void dismissDelayed(){
        dismissAllowingStateLoss();
    }

    private void dismissLater() {
        dismissAllowingStateLoss();
    }

    public final void dismissAfterMinimumTime() {

        // With the 450 ms show delay the dialog appears at showTime + 450, and a dismiss requested
        // before showTime + 750 waits another 300 ms. Example: shown at 0 and dismissed at 600, it
        // closes at 900.
        long delay = 300;
        long threshold = delay + showTime + 450;
        if (dismissTime<threshold)
            new Handler().postDelayed(this::dismissLater, delay);
        else
            dismissAllowingStateLoss();
    }

    public final void scheduleDismiss() {
        new Handler().postDelayed(this::dismissDelayed, 450);
    }
}
