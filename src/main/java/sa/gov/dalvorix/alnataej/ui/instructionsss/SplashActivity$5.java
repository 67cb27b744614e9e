package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import sa.gov.dalvorix.alnataej.SsdkVendorCheck;
import sa.gov.dalvorix.alnataej.TAGSCLASS;
import sa.gov.dalvorix.alnataej.model.UserSettings;

/**
 * Biometric callback for startAuthentcation. It is invoked on the executor thread, so UI work is
 * posted to the activity.
 */
class SplashActivity$5 extends BiometricPrompt.AuthenticationCallback {
    final SplashActivity splashActivity;

    public SplashActivity$5(SplashActivity activity) {
        super();
        this.splashActivity = activity;
    }

    public static void runAuthenticationSucceeded(SplashActivity$5 anonymousClass5) {
        anonymousClass5.markAuthenticatedAndCheckToken();
    }

    /**
     * The flag is set before token validation starts.
     */
    private void markAuthenticatedAndCheckToken() {
        UserSettings.Companion.getInstance().isAuthenticated = true;
        SplashActivity.runCheckTokenValidation(this.splashActivity);
    }

    @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
    public void onAuthenticationError(int i, @NonNull CharSequence charSequence) {
        super.onAuthenticationError(i, charSequence);

        // Equality check against the failed-match count from onAuthenticationFailed.
        if (this.splashActivity.attemptCount == this.splashActivity.maxAttempAllowance) {
            this.splashActivity.runOnUiThread(new SplashRunnable(this.splashActivity, 1));
            return;
        }

        // On Samsung devices every error falls back to the device credential. If building or
        // starting that intent throws, mode 1 is posted instead.
        if (SsdkVendorCheck.isSamsungDevice()){
            try {
                Intent intent = SplashActivity.getKeyguardManager(this.splashActivity).createConfirmDeviceCredentialIntent("دخول بالرقم", null);
                this.splashActivity.startActivityForResult(intent, TAGSCLASS.PIN_CODE_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
                this.splashActivity.runOnUiThread(new SplashRunnable(this.splashActivity, 1));
            }
        } else {
            // BiometricPrompt error codes: 11 is no enrolled biometrics, 12 is no hardware, 1 is
            // hardware unavailable. All three record the sensor as unsupported.
            if (i == 11 || i == 12 || i == 1) {
                UserSettings.Companion.getInstance().setHasFingerPrintSensorSupported(false);
            }
            // 13 is the negative button, "دخول بالرقم". Its result comes back through
            // onActivityResult with PIN_CODE_REQUEST.
            if (i == 13) {
                Intent intent = SplashActivity.getKeyguardManager(this.splashActivity).createConfirmDeviceCredentialIntent("دخول بالرقم", null);
                this.splashActivity.startActivityForResult(intent, TAGSCLASS.PIN_CODE_REQUEST);
            } else {
                this.splashActivity.runOnUiThread(new SplashRunnable(this.splashActivity, 1));
            }
        }
    }

    @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        this.splashActivity.attemptCount++;
    }

    @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        // Posted to the UI thread because this runs on the prompt's executor thread.
        this.splashActivity.runOnUiThread(new SplashRunnable(this, 0));
    }
}
