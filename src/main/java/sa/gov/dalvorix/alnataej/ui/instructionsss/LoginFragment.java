/*
 * Runs the sign-in screen. On each resume it makes sure a usable public client token exists,
 * fetching one and then checking the app version. It then either restarts that client login or
 * shows the username and password form. The form is guarded by a challenge token from the server:
 * the user must move a slider to the token's number before the credentials, the slider value and
 * the token id are sent. Service manager callbacks chain these steps, and results go into the
 * shared UserSettings singleton. A successful login starts MainActivity and finishes the host
 * activity.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.alnataej.MainActivity;
import sa.gov.dalvorix.alnataej.R;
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
import sa.gov.dalvorix.alnataej.ui.view.NoorProgressDialog;
import sa.gov.dalvorix.alnataej.ui.view.SnackbarManager;
import sa.gov.dalvorix.alnataej.ui.view.WaitingDataDialog;
import sa.gov.dalvorix.alnataej.util.Utils;
import sa.gov.dalvorix.alnataej.validation.ValidationType;
import sa.gov.dalvorix.alnataej.validation.ValidatorFactory;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.connectionmanager.util.ConnectionUtils;
import sa.gov.dalvorix.libs.view.ApplicationFont;

public class LoginFragment extends Fragment {

    /**
     * Credential inputs. Their text is read again at submit time, so the password stored after a
     * successful login is whatever the field holds when the response arrives.
     */
    private EditText tvUsername, tvPassword;
    LinearLayout container_linearLayout1;
    /**
     * Cached reference to the UserSettings singleton. It is filled lazily by checkTokenValidation
     * or on a successful login.
     */
    private UserSettings userSettings;
    /**
     * Current slider position as a string, always a multiple of 10. It starts at "0" to match the
     * initial progress set in onCreateView, and it is sent as the answer to the challenge token.
     */
    private String mRangeBarValue = "0";
    /**
     * Full-screen dialogs: mProgressDialog covers client login, version check and token loading,
     * while mWaitingDataDialog covers the credential checks.
     */
    private NoorProgressDialog mProgressDialog;
    private WaitingDataDialog mWaitingDataDialog;
    /**
     * Last challenge token fetched by loadToken. It is null until the first successful fetch and
     * is replaced on every later fetch.
     */
    private Token mToken;
    private Context mContext;
    private Activity mActivity;
    private TextView mTvTokenTitle;
    private TextView mTvTokenValue;
    /**
     * When true, version check callbacks return without acting. It is only read in the shown code.
     */
    private boolean isCancelled = false;
    /**
     * Anchor view for the retry snackbar, and the message it shows. mEmptyMsg defaults to the
     * no-connection text and checkTokenValidation overwrites it.
     */
    private TextView mEmptyLyt;
    private String mEmptyMsg;
    private SnackbarManager snackbarManager;
    private KeyguardManager keyguardManager;
    private TextView text_forgot_password;
    private TextView text_father_register;
    private TextView text_contact_us;
    private TextView text_how_to_register;

    /**
     * Username after Arabic-Indic digits are converted, kept so the stored username matches the
     * one sent.
     */
    String username = "";
    AppVersionServiceManager mAppversionServiceMgr;
    /**
     * Outcome of the last version check. The dialog button listeners read it to decide between
     * finishing, opening the store page and continuing.
     */
    private VersionUpdateStatus mStatus;
    VersionUpdateStatus mVersionUpdateStatus;

    /**
     * Set only when the stored-credential check returns code S2000. It is never reset in this
     * class.
     */
    boolean isCheckTokenSuccess = false;

/**
 * Makes the username, password and slider controls visible. They are only revealed on the path
 * that needs manual entry.
 */
