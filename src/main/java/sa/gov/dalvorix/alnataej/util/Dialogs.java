/*
 * Shows a two-button alert dialog styled with the app font and primary colour, and supplies the
 * click rules for its buttons. The building runs inside runOnUiThread, so callers may invoke it
 * from any thread. The buttons and message view are styled only once the dialog exists. A negative
 * click without a callback just cancels the dialog, while a positive click always cancels before
 * running its callback.
 */
package sa.gov.dalvorix.alnataej.util;

import util.dialog.click.DialogClickListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.libs.view.ApplicationFont;

public abstract class Dialogs {

    public static void onNegativeButtonClick(Runnable onNegativeClick, DialogInterface dialog, int which) {
        // When a callback is present the dialog is not cancelled here, so the callback decides
        // whether to dismiss it.
        if (onNegativeClick == null)
            dialog.cancel();
        else
            onNegativeClick.run();
    }

    public static void onPositiveButtonClick(Runnable onPositiveClick, DialogInterface dialog, int which) {
        dialog.cancel();
        if (onPositiveClick != null)
            onPositiveClick.run();
    }

    public static void showProgressDialogWithTwoButtons(Activity activity, String titelMessage, String bodyMessage, boolean isCancelable, String positiveMessage, String negativeMessage, Runnable onPositiveClick, Runnable onNegativeClick) {

        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(titelMessage)
                    .setMessage(bodyMessage)
                    .setPositiveButton(positiveMessage, new DialogClickListener(onPositiveClick, 0))
                    .setNegativeButton(negativeMessage, new DialogClickListener(onNegativeClick, 1));

            AlertDialog alert = builder.setCancelable(isCancelable).create();
            // Buttons are fetched in the show listener because getButton returns them only after
            // the dialog has been shown.
            alert.setOnShowListener(dialog -> {

                Button button1 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                button1.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                button1.setTypeface(ApplicationFont.getFont(activity));

                Button button2 = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                button2.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                button2.setTypeface(ApplicationFont.getFont(activity));

            });

            alert.show();

            TextView textView = alert.findViewById(android.R.id.message);
            textView.setTypeface(ApplicationFont.getFont(activity));
        });
    }

}
