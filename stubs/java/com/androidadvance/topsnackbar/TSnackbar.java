/*
 * Stand-in for the TSnackbar library (a snackbar shown at the top of the screen), which no
 * registry here serves. Only the members the app calls; the work is handed to Material's Snackbar,
 * whose view holds the R.id.snackbar_text the fragments look up.
 */
package com.androidadvance.topsnackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;

public final class TSnackbar {

    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;

    private final Snackbar mSnackbar;

    private TSnackbar(Snackbar snackbar) {
        mSnackbar = snackbar;
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
            snackbar.getView().setLayoutParams(params);
        }
        return new TSnackbar(snackbar);
    }

    public View getView() {
        return mSnackbar.getView();
    }

    public void show() {
        mSnackbar.show();
    }
}
