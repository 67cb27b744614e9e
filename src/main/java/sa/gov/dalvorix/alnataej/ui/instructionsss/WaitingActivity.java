/*
 * Shows a wait screen with a 30-second countdown. onCreate inflates the layout, finds the progress
 * bar and counter text, then starts a timer that ticks each second, showing the seconds left and
 * filling the bar by the seconds elapsed. When time runs out the activity finishes itself, and
 * onDestroy cancels the timer.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import sa.gov.dalvorix.alnataej.R;

public class WaitingActivity extends FragmentActivity {
    private static final int COUNT_DOWN_TIME_MILLIS = 30 * 1000;
    private static int TIME_OUT = COUNT_DOWN_TIME_MILLIS;
    TextView mCountDownTv;
    private ProgressBar mProgress;
    private WaitingActivity mWaitingActivity;
    private CountDownTimer mProgressCounter;

    private void resetCounter() {
        mProgressCounter.cancel();
        mProgress.setProgress(0);
    }

    private void startCounter() {
        int i = 0;
        mProgress.setProgress(i);

        mProgressCounter = new CountDownTimer(COUNT_DOWN_TIME_MILLIS, 1000) {

            public void onTick(long millisUntilFinished) {

                // millisUntilFinished    The amount of time until finished.
                String sec = String.format(Locale.US, "%02d", (millisUntilFinished / 60000));

                // Seconds within the current minute; for example 12,345 ms left shows 12.
                int sec1 = (int) ((millisUntilFinished % 60000) / 1000);

                mCountDownTv.setText(String.valueOf(sec1));


                // Whole seconds elapsed; for example 30,000 - 12,345 = 17,655 ms gives progress
                // 17.
                int delaying = (int) (COUNT_DOWN_TIME_MILLIS - millisUntilFinished) / 1000;
                WaitingActivity.getProgressBar(WaitingActivity.this).setProgress(delaying);
            }

            public void onFinish() {
                mCountDownTv.setText("30");
                WaitingActivity.getProgressBar(WaitingActivity.this).setProgress(180);
                finish();
            }

        }.start();
    }

    public static ProgressBar getProgressBar(WaitingActivity splashActivity) {
        return splashActivity.mProgress;
    }

    public WaitingActivity getWaitingActivity() {
        return this.mWaitingActivity;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView or
        // Android throws.
        requestWindowFeature(1);
        setContentView(R.layout.activity_waiting);
        mProgress = findViewById(R.id.register_timer_circle);
        mCountDownTv = findViewById(R.id.register_tv_counter);
        startCounter();
    }

    public void onDestroy() {
        // Cancelling stops later ticks from touching this activity's views after teardown.
        resetCounter();
        super.onDestroy();
    }
}
