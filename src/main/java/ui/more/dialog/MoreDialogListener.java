/*
 * Dialog button listener for a MoreFragment: index 0 goes to the delete-account confirmation
 * handler and any other index to the logout one, each receiving the clicked view and the dialog.
 */
package ui.more.dialog;

import android.view.View;

import sa.gov.dalvorix.alnataej.ui.more.MoreFragment;
import sa.gov.dalvorix.alnataej.ui.view.CustomDialog;

public final class MoreDialogListener implements CustomDialog.OnDialogClickListener {
    public final int index;
    public final MoreFragment fragment;

    public MoreDialogListener(MoreFragment moreFragment, int index) {
        this.index = index;
        this.fragment = moreFragment;
    }

    @Override
    public final void onDialogButtonClick(View view, CustomDialog customDialog) {
        switch (this.index) {
            case 0:
                MoreFragment.onDeleteAccountConfirmed(this.fragment, view, customDialog);
                return;
            default:
                MoreFragment.onLogoutConfirmed(this.fragment, view, customDialog);
                return;
        }
    }
}
