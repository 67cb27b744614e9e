/*
 * Decides at app start where the user goes next. On the first resume it makes sure a public token
 * exists, fetching one through client login when it is empty or expired, and then checks the app
 * version. The version result opens a maintenance or update dialog, sends the user to
 * RegistrationActivity, or, when an unexpired private token is stored, requests a token and shows
 * a biometric prompt. A confirmed fingerprint or device credential leads to a login check that
 * stores the returned user and opens MainActivity. The steps share instance fields (mStatus,
 * mToken, userSettings, the waiting dialog) and the UserSettings singleton, and static accessors
 * expose them to the nested AuthenticationCallback.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.alnataej.MainActivity;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.SsdkVendorCheck;
import sa.gov.dalvorix.alnataej.TAGSCLASS;
import sa.gov.dalvorix.alnataej.model.ClientLoginResponseObject;
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
import sa.gov.dalvorix.alnataej.model.Token;
import sa.gov.dalvorix.alnataej.model.User;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.AppVersionServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.InsertTokenServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.LogInServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.VersionUpdateStatus;
import sa.gov.dalvorix.alnataej.ui.view.CustomDialog;
import sa.gov.dalvorix.alnataej.ui.view.SnackbarManager;
import sa.gov.dalvorix.alnataej.ui.view.WaitingDataDialog;
import sa.gov.dalvorix.alnataej.util.Utils;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.connectionmanager.util.ConnectionUtils;
import sa.gov.dalvorix.libs.view.ApplicationFont;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in onPause and cleared by the next onResume, which then skips the startup flow. Every
     * onResume after the first follows an onPause, so openNextScreen runs once per activity
     * instance.
     */
    boolean isActivityPaused = false;
    /**
     * Counts failed biometric matches from AuthenticationCallback.onAuthenticationFailed. It is
     * compared for equality with maxAttempAllowance in onAuthenticationError.
     */
    int attemptCount = 0;
    /**
     * Failure count at which onAuthenticationError stops offering the device-credential screen.
     * Example: three failed matches make attemptCount 3, so the next error goes straight to
     * SplashRunnable with 1.
     */
    int maxAttempAllowance = 3;
    /**
     * Full-screen waiting dialog, created in onCreate, dropped in onStop and re-created by
     * checkTokenValidation. The request listeners reach it through getWaitingDataDialog.
     */
    private WaitingDataDialog mWaitingDataDialog;
    private KeyguardManager keyguardManager;
    /**
     * Parsed from the InsertTokenServiceManager response in loadToken. checkTokenValidation sends
     * its token and id, so it has to be set before authentication leads there.
     */
    private Token mToken;

    AppVersionServiceManager mAppversionServiceMgr;
    /**
     * Update status parsed in checkForceUpdate. The dialog texts and both button listeners branch
     * on it, so it is set before either dialog is shown.
     */
    private VersionUpdateStatus mStatus;
    VersionUpdateStatus mVersionUpdateStatus;

    /**
     * Cached settings, filled lazily in checkTokenValidation and replaced with the singleton after
     * a successful validation.
     */
    private UserSettings userSettings;

    SnackbarManager snackbarManager;
    private TextView mEmptyLyt;
    private String mEmptyMsg;

    /**
     * Positive button for both dialogs. A recommended or forced update closes the splash and then
     * tries to open the store listing; maintenance and any other status only close it. finish()
     * only schedules the close, so goToPlayStore can still start an activity afterwards.
     */
    private CustomDialog.OnDialogClickListener positiveAction = (view, dialog) -> {
        if (getStatus(this) == VersionUpdateStatus.RECOMMEND_UPDATE) {
            finish();
            goToPlayStore();
        } else if (getStatus(this) == VersionUpdateStatus.MAINTENANCE_HAPPENING) {
            finish();
        } else if (getStatus(this) == VersionUpdateStatus.FORCE_UPDATE) {
            finish();
            goToPlayStore();
        } else {
            finish();
        }
    };

    /**
     * For a recommended update this button goes on as when no update is needed: a stored,
     * unexpired private token leads to loadToken, otherwise to registration. Any other status
     * closes the splash.
     */
    private CustomDialog.OnDialogClickListener negativeAction = (view, dialog) -> {
                if (getStatus(this) == VersionUpdateStatus.RECOMMEND_UPDATE) {
                    String privateToken = UserSettings.Companion.getInstance().getPrivateToken();
                    if (TextUtils.isEmpty(privateToken) || Utils.isExpierdToken(privateToken))
                        NavigateToLogin();
                    else
                        loadToken();
                } else if (getStatus(this) == VersionUpdateStatus.FORCE_UPDATE) {
                    finish();
                } else {
                    finish();
                }
            };

    /**
     * Finishing the splash keeps back navigation from returning to it. Every failure callback in
     * checkForceUpdate, checkTokenValidation and loadToken ends here.
     */
    private void NavigateToLogin() {
        startActivity(new Intent(this, RegistrationActivity.class));
        finish();
    }

    /**
     * Asks the server for the current version and acts on the parsed status. NO_UPDATE continues
     * by the stored private token: unexpired goes to loadToken, empty or expired goes to
     * registration. MAINTENANCE_HAPPENING shows the exit dialog with the server's maintenance
     * message, and any other status shows the update dialog. Connection failures go to
     * registration with a toast.
     */
    private void checkForceUpdate() {
        mAppversionServiceMgr = new AppVersionServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onFailed(ResponseObject responseObject) {
                NavigateToLogin();
                Toast.makeText(getApplicationContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInternetConnectionLost() {
                Toast.makeText(getApplicationContext(), R.string.error_internet_connection_lost, Toast.LENGTH_SHORT).show();
                NavigateToLogin();
            }

            @Override
            public void onNoInternetConnection() {
                getWaitingDataDialog(SplashActivity.this).dismiss();
                Toast.makeText(getApplicationContext(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
                NavigateToLogin();
            }

            @Override
            public void onRequestFinished(String s) {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if (mAppversionServiceMgr != null) {
                    if (responseObject != null) {
                        if (responseObject.getResponseCode() == RequestStatus.SUCCESS) {
                            // The status is stored before any branch runs, so the dialog listeners
                            // that fire later read the same value.
                            setStatus(SplashActivity.this, mAppversionServiceMgr.parseCurrentVersionByOSTypeID(responseObject));
                            if (getStatus(SplashActivity.this) == VersionUpdateStatus.NO_UPDATE) {
                                if (!TextUtils.isEmpty(UserSettings.Companion.getInstance().getPrivateToken())) {
                                    if (Utils.isExpierdToken(UserSettings.Companion.getInstance().getPrivateToken())) {
                                        NavigateToLogin();
                                    } else {
                                        loadToken();
                                    }

                                } else
                                    NavigateToLogin();
                            } else if (getStatus(SplashActivity.this) == VersionUpdateStatus.MAINTENANCE_HAPPENING) {
                                showExitAlertDialog(mAppversionServiceMgr.mMaintenanceMessage);
                            } else {
                                showUpdateAlertDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void unAuthorized(RequestObject requestObject) {

            }
        });
        // The request is sent only after the field holds this manager, because the listener parses
        // the reply through mAppversionServiceMgr.
        mAppversionServiceMgr.getCurrentVersionByOSTypeID();
    }

    /**
     * Confirms the stored session with the server after the user has authenticated. Precondition:
     * mToken was set by loadToken, because its token and id are sent along with the saved username
     * and password.
     */
    private void checkTokenValidation() {

        // onStop drops the dialog, e.g. while the device-credential screen is shown.
        if (mWaitingDataDialog == null) {
            mWaitingDataDialog = new WaitingDataDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }
        mWaitingDataDialog.show();

        if (userSettings == null)
            userSettings = UserSettings.Companion.getInstance();

        LogInServiceManager loginServiceMgr = new LogInServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onFailed(ResponseObject responseObject) {
                getWaitingDataDialog(SplashActivity.this).dismiss();
                NavigateToLogin();
                Toast.makeText(getApplicationContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInternetConnectionLost() {
                getWaitingDataDialog(SplashActivity.this).dismiss();
                NavigateToLogin();
                Toast.makeText(getApplicationContext(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoInternetConnection() {
                getWaitingDataDialog(SplashActivity.this).dismiss();
                NavigateToLogin();
                Toast.makeText(getApplicationContext(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished(String s) {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if (responseObject != null) {
                    if (responseObject.getResponseCode() == RequestStatus.SUCCESS) {
                        LogInResponseObject logInResponse = LogInServiceManager.parseLogInPostRequest(responseObject, "CheckTokenValidityResult");
                        // Only result code S2000 counts as valid. Any other code, a null parse, a
                        // non-success status or a null response sends the user to registration.
                        if (logInResponse != null && logInResponse.getCode().equals("S2000")) {
                            User user = new User();

                            try {
                                // The result JSON fills the User. An exception here is swallowed,
                                // and the User is still saved.
                                user.fromJSON(logInResponse.getResult(), true);
                            } catch (Exception ignored) {
                            }
                            // The singleton replaces the cached settings before the user is set
                            // and committed, so the user is written through the shared
                            // UserSettings instance.
                            setUserSettings(SplashActivity.this, UserSettings.Companion.getInstance());
                            getUserSettings(SplashActivity.this).setUser(user);
                            getUserSettings(SplashActivity.this).commitSettings();
                            // Dismissed before leaving, so the dialog window is closed when
                            // MainActivity starts.
                            getWaitingDataDialog(SplashActivity.this).dismiss();
                            openHomeScreen();
                        } else {
                            NavigateToLogin();
                        }
                    } else {
                        NavigateToLogin();
                    }
                } else {
                    NavigateToLogin();
                }
            }

            @Override
            public void unAuthorized(RequestObject requestObject) {

            }
        });

        loginServiceMgr.requestLogInService(this.userSettings.getUsername(), this.userSettings.getPassword(), String.valueOf(this.mToken.getToken()), this.mToken.getId());
    }

    /**
     * Gets a public token without user credentials. Only a success response with code S2000
     * continues: the result string becomes the public token, the stored user is replaced by an
     * empty User, the settings are committed and the version check runs.
     */
    private void clientTokenLogin() {
        LogInServiceManager loginServiceMgr = new LogInServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onFailed(ResponseObject responseObject) {
            }

            @Override
            public void onInternetConnectionLost() {

            }

            @Override
            public void onNoInternetConnection() {

            }

            @Override
            public void onRequestFinished(String s) {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if (responseObject != null) {
                    if (responseObject.getResponseCode() == RequestStatus.SUCCESS) {
                        ClientLoginResponseObject logInResponse = LogInServiceManager.parseClientLogin(responseObject);
                        if (logInResponse != null && logInResponse.getCode().equals("S2000")) {
                            User user = new User();
                            UserSettings.Companion.getInstance().setPublicToken(logInResponse.getResultString());
                            UserSettings.Companion.getInstance().setUser(user);
                            UserSettings.Companion.getInstance().commitSettings();

                            checkForceUpdate();
                        }
                    }
                }
            }

            @Override
            public void unAuthorized(RequestObject requestObject) {
            }
        });

        loginServiceMgr.requestClientLogin();
    }

    private void goToPlayStore() {
        String url = "market://details?id=" + ALNataejApp.getAppPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW);
        // When no installed app handles the URI, nothing opens. Because every caller finishes
        // first, the splash then just closes.
        i.setData(Uri.parse(url));
        // to check if play store app exists in device or not
        if (i.resolveActivity(getPackageManager()) != null)
            startActivity(i);
    }

    /**
     * Refresh action of the snackbar. It retries loadToken only when a connection is available,
     * and it drops the manager either way so that a later showSnackbar builds a fresh one.
     */
    private View.OnClickListener mSnackbarListener = v -> {
        if (ConnectionUtils.isConnectionAvailable(getApplicationContext())) {
            loadToken();
        }
        snackbarManager = null;
    };

    /**
     * Shows an indefinite snackbar anchored to mEmptyLyt with mEmptyMsg. Its refresh action is
     * wired to mSnackbarListener, and the Create callback builds the view when the manager asks
     * for it.
     */
    public void showSnackbar() {
        snackbarManager = new SnackbarManager(new SnackbarManager.Create() {
            @Override
            public Snackbar create() {

                Snackbar snackbar = Snackbar.make(getEmptyLyt(SplashActivity.this),
                        getEmptyMsg(SplashActivity.this),
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.str_snackpar_refresh_btn, getSnackbarListener(SplashActivity.this));

                // Layout direction is forced to right-to-left whatever the device locale.
                snackbar.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                // The app font goes on the message and, in bold, on the action text.
                Typeface typeface = ApplicationFont.getFont(getApplicationContext());
                TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                snackbarTextView.setTypeface(typeface);

                TextView snackbarActionTextView = snackbar.getView().findViewById(R.id.snackbar_action);
                snackbarActionTextView.setTypeface(typeface, Typeface.BOLD);
                return snackbar;
            }
        });


        snackbarManager.show(this);
    }

    /**
     * Requests a token for the signed-in user. A success stores the parsed Token and opens the
     * biometric prompt; a null Token, a non-success code or a null response only shows a toast and
     * keeps the splash open. Connection failures go to registration, and unAuthorized restarts
     * from client login.
     */
    private void loadToken() {
        InsertTokenServiceManager insertTokenServiceMgr = new InsertTokenServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onFailed(ResponseObject responseObject) {
                getWaitingDataDialog(SplashActivity.this).dismiss();
                NavigateToLogin();
                Toast.makeText(getApplicationContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInternetConnectionLost() {
                getWaitingDataDialog(SplashActivity.this).dismiss();
                NavigateToLogin();
                Toast.makeText(getApplicationContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoInternetConnection() {
                getWaitingDataDialog(SplashActivity.this).dismiss();
                NavigateToLogin();
                Toast.makeText(getApplicationContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onRequestFinished(String s) {

            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null) {
                    if (response.getResponseCode() == RequestStatus.SUCCESS) {
                        // setToken runs before the null check so that getToken reads the parsed
                        // result, which checkTokenValidation later relies on.
                        setToken(SplashActivity.this, InsertTokenServiceManager.parseInsertRequestToken(response));
                        if (getToken(SplashActivity.this) == null) {
                            Toast.makeText(getApplicationContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        runStartAuthentication(SplashActivity.this);
                    } else
                        Toast.makeText(getApplicationContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void unAuthorized(RequestObject requestObject) {
                // Settings are cleared and committed first, so the client login that follows
                // writes a fresh public token into an emptied store.
                UserSettings.Companion.getInstance().clearUserSettings();
                UserSettings.Companion.getInstance().commitSettings();

                runClientTokenLogin(SplashActivity.this);
            }
        });
        insertTokenServiceMgr.requestInsertTokenService(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash2);

        // finish() only marks the activity to close, and the rest of onCreate still runs. A finish
        // called from onCreate makes the platform skip onResume, so openNextScreen never runs on
        // this path.
        if (ALNataejApp.isRooted()) {
            super.finish();
        }

        mWaitingDataDialog = new WaitingDataDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Used by AuthenticationCallback to build the device-credential fallback intent.
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }


    /**
     * These static forwarders and accessors let other classes in this package, such as
     * AuthenticationCallback, reach private members.
     */
    public static void runStartAuthentication(SplashActivity splashActivity) {
        splashActivity.startAuthentcation();
    }

    @Override
    public void onPause() {
        isActivityPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run the startup flow only when not coming back from a pause
        if (isActivityPaused) {
            isActivityPaused = false;
        } else {
            openNextScreen();
        }
    }

    /**
     * Picks the first step from the stored tokens. An empty or expired public token is cleared and
     * replaced through client login. The other two branches both run the version check; the middle
     * one first clears an empty or expired private token, so a NO_UPDATE result then finds it
     * empty and goes to registration instead of loadToken.
     */
    private void openNextScreen() {
        if (TextUtils.isEmpty(UserSettings.Companion.getInstance().getPublicToken()) || Utils.isExpierdToken(UserSettings.Companion.getInstance().getPublicToken())) {
            // Emptied and committed before the request, so later checks in this flow never read
            // the expired value.
            UserSettings.Companion.getInstance().setPublicToken("");
            UserSettings.Companion.getInstance().commitSettings();
            clientTokenLogin();
        } else if (TextUtils.isEmpty(UserSettings.Companion.getInstance().getPrivateToken()) || Utils.isExpierdToken(UserSettings.Companion.getInstance().getPrivateToken())) {
            UserSettings.Companion.getInstance().setPrivateToken("");
            UserSettings.Companion.getInstance().commitSettings();
            checkForceUpdate();
        } else { // if user has a private token which checked to be valid
            checkForceUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissed so the dialog window does not outlive the activity. checkTokenValidation makes
        // a new one when it needs it.
        if (mWaitingDataDialog != null) {
            mWaitingDataDialog.dismiss();
            mWaitingDataDialog = null;
        }
    }

    /**
     * Result of the device-credential screen started by AuthenticationCallback. Only RESULT_OK
     * continues to token validation; a cancel leaves the splash open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAGSCLASS.PIN_CODE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The shared settings record the confirmed credential before validation starts.
                UserSettings.Companion.getInstance().isAuthenticated = true;
                checkTokenValidation();
            }
        }
    }

    /**
     * Same handling as onActivityResult, but public, so that a credential result can be passed in
     * directly.
     */
    public void onAuthenticationActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        if (requestCode == TAGSCLASS.PIN_CODE_REQUEST) {
            if (resultCode == RESULT_OK) {
                UserSettings.Companion.getInstance().isAuthenticated = true;
                checkTokenValidation();
            }
        }
    }

    /**
     * Callbacks run on a new single-thread executor, so AuthenticationCallback posts UI work with
     * runOnUiThread. The negative button offers PIN entry, which arrives as an error in that
     * callback.
     */
    private void startAuthentcation() {
        // Each call creates a new executor, so every prompt gets its own callback thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new AuthenticationCallback(this));

        // Any exception from authenticate is ignored, and the splash stays on screen without a
        // prompt.
        try {
            biometricPrompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("دخول")
                    .setSubtitle("الدخول بإستخدام البصمة")
                    .setDescription("")
                    .setNegativeButtonText("دخول بالرقم").build());
        } catch (Exception ignored) {

        }
    }

    /**
     * Opens MainActivity and closes the splash. If starting it throws, the exception is ignored
     * and the splash stays.
     */
    private void openHomeScreen() {
        try {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (Exception ignored) {
        }
    }

    /**
     * Maintenance notice with a single exit button. positiveAction then only finishes, because the
     * status is MAINTENANCE_HAPPENING.
     */
    private void showExitAlertDialog(final String message) {
        String posBtnText = getString(R.string.exit);

        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder();
        DialogFragment customDialogFragment = dialogBuilder
                .setMessage(message)
                .setPositiveButton(posBtnText, positiveAction)
                .create();

        // Not cancellable, so the button is the only way to dismiss it.
        customDialogFragment.setCancelable(false);
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            customDialogFragment.show(getSupportFragmentManager(), "CustomDialogFragment_update");
        }
    }

    /**
     * Dialog texts depend on mStatus. FORCE_UPDATE gets the force message and an exit negative
     * button; every other status gets the recommend message and a later button. Example: with
     * RECOMMEND_UPDATE, pressing later runs negativeAction, which continues to loadToken or to
     * registration.
     */
    private void showUpdateAlertDialog() {

        String title = getString(R.string.update);
        String message = getString((mStatus == VersionUpdateStatus.FORCE_UPDATE ? R.string.version_force_update : R.string.version_recommend_update));
        String posBtnText = getString(R.string.update);
        String negBtnText = getString((mStatus == VersionUpdateStatus.FORCE_UPDATE) ? R.string.exit : R.string.later);

        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder();
        dialogBuilder
                .setMessage(message)
                .setTitle(title);

                dialogBuilder.setPositiveButton(posBtnText, positiveAction);
                dialogBuilder.setNegativeButton(negBtnText, negativeAction);

        DialogFragment customDialogFragment = dialogBuilder.create();
        // Cancelling is blocked, so the user has to pick one of the two buttons and the listeners
        // decide the next screen.
        customDialogFragment.setCancelable(false);
        if (!isFinishing()) {
            customDialogFragment.show(getSupportFragmentManager(), "CustomDialogFragment_update");
        }
    }

    public static void runCheckForceUpdate(SplashActivity splashActivity) {
        splashActivity.checkForceUpdate();
    }

    public static void runCheckTokenValidation(SplashActivity splashActivity) {
        splashActivity.checkTokenValidation();
    }

    public static void runClientTokenLogin(SplashActivity splashActivity) {
        splashActivity.clientTokenLogin();
    }

    public static void runGoToPlayStore(SplashActivity splashActivity) {
        splashActivity.goToPlayStore();
    }

    public static void runLoadToken(SplashActivity splashActivity) {
        splashActivity.loadToken();
    }

    public static void runNavigateToLogin(SplashActivity splashActivity) {
        splashActivity.NavigateToLogin();
    }

    public static void runOpenHomeScreen(SplashActivity splashActivity) {
        splashActivity.openHomeScreen();
    }

    public static void runShowExitAlertDialog(SplashActivity splashActivity, String message) {
        splashActivity.showExitAlertDialog(message);
    }

    public static void runShowUpdateAlertDialog(SplashActivity splashActivity) {
        splashActivity.showUpdateAlertDialog();
    }



    public static KeyguardManager getKeyguardManager(SplashActivity splashActivity) {
        return splashActivity.keyguardManager;
    }

    public static TextView getEmptyLyt(SplashActivity splashActivity) {
        return splashActivity.mEmptyLyt;
    }

    public static String getEmptyMsg(SplashActivity splashActivity) {
        return splashActivity.mEmptyMsg;
    }



    public static View.OnClickListener getSnackbarListener(SplashActivity splashActivity) {
        return splashActivity.mSnackbarListener;
    }



    public static VersionUpdateStatus getStatus(SplashActivity splashActivity) {
        return splashActivity.mStatus;
    }

    public static Token getToken(SplashActivity splashActivity) {
        return splashActivity.mToken;
    }

    public static WaitingDataDialog getWaitingDataDialog(SplashActivity splashActivity) {
        return splashActivity.mWaitingDataDialog;
    }




    public static UserSettings getUserSettings(SplashActivity splashActivity) {
        return splashActivity.userSettings;
    }


    public static void setStatus(SplashActivity splashActivity, VersionUpdateStatus status) {
        splashActivity.mStatus = status;
    }

    public static void setToken(SplashActivity splashActivity, Token token) {
        splashActivity.mToken = token;
    }

    public static void setUserSettings(SplashActivity splashActivity, UserSettings userSettings) {
        splashActivity.userSettings = userSettings;
    }

    /**
     * Biometric callback bound to one activity. It updates that activity's attempt count and opens
     * the device-credential screen through the activity's KeyguardManager.
     */
    static class AuthenticationCallback extends BiometricPrompt.AuthenticationCallback {
        final SplashActivity splashActivity;

        public AuthenticationCallback(SplashActivity activity) {
            super();
            this.splashActivity = activity;
        }

        /**
         * Static entry that marks the user authenticated and starts token validation on the
         * wrapped activity.
         */
        public static void runAuthenticationSucceeded(AuthenticationCallback callback) {
            callback.markAuthenticatedAndCheckToken();
        }

        private void markAuthenticatedAndCheckToken() {
            UserSettings.Companion.getInstance().isAuthenticated = true;
            SplashActivity.runCheckTokenValidation(this.splashActivity);
        }

        @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);

            // Checked first, so once the failure count equals the limit no credential screen is
            // offered, whatever the error code.
            if (this.splashActivity.attemptCount == this.splashActivity.maxAttempAllowance) {
                this.splashActivity.runOnUiThread(new SplashRunnable(this.splashActivity, 1));
                return;
            }

            // On this vendor branch every error outside the limit case opens the device-credential
            // screen. If building or starting the intent throws, control goes to SplashRunnable
            // with 1.
            if (SsdkVendorCheck.isSamsungDevice()){
                try {
                    Intent intent = SplashActivity.getKeyguardManager(this.splashActivity).createConfirmDeviceCredentialIntent("دخول بالرقم", null);
                    this.splashActivity.startActivityForResult(intent, TAGSCLASS.PIN_CODE_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.splashActivity.runOnUiThread(new SplashRunnable(this.splashActivity, 1));
                }
            } else {
                // No enrolled biometrics, no hardware and unavailable hardware all record the
                // sensor as unsupported.
                if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS
                        || errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT
                        || errorCode == BiometricPrompt.ERROR_HW_UNAVAILABLE) {
                    UserSettings.Companion.getInstance().setHasFingerPrintSensorSupported(false);
                }
                // The negative button is "دخول بالرقم". Its result comes back through
                // onActivityResult with PIN_CODE_REQUEST.
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    Intent intent = SplashActivity.getKeyguardManager(this.splashActivity).createConfirmDeviceCredentialIntent("دخول بالرقم", null);
                    this.splashActivity.startActivityForResult(intent, TAGSCLASS.PIN_CODE_REQUEST);
                } else {
                    // Any other error, such as the user cancelling, goes to SplashRunnable with 1.
                    this.splashActivity.runOnUiThread(new SplashRunnable(this.splashActivity, 1));
                }
            }
        }

        @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // Counts only reads that did not match. Errors arrive separately in
            // onAuthenticationError, where this count is compared.
            this.splashActivity.attemptCount++;
        }

        @Override // androidx.biometric.BiometricPrompt.AuthenticationCallback
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult authenticationResult) {
            super.onAuthenticationSucceeded(authenticationResult);
            // Posted to the main thread because this runs on the prompt's executor thread. Here
            // SplashRunnable gets this callback and 0, while the error paths pass the activity and
            // 1.
            this.splashActivity.runOnUiThread(new SplashRunnable(this, 0));
        }
    }
}