private void ShowLogInScreenControls()
{
    //Visibilities
    container_linearLayout1.setVisibility(View.VISIBLE);

}

    private SeekBar bar;

    /**
     * Keeps the context for later use.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;

    }
    /**
     * Maps Arabic-Indic (U+0660 to U+0669) and extended Arabic-Indic (U+06F0 to U+06F9) digits to
     * ASCII digits and leaves every other character as it is. For example, U+0663 minus (0x0660 -
     * '0') gives 0x33, which is '3'. An empty input returns an empty string.
     */
    private static String arabicToDecimal(String arabic) {
        char[] chars = new char[arabic.length()];
        for(int i=0;i<arabic.length();i++) {
            char ch = arabic.charAt(i);

            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';

            // The output has the same length as the input because each character maps to exactly
            // one character.
            chars[i] = ch;
        }
        return new String(chars);}
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Forces an Arabic locale, both as the JVM default and on the resources, before any view is
     * inflated. Strings and layout therefore come out Arabic whatever the device language is.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String languageToLoad  = "ar";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Inflates the form and creates both dialogs. It wires the four text links and the enter
     * button to LoginClickListener with indexes 0 to 4, and sets up the snapping slider. No
     * network call starts here; onResume does that.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view1 = inflater.inflate(R.layout.login_fragment, container, false);
        mActivity = getActivity();
        keyguardManager = (KeyguardManager) mActivity.getSystemService(
                Context.KEYGUARD_SERVICE);


        //INITIATE

        //Progress Dialogs
        mProgressDialog = new NoorProgressDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mWaitingDataDialog = new WaitingDataDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Gives the loading indicator the secondary text colour.
        NoorProgressDialog noorProgressDialog = this.mProgressDialog;
        noorProgressDialog.setLoadingIndicatorColor(ContextCompat.getColor(getContext(), R.color.textSecondary));


        tvUsername = view1.findViewById(R.id.tv_username);
        tvPassword = view1.findViewById(R.id.tv_password);

        mTvTokenTitle = view1.findViewById(R.id.seek_bar_label_tv);
        mTvTokenValue = view1.findViewById(R.id.register_tv_token_value);


        text_forgot_password = view1.findViewById(R.id.text_forgot_password);
        text_father_register = view1.findViewById(R.id.text_father_register);
        text_contact_us = view1.findViewById(R.id.text_contact_us);
        text_how_to_register = view1.findViewById(R.id.text_how_to_register);
        // Each link gets its own LoginClickListener index. The index-to-action mapping lives in
        // that class, so keep these numbers in step with it.
        text_forgot_password.setOnClickListener(new LoginClickListener(this, 0));
        text_father_register.setOnClickListener(new LoginClickListener(this, 1));
        text_contact_us.setOnClickListener(new LoginClickListener(this, 2));
        text_how_to_register.setOnClickListener(new LoginClickListener(this, 3));



        bar = view1.findViewById(R.id.range);

        // The listener below does the real snapping. setProgress(0) afterwards makes the slider
        // start at 0, which matches the initial mRangeBarValue.
        bar.incrementProgressBy(10); // Step
        bar.setMax(100);
        bar.setProgress(0);
        // Snaps every change down to a multiple of 10 and mirrors it in the value label and in
        // mRangeBarValue. Integer division does the rounding: 47 / 10 * 10 is 40.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {
                // Snap the value to steps of 10
                progress = progress / 10 * 10;
                mTvTokenValue.setText(String.valueOf(progress));

                // The snapped value is already a multiple of 10, so any re-entry caused by this
                // call computes the same value and settles.
                seekBar1.setProgress(progress);
                // isValid compares this string with the token, so it must track the slider
                // exactly.
                mRangeBarValue = String.valueOf(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mEmptyLyt = view1.findViewById(R.id.empty);
        container_linearLayout1 = (LinearLayout) view1.findViewById(R.id.linearLayoutLogInControls);

        Button enter = view1.findViewById(R.id.btn_enter);
        enter.setOnClickListener(new LoginClickListener(this, 4));


        // Default snackbar text. A failed stored-credential check swaps it for a more specific
        // message.
        mEmptyMsg = getString(R.string.error_no_internet_connection);

        return view1;
    }


    /**
     * Opens an external login page through ACTION_VIEW. The host must be a RegistrationActivity,
     * because the cast throws for any other activity type.
     */
    private void openNoorLogin(View v) {
        if (mActivity != null) {
            RegistrationActivity mFActivity = (RegistrationActivity) mActivity;
            if (mFActivity == null) return;

            Intent url_noor = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://noor.dalvorix.gov.sa/Noor/Login.aspx"));
            startActivity(url_noor);

        }
    }

    /**
     * Opens the external applicant info page in the same way. It also needs a RegistrationActivity
     * host.
     */
    private void openApplicantInfo(View v) {
        if (mActivity != null) {
            RegistrationActivity mFActivity = (RegistrationActivity) mActivity;
            if (mFActivity == null) return;

            Intent url_student = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://noor.dalvorix.gov.sa/Noor/Admission/ApplicantInfo.aspx"));
            startActivity(url_student);

        }
    }

    /**
     * Asks the RegistrationActivity host to show its support popup.
     */
    private void showSupportPopup(View v) {
        if (mActivity != null) {
            RegistrationActivity mFActivity = (RegistrationActivity) mActivity;
            if (mFActivity == null) return;

            mFActivity.showSupportPopupFragment();
        }
    }

    /**
     * Asks the RegistrationActivity host to show its other popup.
     */
    private void showPopup(View v) {
        if (mActivity != null) {
            RegistrationActivity mFActivity = (RegistrationActivity) mActivity;
            if (mFActivity == null) return;

            mFActivity.showPopupFragment();
        }
    }

    /**
     * Entry point for the enter button. Nothing is sent unless every check in isValid passes.
     */
    private void validateAndSubmit(View v) {
        if (isValid())
            submitLogin();

    }

    /**
     * Checks the fields in order and stops at the first failure. An empty username or password
     * puts an error on that field; otherwise the challenge token is checked.
     */
    public boolean isValid() {
        ValidatorFactory validator;
        validator = ValidatorFactory.getInstance(getContext());
        if (!validator.validateText(tvUsername.getText().toString(), ValidationType.NOT_EMPTY)) {
            validator.setError(tvUsername, getString(R.string.validation_msg_user_name));
            return false;
        }


        if (!validator.validateText(tvPassword.getText().toString(), ValidationType.NOT_EMPTY)) {
            validator.setError(tvPassword, getString(R.string.validation_msg_password));
            return false;
        }

        // The slider must equal the number shown in the title. For example, if the token is 30,
        // the slider must read 30. With no token loaded, the check always fails with a toast.
        if (mToken == null || mToken.getToken() != Integer.valueOf(mRangeBarValue)) {
            Toast.makeText(getContext(), getString(R.string.ver_register_sb_token), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Manual-login path. It reveals the form and fetches a visible challenge token, whose number
     * appears in the title.
     */
    public void login() {
        ShowLogInScreenControls();

        loadToken(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds an indefinite snackbar on mEmptyLyt with a refresh action. The text and action use
     * the application font and right-to-left layout.
     */
    private Snackbar createSnackbar() {
        Snackbar snackbar = null;

        snackbar = Snackbar.make(mEmptyLyt, mEmptyMsg, Snackbar.LENGTH_INDEFINITE);


        snackbar.setAction(R.string.str_snackpar_refresh_btn, mSnackbarListener);
        snackbar.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Typeface xBoldTypeface = ApplicationFont.getFont(getActivity().getApplicationContext());

        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTypeface(xBoldTypeface);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_action)).setTypeface(xBoldTypeface, Typeface.BOLD);

        return snackbar;
    }

    /**
     * Retry action. With a connection and a stored private token, it fetches a token silently and
     * goes on to the stored-credential check. Otherwise it fetches a visible token for manual
     * entry.
     */
    private View.OnClickListener mSnackbarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressDialog.show();

            if (ConnectionUtils.isConnectionAvailable(getContext()) && !TextUtils.isEmpty(UserSettings.Companion.getInstance().getPrivateToken())) {
                loadToken(false);
            } else {
                loadToken(true);
            }
            // Drops the manager so the next failure builds a fresh one.
            snackbarManager = null;
        }
    };

    /**
     * Shows the retry snackbar through SnackbarManager, using the factory with index 1.
     */
    public void showSnackbar() {
        snackbarManager = new SnackbarManager(new FragmentSnackbarFactory(this, 1));
        snackbarManager.show(this);
    }

    /**
     * Fetches a new challenge token. When isVisable is true, its number goes into the title for
     * the user to match. When false, checkStokenValidation runs with it at once. Failures reset
     * the title number to 0 and offer a retry.
     */
    private void loadToken(final boolean isVisable) {

        InsertTokenServiceManager stubMgr = new InsertTokenServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String message) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                // Only a SUCCESS response whose body parses into a token moves on. Anything else
                // leaves the old mToken in place and shows a toast.
                if (response != null && response.getResponseCode() == RequestStatus.SUCCESS) {
                    mToken = InsertTokenServiceManager.parseInsertRequestToken(response);
                    if (mToken == null) {
                        Toast.makeText(getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isVisable) {
                        mTvTokenTitle.setText(String.format(Locale.US, getString(R.string.slider_title_contact_us), mToken.getToken()));
                    } else {
                        // Silent path. Here the token's own value stands in for the slider answer.
                        checkTokenValidation();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(ResponseObject response) {
                // Shows 0 as the number to match, which is also the slider's starting value.
                mTvTokenTitle.setText(String.format(Locale.US, getString(R.string.slider_title_contact_us), 0));
                Toast.makeText(getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                showSnackbar();
            }

            @Override
            public void onNoInternetConnection() {
                mTvTokenTitle.setText(String.format(Locale.US, getString(R.string.slider_title_contact_us), 0));
                showSnackbar();
            }

            @Override
            public void onInternetConnectionLost() {
                mTvTokenTitle.setText(String.format(Locale.US, getString(R.string.slider_title_contact_us), 0));
                showSnackbar();
            }

            // The token request was rejected, so stored user settings are cleared and a new client
            // login starts, which leads back through the version check.
            @Override
            public void unAuthorized(RequestObject request) {
                UserSettings.Companion.getInstance().clearUserSettings();
                UserSettings.Companion.getInstance().commitSettings();

                clientTokenLogin();
            }
        });
        // The argument 2 is passed through to the insert-token service unchanged.
        stubMgr.requestInsertTokenService(2);
    }

    /**
     * Sends the typed credentials with the slider answer and the token id. It is only reached
     * after isValid, so mToken is non-null when getId is called.
     */
    private void submitLogin() {
        // The server gets ASCII digits even when the user typed Arabic-Indic ones.
        username = arabicToDecimal(tvUsername.getText().toString());
        LogInServiceManager logInServiceManager = new LogInServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String message) {
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null && response.getResponseCode() == RequestStatus.SUCCESS) {
                    LogInResponseObject resObj = LogInServiceManager.parseLogInPostRequest(response, "LoginResult");

                    // Response is success - Check if we have correct credentials here ...
                    if (resObj != null && resObj.getCode().equals("S2000")) {
                        // Code S2000 means the credentials were accepted. User parse errors are
                        // swallowed, so a partly filled User can still be stored.
                        User loginUser = new User();
                        try {
                            loginUser.fromJSON(resObj.getResult(), true);
                        } catch (Exception e) {
                        }


                        // Saves the user, the normalised username and the password, so later
                        // stored-credential checks can reuse them.
                        userSettings = UserSettings.Companion.getInstance();
                        userSettings.setUser(loginUser);
                        userSettings.setUsername(username);
                        userSettings.setPassword(tvPassword.getText().toString());
                        userSettings.commitSettings();
                        mWaitingDataDialog.dismiss();
                        openHomeScreen();
                    } else {
                        // On a rejected login, shows the server message when there is one and
                        // fetches a new visible token for the next attempt.
                        Toast.makeText(getContext(), resObj != null ? resObj.getMessage() : getString(R.string.error_connection_general), Toast.LENGTH_SHORT).show();
                        loadToken(true);
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.error_connection_general), Toast.LENGTH_SHORT).show();
                    loadToken(true);
                }
            }

            // A failed request neither reloads the token nor dismisses the waiting dialog.
            @Override
            public void onFailed(ResponseObject response) {
                Toast.makeText(getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
            }

            // Connection problems offer the retry snackbar and close the waiting dialog.
            @Override
            public void onNoInternetConnection() {
                showSnackbar();
                mWaitingDataDialog.dismiss();
            }

            @Override
            public void onInternetConnectionLost() {
                showSnackbar();
                mWaitingDataDialog.dismiss();
            }

            @Override
            public void unAuthorized(RequestObject request) {
            }
        });

        logInServiceManager.requestLogInService(username, tvPassword.getText().toString(), mRangeBarValue, mToken.getId());
    }

    /**
     * Logs in again with the stored username and password, answering the challenge with the
     * token's own value. With no token yet, it first fetches one silently, which calls back into
     * this method.
     */
    private void checkTokenValidation() {
        if (mToken == null) {
            loadToken(false);
            return;
        }

        mWaitingDataDialog.show();
        if (userSettings == null) {
            userSettings = UserSettings.Companion.getInstance();
        }

        LogInServiceManager logInServiceManager = new LogInServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String message) {
                // Opens the home screen only if isCheckTokenSuccess is already true when this
                // runs, a connection is present and a private token is stored. Otherwise it shows
                // a snackbar whose text depends on connectivity.
                mWaitingDataDialog.dismiss();
                if (isCheckTokenSuccess && ConnectionUtils.isConnectionAvailable(getContext())
                        && !TextUtils.isEmpty(UserSettings.Companion.getInstance().getPrivateToken())) {
                    openHomeScreen();
                } else {
                    try {
                        // The snackbar is built inside try and any exception is swallowed.
                        if (ConnectionUtils.isConnectionAvailable(getContext())) {
                            mEmptyMsg = getString(R.string.error_connection_general);
                        } else {
                            mEmptyMsg = getString(R.string.error_no_internet_connection);
                        }
                        showSnackbar();
                    } catch (Exception e) {
                    }
                }
            }

            // S2000 refreshes the stored user and sets the success flag. Any other outcome falls
            // back to manual login.
            @Override
            public void onSuccess(ResponseObject response) {
                mProgressDialog.dismiss();
                if (response != null && response.getResponseCode() == RequestStatus.SUCCESS) {
                    LogInResponseObject resObj = LogInServiceManager.parseLogInPostRequest(response, "CheckTokenValidityResult");

                    // Response is success - Check if we have correct credentials here ...
                    if (resObj != null && resObj.getCode().equals("S2000")) {
                        User loginUser = new User();
                        try {
                            loginUser.fromJSON(resObj.getResult(), true);
                        } catch (Exception e) {
                        }


                        userSettings = UserSettings.Companion.getInstance();
                        userSettings.setUser(loginUser);
                        userSettings.commitSettings();
                        isCheckTokenSuccess = true;
                    } else {
                        login();
                    }
                } else {
                    login();
                }
            }

            @Override
            public void onFailed(ResponseObject response) {
                showSnackbar();
            }

            @Override
            public void onNoInternetConnection() {
                showSnackbar();
                mProgressDialog.dismiss();
            }

            @Override
            public void onInternetConnectionLost() {
                showSnackbar();
                mProgressDialog.dismiss();
            }

            @Override
            public void unAuthorized(RequestObject request) {
            }
        });

        // Uses the credentials stored after the last manual login. The slider is not involved.
        logInServiceManager.requestLogInService(userSettings.getUsername(), userSettings.getPassword(), String.valueOf(mToken.getToken()), mToken.getId());
    }

    /**
     * Obtains a public client token without user credentials. On S2000 it stores that token with
     * an empty User and then runs the version check. The progress dialog stays up until a callback
     * dismisses it.
     */
    private void clientTokenLogin() {

        mProgressDialog.show();
        LogInServiceManager logInServiceManager = new LogInServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String message) {
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null && response.getResponseCode() == RequestStatus.SUCCESS) {
                    ClientLoginResponseObject clientResObj = LogInServiceManager.parseClientLogin(response);

                    // Response is success - Check if we have correct credentials here ...
                    if (clientResObj != null && clientResObj.getCode().equals("S2000")) {
                        User loginUser = new User();
                        // Stores the token before checkForceUpdate, so the openNextScreen call
                        // that follows finds a non-empty public token.
                        UserSettings.Companion.getInstance().setPublicToken(clientResObj.getResultString());

                        UserSettings settings = UserSettings.Companion.getInstance();
                        settings.setUser(loginUser);
                        settings.commitSettings();

                        checkForceUpdate();

                    }

                }
            }

            @Override
            public void onFailed(ResponseObject response) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onNoInternetConnection() {
                mProgressDialog.dismiss();
            }

            @Override
            public void onInternetConnectionLost() {
                mProgressDialog.dismiss();
            }

            @Override
            public void unAuthorized(RequestObject request) {
            }
        });

        logInServiceManager.requestClientLogin();
    }

    /**
     * Starts MainActivity and finishes the host, so back does not return to login. Any exception
     * here is swallowed.
     */
    private void openHomeScreen() {

        try {
            startActivity(new Intent(mActivity, MainActivity.class));
            mActivity.finish();

        } catch (Exception e) {

        }
    }

    /**
     * Each time the fragment resumes, the token state is checked again and the flow restarts.
     */
    @Override
    public void onResume() {
        super.onResume();
        openNextScreen();
    }

    /**
     * Chooses the next step from the stored tokens. An empty or expired public token is cleared,
     * then a new client login runs. A stored, unexpired private token causes user settings to be
     * cleared and a new client login. In every other case the manual form is shown.
     */
    private void openNextScreen() {
        if (TextUtils.isEmpty(UserSettings.Companion.getInstance().getPublicToken()) || Utils.isExpierdToken(UserSettings.Companion.getInstance().getPublicToken())) {

            // The expired value is blanked and committed before the new request, so a failure does
            // not leave it behind.
            UserSettings.Companion.getInstance().setPublicToken("");
            UserSettings.Companion.getInstance().commitSettings();

            clientTokenLogin();
        } else if (!TextUtils.isEmpty(UserSettings.Companion.getInstance().getPrivateToken()) && !Utils.isExpierdToken(UserSettings.Companion.getInstance().getPrivateToken())) {
            UserSettings.Companion.getInstance().clearUserSettings();
            UserSettings.Companion.getInstance().commitSettings();
            clientTokenLogin();
        } else {
            login();
        }
    }

    /**
     * Asks the server for the app's version status. With no update, or when the check fails, the
     * flow goes on through openNextScreen. Maintenance shows an exit-only dialog, and any other
     * status shows an update dialog.
     */
    private void checkForceUpdate() {

        mAppversionServiceMgr = new AppVersionServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String message) {
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (isCancelled)
                    return;
                if (mAppversionServiceMgr != null && response != null
                        && response.getResponseCode() == RequestStatus.SUCCESS) {
                    // The result is kept in mStatus because the dialog button listeners read it
                    // later.
                    mStatus = mAppversionServiceMgr.parseCurrentVersionByOSTypeID(response);

                    if (mStatus == VersionUpdateStatus.NO_UPDATE) {
                        // go to next screen
                        mProgressDialog.dismiss();
                        openNextScreen();
                    } else if (mStatus == VersionUpdateStatus.MAINTENANCE_HAPPENING) {
                        // The maintenance text comes from the version manager's
                        // mMaintenanceMessage field.
                        showExitAlertDialog(mAppversionServiceMgr.mMaintenanceMessage);
                    } else
                        showUpdateAlertDialog();
                }
            }

            // A failed version check does not block the user: it shows a toast and continues as if
            // no update were needed.
            @Override
            public void onFailed(ResponseObject response) {
                if (isCancelled)
                    return;
                mProgressDialog.dismiss();
                Toast.makeText(getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                openNextScreen();
            }

            @Override
            public void onNoInternetConnection() {
                if (isCancelled)
                    return;
                mProgressDialog.dismiss();
                Toast.makeText(getContext(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
                openNextScreen();
            }

            @Override
            public void onInternetConnectionLost() {
                if (isCancelled)
                    return;
                mProgressDialog.dismiss();
                Toast.makeText(getContext(), R.string.error_internet_connection_lost, Toast.LENGTH_SHORT).show();
                openNextScreen();
            }

            @Override
            public void unAuthorized(RequestObject request) {

            }
        });

        mAppversionServiceMgr.getCurrentVersionByOSTypeID();
    }

    /**
     * Positive button for both dialogs. For a recommended or forced update it finishes the
     * activity and opens the store page. For maintenance or any other status it only finishes.
     */
    private CustomDialog.OnDialogClickListener positiveAction = new CustomDialog.OnDialogClickListener() {
        @Override
        public void onDialogButtonClick(View view, CustomDialog dialog) {
            if (mStatus == VersionUpdateStatus.RECOMMEND_UPDATE) {
                getActivity().finish();
                goToPlayStore();
            } else if (mStatus == VersionUpdateStatus.MAINTENANCE_HAPPENING)
                getActivity().finish();
            else if (mStatus == VersionUpdateStatus.FORCE_UPDATE) {
                getActivity().finish();
                goToPlayStore();
            } else {
                getActivity().finish();
            }
        }
    };

    /**
     * Negative button. "Later" on a recommended update carries on with the normal flow. For a
     * forced update or any other status it finishes the activity.
     */
    private CustomDialog.OnDialogClickListener negativeAction = new CustomDialog.OnDialogClickListener() {
        @Override
        public void onDialogButtonClick(View view, CustomDialog dialog) {
            if (mStatus == VersionUpdateStatus.RECOMMEND_UPDATE) {
                openNextScreen();
            } else if (mStatus == VersionUpdateStatus.FORCE_UPDATE) {
                getActivity().finish();
            } else {
                getActivity().finish();
            }
        }
    };

    /**
     * Shows a message with a single exit button.
     */
    private void showExitAlertDialog(final String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder();
        DialogFragment dialogFragment = builder.setMessage(msg)
                .setPositiveButton(getString(R.string.exit), positiveAction)
                .create();

        // Not cancelable, so back or an outside tap cannot skip the required choice.
        dialogFragment.setCancelable(false);

        // Skips the dialog when the activity is already finishing.
        if (!getActivity().isFinishing())
            dialogFragment.show(getParentFragmentManager(), "CustomDialogFragment_update");
    }

    /**
     * The message and negative button depend on mStatus: FORCE_UPDATE gets the forced text and an
     * exit button, any other status gets the recommended text and a later button.
     */
    private void showUpdateAlertDialog() {
        String message = getString(mStatus == VersionUpdateStatus.FORCE_UPDATE ? R.string.version_force_update : R.string.version_recommend_update);
        String negativeButtonText = getString(mStatus == VersionUpdateStatus.FORCE_UPDATE ? R.string.exit : R.string.later);
        String titleButtonText = getString(R.string.update);

        CustomDialog.Builder builder = new CustomDialog.Builder();
        builder.setMessage(message)
                .setTitle(titleButtonText);
        builder.setPositiveButton(titleButtonText, positiveAction);
        builder.setNegativeButton(negativeButtonText, negativeAction);

        DialogFragment dialogFragment = builder.create();

        dialogFragment.setCancelable(false);

        if (!getActivity().isFinishing())
            dialogFragment.show(getParentFragmentManager(), "CustomDialogFragment_update");
    }

    private void goToPlayStore() {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + ALNataejApp.getAppPackageName()));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Static bridges that let code outside this class reach the private handlers with a given
     * fragment instance.
     */
    public static void openNoorLogin(LoginFragment fragment, View view) {
        fragment.openNoorLogin(view);
    }

    public static void openApplicantInfo(LoginFragment fragment, View view) {
        fragment.openApplicantInfo(view);
    }

    public static void showSupportPopup(LoginFragment fragment, View view) {
        fragment.showSupportPopup(view);
    }

    public static void showPopup(LoginFragment fragment, View view) {
        fragment.showPopup(view);
    }

    public static void validateAndSubmit(LoginFragment fragment, View view) {
        fragment.validateAndSubmit(view);
    }

    /**
     * Static bridge so the snackbar factory can build this fragment's snackbar.
     */
    public static Snackbar createSnackbar(LoginFragment fragment) {
        return fragment.createSnackbar();
    }
}
