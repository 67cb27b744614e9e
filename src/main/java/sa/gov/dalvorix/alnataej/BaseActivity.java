/*
 * Base activity for screens that share locale handling, a PIN result check and service control.
 * onCreate sets a shared layout and pushes a configuration from MyContextWrapper.wrap into the
 * activity's resources. onResume asks to stop IsometricService each time a screen comes back to
 * the front. onActivityResult sends the user to registration when the PIN request does not return
 * RESULT_OK.
 */
package sa.gov.dalvorix.alnataej;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import sa.gov.dalvorix.alnataej.ui.instructionsss.RegistrationActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Scans the running processes for one with this app's uid and foreground importance; any other
     * importance, or no matching uid, gives false.
     */
    private boolean isAppForground() {
        ActivityManager myActivityManager =
                (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningTaskInfo =
                myActivityManager.getRunningAppProcesses();
        for (int i = 0; i < runningTaskInfo.size(); i++){
            if (runningTaskInfo.get(i).uid ==
                    this.getApplicationInfo().uid){
                if (runningTaskInfo.get(i).importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The stop request is made before super.onResume, each time any screen built on this class
        // resumes.
        stopService(new Intent(this, IsometricService.class));
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Context getMyContext() {
        return MyContextWrapper.wrap(this, "ar");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Context context = MyContextWrapper.wrap(this, "ar");
        Resources resources = getResources();
        Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Runs after setContentView, so the layout was inflated before this configuration was
        // applied to the resources.
        resources.updateConfiguration(configuration, dm);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for the PIN request, including a cancel, leads to
        // registration; other request codes are ignored here.
        if (requestCode == TAGSCLASS.PIN_CODE_REQUEST
                && resultCode != Activity.RESULT_OK) {
            navigateTLogin();
        }

    }

    private void navigateTLogin() {

        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so pressing back from registration does not return to it.
        finish();
    }

}
