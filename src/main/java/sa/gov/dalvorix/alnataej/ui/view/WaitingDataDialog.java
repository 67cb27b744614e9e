/*
 * Shows a waiting dialog that cannot be cancelled, with a 30 second countdown given as a number
 * and a progress bar. When the countdown finishes it restarts itself, so it keeps cycling until
 * the dialog is dismissed. show() cancels any running timer and starts a fresh cycle, and
 * dismiss() cancels the timer and zeroes the bar. The static progressOf and restartCounter give
 * the timer's anonymous callbacks access to the bar and to the restart.
 */
package sa.gov.dalvorix.alnataej.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import sa.gov.dalvorix.alnataej.R;

public class WaitingDataDialog extends Dialog {

    TextView mCountDownTv;
    private ProgressBar mProgress;
    private CountDownTimer mProgressCounter;
    private int openedInstances = 0;

    public WaitingDataDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_waiting);
        mProgress = (ProgressBar) findViewById(R.id.register_timer_circle);
        mCountDownTv = (TextView) findViewById(R.id.register_tv_counter);
        // The countdown starts in the constructor, so it is already running before show(), which
        // starts it over.
        startCounter();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static ProgressBar progressOf(WaitingDataDialog waitingDataDialog) {
        return waitingDataDialog.mProgress;
    }

    public static void restartCounter(WaitingDataDialog waitingDataDialog) {
        waitingDataDialog.startCounter();
    }

    /**
     * show() calls this before startCounter because startCounter replaces mProgressCounter without
     * cancelling the old timer. Without the reset, two timers would update the same views.
     */
    private void resetCounter() {
        mProgressCounter.cancel();
        mProgress.setProgress(0);
    }

    // Runs a 30 second countdown and starts over when it finishes
    private void startCounter(){
    mProgress.setProgress(0);
    this.mProgressCounter = new CountDownTimer(30000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // This is the seconds left, taken modulo one minute, which never changes a value below
            // 30000. For example, with 12400 ms left, 12400 % 60000 = 12400, and dividing by 1000
            // gives 12.
            int number = (int) ((millisUntilFinished % (1000 * 60)) / 1000);
            mCountDownTv.setText(String.valueOf(number));
            // This is the whole seconds elapsed. With 12400 ms left, 30000 - 12400 = 17600, and
            // integer division by 1000 gives 17.
            int progress = (int) (30000 - millisUntilFinished) / 1000;
            progressOf(WaitingDataDialog.this).setProgress(progress);
        }

        @Override
        public void onFinish() {
            mCountDownTv.setText("30");
            progressOf(WaitingDataDialog.this).setProgress(180);
            // Starts a new 30 second cycle and replaces mProgressCounter. The finished timer needs
            // no cancel.
            restartCounter(WaitingDataDialog.this);
        }

    };
    mProgressCounter.start();
}

    @Override
    public void dismiss() {
        // Cancels the timer and zeroes progress. show() starts a new one.
        resetCounter();
        super.dismiss();
    }

    @Override
    public void show() {
        resetCounter();
        // Together with resetCounter above, this shows the dialog with a fresh full countdown,
        // whatever time the constructor's timer had already used.
        startCounter();
        super.show();
    }

}
