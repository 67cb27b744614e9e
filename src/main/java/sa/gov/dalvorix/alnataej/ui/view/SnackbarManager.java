/*
 * Holds one Snackbar built by a caller-supplied factory and ties its display to a fragment's
 * visibility. onSetUserVisibleHint shows the snackbar when the page becomes visible, building a
 * new one if needed, and dismisses and drops it when the page is hidden.
 */
package sa.gov.dalvorix.alnataej.ui.view;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarManager {

    private Snackbar snackbar;
    private Create instance;

    public SnackbarManager(Create createInstance) {
        snackbar = createInstance.create();
        instance = createInstance;
    }


    public void dismiss() {
        try {
            snackbar.dismiss();
        } catch (Exception ignored) {
        }
    }

    public void onSetUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            if (snackbar == null) {
                snackbar = instance.create();
            }
            snackbar.show();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
            // Dropping the reference makes the next visible call build a new snackbar from the
            // factory instead of reusing a dismissed one.
            snackbar = null;
        }

    }

    public void show(Fragment mFragment) {

        // Shown only while the fragment reports itself visible to the user.
        if (mFragment.getUserVisibleHint()) {
            snackbar.show();
        }
    }

    /**
     * The activity argument is not read, so the snackbar is shown unconditionally.
     */
    public void show(Activity mActivity) {

        snackbar.show();
    }

    public interface Create {
        Snackbar create();
    }
}
