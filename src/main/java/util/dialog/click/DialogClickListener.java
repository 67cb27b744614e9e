/*
 * DialogInterface click listener that passes a stored Runnable, the dialog and the pressed
 * button's which value to one of two static Dialogs handlers: index 0 goes to the positive one and
 * any other index to the negative one.
 */
package util.dialog.click;

import android.content.DialogInterface;

import sa.gov.dalvorix.alnataej.util.Dialogs;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Runnable runnable;

    public DialogClickListener(Runnable runnable, int index) {
        this.index = index;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0:
                Dialogs.onPositiveButtonClick(this.runnable, dialogInterface, which);
                return;
            default:
                Dialogs.onNegativeButtonClick(this.runnable, dialogInterface, which);
                return;
        }
    }
}
