/*
 * Marks form fields as valid or invalid. A failing field gets focus, an optional error message and
 * a shake animation loaded through the application context. A passing field has its error and
 * focus cleared.
 */
package sa.gov.dalvorix.alnataej.util;

import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.alnataej.R;

public abstract class UIUtils {
    private static void clearError(TextView textView) {
        textView.setError(null);
        textView.clearFocus();
    }

    public static void setEditTextError(EditText editText, boolean isValid, String errorText) {
        if (isValid)
            clearError(editText);
        else
            setError(editText, errorText);
    }


    /**
     * Clearing focus and forcing focusability lets the following requestFocus land on this field
     * even if it was not focusable before.
     */
    private static void setError(TextView textView, String errorText) {
        if (textView instanceof TextView) {
            textView.clearFocus();
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
        }
        textView.requestFocus();
        textView.setError(errorText);
        textView.startAnimation(AnimationUtils.loadAnimation(ALNataejApp.getAppContext(), R.anim.shake));
    }

    public static boolean validateSpinner(Spinner spinner) {
        // Position 0 and below fail, so an entry at index 0 and an empty selection (-1) both count
        // as unselected. No error text is set.
        if (spinner.getSelectedItemPosition() <= 0) {
            spinner.clearFocus();
            spinner.setFocusable(true);
            spinner.setFocusableInTouchMode(true);
            spinner.requestFocus();
            spinner.startAnimation(AnimationUtils.loadAnimation(ALNataejApp.getAppContext(), R.anim.shake));
            return false;
        }
        return true;
    }
}
