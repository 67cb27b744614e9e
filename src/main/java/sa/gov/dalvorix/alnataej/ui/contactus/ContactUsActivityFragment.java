/*
 * Shows a contact-us form and sends it to the server. onCreateView looks up the views, reads the
 * login state and shows a loading layout. It then starts two requests: one fetches a token, and
 * the other fills the category spinner. When the token request finishes, the form appears, and the
 * user must drag the seek bar to the token's number before submitting. The submit button runs
 * isValid first and then submitForm. Any submission that fails brings a fresh token through
 * reLoadToken, and the slider is reset to zero.
 */
package sa.gov.dalvorix.alnataej.ui.contactus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import sa.gov.dalvorix.alnataej.AbstractBaseFragment;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.ContactUsCategory;
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
import sa.gov.dalvorix.alnataej.model.ResponseMessage;
import sa.gov.dalvorix.alnataej.model.Token;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.ContactUsServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.InsertTokenServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.ResultsServiceManager;
import sa.gov.dalvorix.alnataej.ui.instructionsss.RegistrationActivity;
import sa.gov.dalvorix.alnataej.ui.view.NoorProgressDialog;
import sa.gov.dalvorix.alnataej.util.UIUtils;
import sa.gov.dalvorix.alnataej.validation.ValidationType;
import sa.gov.dalvorix.alnataej.validation.ValidatorFactory;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

public class ContactUsActivityFragment extends AbstractBaseFragment implements AbstractBaseFragment.NoorCommonListener {

    private SeekBar mSeekToken;
    private TextView mTvTokenTitle, mTvTokenValue;
    private EditText mTvNationalId, mTVName, mTVMobileNumber, mTvEmail, mTvNoteBody;
    private Spinner mSpnNote;
    private NoorProgressDialog mProgressDialog;
    private Button mBtnSubmit;
    private View mLytLoading;
    private View mLytMain;

    /**
     * Set once in onCreateView. It decides whether the national ID and name fields are shown and
     * checked, or taken from the stored user instead.
     */
    private boolean mIsLogged = false;
    /**
     * Holds the last snapped slider value as text, such as "40", written by the seek bar listener.
     */
    private String mRangeBarValue = "0";
    /**
     * Stays null until loadToken gets a parsed token. isValid reads its number and submitForm
     * sends it, so both rely on a token having loaded.
     */
    private Token mToken;

