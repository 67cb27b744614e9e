/*
 * Click listener for a CustomDialog's buttons: index 0 calls the dialog's static positive-click
 * handler and any other index the negative one, passing the clicked view and the dialog.
 */
package ui.view.dialog;

import android.view.View;

import sa.gov.dalvorix.alnataej.ui.view.CustomDialog;

public final class CustomDialogListener implements View.OnClickListener {
    public final int index;
    public final CustomDialog dialog;

    public CustomDialogListener(CustomDialog customDialog, int index) {
        this.index = index;
        this.dialog = customDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                CustomDialog.onPositiveClick(view, this.dialog);
                return;
            default:
                CustomDialog.onNegativeClick(view, this.dialog);
                return;
        }
    }
}
