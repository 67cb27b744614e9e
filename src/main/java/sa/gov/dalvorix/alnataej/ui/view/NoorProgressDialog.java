/*
 * Shows a loading indicator in a dialog that cannot be cancelled and has a transparent background.
 * It counts show() calls so that several callers can share one dialog. The window opens on the
 * first show and closes only after dismiss has been called as many times as show.
 */
package sa.gov.dalvorix.alnataej.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.wang.avi.AVLoadingIndicatorView;

import sa.gov.dalvorix.alnataej.R;

public class NoorProgressDialog extends Dialog {

    private AVLoadingIndicatorView loadingIndicatorView;
    // Counts nested show() calls; only the last dismiss() actually closes the dialog
    private int openedInstances = 0;

    public NoorProgressDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noor_waiting_dialog);
        loadingIndicatorView = findViewById(R.id.avi);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // For example, three show() calls leave the count at 3. Two dismiss() calls bring it down
        // to 1, and the third closes the window and resets the count to 0. A dismiss at count 0
        // still reaches super.dismiss.
        if (openedInstances <= 1) {
            openedInstances = 0;
            try {
                // Any exception from closing the window is swallowed, so the count stays
                // consistent either way.
                super.dismiss();
            } catch (Exception ignored) {
            }
        }
        if (openedInstances > 1) {
            openedInstances--;
        }

    }

    public void setLoadingIndicatorColor(int color) {
        loadingIndicatorView.setIndicatorColor(color);
    }

    @Override
    public void show() {
        // Only the first caller opens the window, and later calls only raise the count. The count
        // rises even if super.show throws.
        if (openedInstances == 0)
            try {
                super.show();
            } catch (Exception ignored) {
            }
        openedInstances++;
    }

}