    /**
     * Backs the spinner adapter. getCategories appends to it and never clears it.
     */
    ArrayList<ContactUsCategory> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact_us2, container, false);
        mProgressDialog = new NoorProgressDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        findViews(view);

        // Must be read before initViews, which uses it to choose which fields to show.
        mIsLogged = UserSettings.Companion.getInstance().isLoggedIn();

        // initViews turns on the loading layout, and loadToken's onRequestFinished turns it off
        // again. getCategories runs alongside, and nothing orders the two responses.
        initViews();
        initListeners();
        loadToken();
        getCategories();
        return view;
    }

    private void getCategories() {
        new ContactUsServiceManager(new OnRequestFinishedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(ResponseObject responseObject) {
                // As for the token, a response that arrives after the screen is gone is ignored.
                if (null == getActivity() || getActivity().isDestroyed()) {
                    return;
                }
                // A non-success code shows a toast and closes the screen. The failure callbacks
                // below are empty, so those outcomes leave the spinner unfilled and the screen
                // open.
                if (null != responseObject && responseObject.getResponseCode() == RequestStatus.SUCCESS) {
                    LogInResponseObject logInResponseObject = ResultsServiceManager.parseResult(responseObject, "GetResultInternationalResult");

                    if (null == logInResponseObject) {
                        return;
                    }
                    // The spinner is filled only for code "S2000" with a non-null "categories"
                    // array. Any other code leaves it empty without a message.
                    if (logInResponseObject.getCode().equals("S2000") && !logInResponseObject.getResult().isNull("categories")) {
                        try {
                            JSONArray jsonArray = logInResponseObject.getResult().getJSONArray("categories");
                            // Each element must have both keys. A missing key throws
                            // JSONException, which is caught below, and then the adapter is never
                            // set even though earlier entries were already added to list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ContactUsCategory mResult = new ContactUsCategory();
                                mResult.setCategoryDescription(jsonArray.getJSONObject(i).getString("CategoryDescription"));
                                mResult.setCategoryValue(jsonArray.getJSONObject(i).getString("CategoryValue"));

                                list.add(mResult);
                            }
                            // ArrayAdapter shows each item through ContactUsCategory's toString.
                            ArrayAdapter<ContactUsCategory> ArrayAdapter_unit = new ArrayAdapter<ContactUsCategory>(getContext(),
                                    android.R.layout.simple_spinner_dropdown_item, list);

                            ArrayAdapter_unit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mSpnNote.setAdapter(ArrayAdapter_unit);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                    finishFragment();
                }
            }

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
            public void onRequestFinished(String message) {

            }

            @Override
            public void unAuthorized(RequestObject request) {
                // On an unauthorized reply, the stored public token is cleared and the user is
                // sent to registration. The try block swallows any exception, such as one raised
                // when the fragment no longer has an activity.
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    Intent i = new Intent(getActivity(), RegistrationActivity.class);
                    startActivity(i);
                    getActivity().finish();
                } catch (Exception e) {
                }

            }
        }).GetContactUsCategory();
    }

    private void findViews(View view) {
        mSpnNote = view.findViewById(R.id.contact_us_spin_note_type);

        mSeekToken = view.findViewById(R.id.cu_seek_token);
        mTvTokenTitle = view.findViewById(R.id.cu_tv_token_title);
        mTvTokenValue = view.findViewById(R.id.cu_tv_token_value);

        mLytLoading = view.findViewById(R.id.contactus_lyt_loading);
        mLytMain = view.findViewById(R.id.contact_us_scroll);

        mTvNationalId = view.findViewById(R.id.contact_us_national_id);
        mTVName = view.findViewById(R.id.contact_us_user_full_name);
        mTVMobileNumber = view.findViewById(R.id.contact_us_mobile_number);
        mTvEmail = view.findViewById(R.id.contact_us_email);
        mTvNoteBody = view.findViewById(R.id.contact_us_note_text);

        mBtnSubmit = view.findViewById(R.id.contactus_submit_btn);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The form stays hidden behind the loading layout until the token request calls
        // onRequestFinished.
        showLoadingLyt(true);

        // Logged-in users do not see the ID and name fields, and their stored email is filled in,
        // though it can still be edited.
        if (mIsLogged) {
            mTvNationalId.setVisibility(View.GONE);
            mTVName.setVisibility(View.GONE);
            mTvEmail.setText(UserSettings.Companion.getInstance().getUser().getEmail());
        } else {
            mTvNationalId.setVisibility(View.VISIBLE);
            mTVName.setVisibility(View.VISIBLE);

        }
        // Lets the multi-line note box scroll its own text inside the scrolling parent.
        mTvNoteBody.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On any touch, the parent is told not to take over the gesture. The release on
                // ACTION_UP gives scrolling back to the parent once the finger lifts.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText handle the event as usual, so typing and
                // cursor placement still work.
                return false;
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initListeners() {
        // Sets the step used when the bar is moved by keys. The range is 0 to 100, starting at 0.
        mSeekToken.incrementProgressBy(10);
        mSeekToken.setMax(100);
        mSeekToken.setProgress(0);

        mSeekToken.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Because progress / 10 is integer division, Math.round gets a value that is
                // already truncated. The result is a round-down to a multiple of 10: 47 gives 4,
                // then 40, and 99 gives 90.
                progress = Math.round(progress / 10) * 10;
                mTvTokenValue.setText(String.valueOf(progress));
                // Moving the bar to the snapped value calls this listener again with a multiple of
                // 10. That value snaps to itself, so setProgress makes no further change.
                seekBar.setProgress(progress);
                mRangeBarValue = String.valueOf(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mBtnSubmit.setOnClickListener(v
                -> {
            if (isValid()) {
                submitForm();
            }
        });
    }

    /**
     * Gets a new token. Any failure, a lost or missing connection, or a null parsed token shows a
     * toast and closes the screen.
     */
    private void loadToken() {
        new InsertTokenServiceManager(new OnRequestFinishedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(ResponseObject responseObj) {
                if (null == getActivity() || getActivity().isDestroyed()) {
                    return;
                }

                if (null != responseObj && responseObj.getResponseCode() == RequestStatus.SUCCESS) {
                    mToken = InsertTokenServiceManager.parseInsertRequestToken(responseObj);
                    if (null == mToken) {
                        Toast.makeText(getActivity(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                        finishFragment();

                        return;
                    }
                    // The title is formatted with Locale.US, so the token's number uses that
                    // locale's formatting instead of the device's.
                    mTvTokenTitle.setText(String.format(Locale.US, getString(R.string.slider_title_contact_us), mToken.getToken()));
                    // Resets the slider and its label, so the user must slide again to match every
                    // new token, including after a reload.
                    mSeekToken.setProgress(0);
                    mTvTokenValue.setText("0");

                } else {
                    Toast.makeText(getActivity(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                    finishFragment();
                }
            }

            @Override
            public void onFailed(ResponseObject responseObj) {
                Toast.makeText(getActivity(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                finishFragment();
            }

            @Override
            public void onInternetConnectionLost() {
                Toast.makeText(getActivity(), R.string.error_internet_connection_lost, Toast.LENGTH_SHORT).show();
                finishFragment();
            }

            @Override
            public void onNoInternetConnection() {
                Toast.makeText(getActivity(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
                finishFragment();
            }

            @Override
            public void onRequestFinished(String message) {
                // Hides the first loading layout and dismisses the dialog that reLoadToken may
                // have shown.
                showLoadingLyt(false);
                mProgressDialog.dismiss();
            }

            @Override
            public void unAuthorized(RequestObject request) {
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    Intent i = new Intent(getActivity(), RegistrationActivity.class);
                    startActivity(i);
                    getActivity().finish();
                } catch (Exception e) {
                }

            }

        }).requestInsertTokenService(1);
    }

    private void reLoadToken() {
        // Shows the blocking dialog while a fresh token is fetched. It is called after a rejected
        // or failed submission, so the user has to match a new number.
        mProgressDialog.show();
        loadToken();
    }

    private void showLoadingLyt(boolean isLoading) {
        if (isLoading) {
            mLytLoading.setVisibility(View.VISIBLE);
            mLytMain.setVisibility(View.GONE);
        } else {
            mLytLoading.setVisibility(View.GONE);
            mLytMain.setVisibility(View.VISIBLE);

        }
    }

    private void submitForm() {
        // Disabled to stop a double submission. It is turned back on in onRequestFinished.
        mBtnSubmit.setEnabled(false);

        String nationalId;
        String userfullName;
        // Logged-in users have the ID and name fields hidden, so those values come from the stored
        // user.
        if (mIsLogged) {
            nationalId = UserSettings.Companion.getInstance().getUser().getNationalId();
            userfullName = UserSettings.Companion.getInstance().getUser().getUserfullName();
        } else {
            nationalId = mTvNationalId.getText().toString();
            userfullName = mTVName.getText().toString();
        }
        mProgressDialog.show();
        // The chosen category supplies both the description and the value sent in the request. The
        // cast expects the adapter built in getCategories.
        ContactUsCategory contactUsCategory = (ContactUsCategory) mSpnNote.getSelectedItem();
        new ContactUsServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onSuccess(ResponseObject responseObject) {
                // A non-success response code ends the callback with no message and no token
                // reload.
                if (null == responseObject || responseObject.getResponseCode() != RequestStatus.SUCCESS) {
                    return;
                }
                ResponseMessage responseMessage = ContactUsServiceManager.parseContactUsService(responseObject);

                // On success, the server's message is shown and the screen closes. On failure, the
                // server's message is shown, or a general error if it is empty, and a new token is
                // loaded.
                if (responseMessage.isSuccess()) {

                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    finishFragment();

                } else {

                    if (!TextUtils.isEmpty(responseMessage.getMessage())) {
                        Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                    }
                    reLoadToken();

                }
            }

            @Override
            public void onFailed(ResponseObject responseObj) {
                Toast.makeText(getActivity(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                // A failed request keeps the screen open and fetches a new token, so the slider
                // has to be moved again.
                reLoadToken();
            }

            @Override
            public void onInternetConnectionLost() {
                Toast.makeText(getActivity(), R.string.error_internet_connection_lost, Toast.LENGTH_SHORT).show();
                // Losing the connection during submission closes the screen. A missing connection,
                // handled below, only shows a toast.
                finishFragment();
            }

            @Override
            public void onNoInternetConnection() {
                Toast.makeText(getActivity(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFinished(String message) {
                // Undoes the dialog and the disabled button set at the start of submitForm.
                mProgressDialog.dismiss();
                mBtnSubmit.setEnabled(true);
            }

            @Override
            public void unAuthorized(RequestObject request) {
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    Intent i = new Intent(getActivity(), RegistrationActivity.class);
                    startActivity(i);
                    getActivity().finish();
                } catch (Exception e) {
                }

            }

        }).requestContactUsService(mToken, nationalId, mTvEmail.getText().toString(),
                false, userfullName,
                "", contactUsCategory.getCategoryDescription(),
                mTvNoteBody.getText().toString(), "+" + mTVMobileNumber.getText().toString(),
                contactUsCategory.getCategoryValue());
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.more_contact_us);
    }

    /**
     * Leaves the screen through the host activity's back handling.
     */
    public void finishFragment() {
        getActivity().onBackPressed();
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, marking only that field or
     * showing a toast. The name and ID checks apply only when the user is not logged in.
     */
    public boolean isValid() {
        ValidatorFactory validatorFactory = ValidatorFactory.getInstance(getContext());

        if (!validatorFactory.validateText(mTVName.getText().toString(), ValidationType.NOT_EMPTY) && !mIsLogged) {
            UIUtils.setEditTextError(mTVName, false,
                    getString(R.string.contactus_name_empty));
            return false;
        }

        if (!validatorFactory.validateText(mTvNationalId.getText().toString(), ValidationType.NOT_EMPTY) && !mIsLogged) {
            UIUtils.setEditTextError(mTvNationalId, false,
                    getString(R.string.contactus_national_id_empty));
            return false;
        }

        if (!validatorFactory.validateText(mTVMobileNumber.getText().toString(), ValidationType.NOT_EMPTY)) {
            UIUtils.setEditTextError(mTVMobileNumber, false,
                    getString(R.string.contactus_mobile_number_empty));
            return false;
        }

        // The mobile text needs at least 10 characters. For example, "512345678" (9 characters)
        // fails and "0512345678" passes. Whether it holds only digits is not checked here.
        if (mTVMobileNumber.getText().toString().length() <= 9) {
            UIUtils.setEditTextError(mTVMobileNumber, false,
                    getString(R.string.ver_register_et_mobile_error));
            return false;
        }

        // The ID format check runs after the mobile checks. An empty ID was already rejected by
        // the NOT_EMPTY check above.
        if (!validatorFactory.validateText(mTvNationalId.getText().toString(), ValidationType.VALID_SAUDI_NATIONAL_ID) && !mIsLogged) {
            UIUtils.setEditTextError(mTvNationalId, false,
                    getString(R.string.contactus_national_id_error));
            return false;
        }

        if (!validatorFactory.validateText(mTvEmail.getText().toString(), ValidationType.NOT_EMPTY)) {
            UIUtils.setEditTextError(mTvEmail, false,
                    getString(R.string.contactus_email_empty));
            return false;
        }

        if (!validatorFactory.validateText(mTvEmail.getText().toString(), ValidationType.VALID_EMAIL)) {
            UIUtils.setEditTextError(mTvEmail, false,
                    getString(R.string.contactus_email_error));
            return false;
        }

        // The outcome of the spinner check, and any message it shows, are left to
        // UIUtils.validateSpinner.
        if (!UIUtils.validateSpinner(mSpnNote)) {
            return false;
        }

        if (!validatorFactory.validateText(mTvNoteBody.getText().toString(), ValidationType.NOT_EMPTY)) {
            UIUtils.setEditTextError(mTvNoteBody, false,
                    getString(R.string.contactus_note_body_empty));
            return false;
        }

        // The slider label must equal the token's number. For token 40, the label "40" passes and
        // "30" fails. The label starts at "0" after each token load, so the bar must be moved to
        // exactly that multiple of 10. The token text is used as a regex pattern, which for plain
        // digits is an exact match.
        if (!mTvTokenValue.getText().toString().matches(String.valueOf(mToken.getToken()))) {
            Toast.makeText(getContext(), R.string.contactus_seekbar_error, Toast.LENGTH_SHORT).show();

            return false;
        }
        return true;
    }

}
