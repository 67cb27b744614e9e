/*
 * Builds the More menu. A row click either opens ContainerActivity with the name of the fragment
 * to host, or shows a yes/no dialog for logout or account deletion. The static onLogoutConfirmed
 * and onDeleteAccountConfirmed let other classes reach the private confirm handlers, and both run
 * the same logout request behind a progress dialog. Its callbacks send the user to
 * RegistrationActivity on success or when unauthorized, and show toasts for errors and lost
 * connections.
 */
package sa.gov.dalvorix.alnataej.ui.more;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import ui.more.dialog.MoreDialogListener;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.ResponseMessage;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.LogoutServiceManager;
import sa.gov.dalvorix.alnataej.ui.ContainerActivity;
import sa.gov.dalvorix.alnataej.ui.contactus.ContactUsActivityFragment;
import sa.gov.dalvorix.alnataej.ui.instructionsss.RegistrationActivity;
import sa.gov.dalvorix.alnataej.ui.view.CustomDialog;
import sa.gov.dalvorix.alnataej.ui.view.NoorProgressDialog;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

public class MoreFragment extends Fragment implements View.OnClickListener {

    private MoreViewModel notificationsViewModel;
    /**
     * Built in onCreateView; onClick relies on both dialogs existing before any row is tapped.
     */
    private CustomDialog mLogoutConfirmDialog;
    private CustomDialog mDeleteAccountConfirmDialog;
    /**
     * Shown when the logout request starts; only onRequestFinished dismisses it.
     */
    private NoorProgressDialog mProgressDialog;
    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    /**
     * A static bridge that lets code outside this class run the private confirmLogout on a given
     * fragment.
     */
    public static void onLogoutConfirmed(MoreFragment fragment, View view, CustomDialog dialog) {
        fragment.confirmLogout(view, dialog);
    }

    public static void onDeleteAccountConfirmed(MoreFragment fragment, View view, CustomDialog dialog) {
        fragment.confirmDeleteAccount(view, dialog);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the dialog rows and for unknown ids, so the return below skips
        // startActivity.
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.lin_contact_us:
                intent = new Intent(getContext(), ContainerActivity.class);
                // Contact, about and profile share one host activity and differ only in the
                // fragment class name put in this extra.
                intent.putExtra("SharedActivity_extra_fragment_name", ContactUsActivityFragment.class.getName());
                break;
            // start about page
            case R.id.lin_about:
                intent = new Intent(getContext(), ContainerActivity.class);
                intent.putExtra("SharedActivity_extra_fragment_name", AboutFragment.class.getName());
                break;
            // start profile page
            case R.id.lin_profile:
               intent = new Intent(getContext(), ContainerActivity.class);
                intent.putExtra("SharedActivity_extra_fragment_name", ProfileFragment.class.getName());
               break;
            // logout
            case R.id.lin_logout:
                // The dialog goes through the activity's fragment manager under a tag, so
                // getActivity must be non-null at click time.
                mLogoutConfirmDialog.show(getActivity().getSupportFragmentManager(), "LogoutDialog");
                break;
            // delete account
            case R.id.lin_delete_account:
                mDeleteAccountConfirmDialog.show(getActivity().getSupportFragmentManager(), "DeleteAccountDialog");
                break;
            default:
                break;
        }
        if(intent == null){
            return;
        }

        // The options bundle gives the new screen a slide-up entry and exit animation.
        startActivity(intent, ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_up, R.anim.slide_out_up).toBundle());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes.
        notificationsViewModel =
                ViewModelProviders.of(this).get(MoreViewModel.class);
        View root = inflater.inflate(R.layout.fragment_more, container, false);
        // One progress dialog per created view, with a full-screen theme that has no title.
        mProgressDialog = new NoorProgressDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        RelativeLayout linContactUs = root.findViewById(R.id.lin_contact_us);
        RelativeLayout linAbout = root.findViewById(R.id.lin_about);
        RelativeLayout linProfile = root.findViewById(R.id.lin_profile);
        RelativeLayout linLogout = root.findViewById(R.id.lin_logout);
        RelativeLayout linDeleteAccount = root.findViewById(R.id.lin_delete_account);
        linContactUs.setOnClickListener(this);
        linAbout.setOnClickListener(this);
        linProfile.setOnClickListener(this);
        linLogout.setOnClickListener(this);
        linDeleteAccount.setOnClickListener(this);
        // The dialogs are built here, after attachment, because getString needs a context.
        initLogoutConfirmDialog();
        initDeleteAccountConfirmDialog();
        return root;
    }

    private void initDeleteAccountConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder();
        builder.setMessage(getString(R.string.delete_account_dialog_ask));
        // Only the positive button gets a listener; the negative button has null and just closes
        // the dialog.
        builder.setPositiveButton(getString(R.string.dialog_yes), new MoreDialogListener(this, 0));
        builder.setNegativeButton(getString(R.string.dialog_no), null);
        mDeleteAccountConfirmDialog = builder.create();
        // Not cancelable, so the user must choose yes or no rather than dismiss it with back or an
        // outside touch.
        mDeleteAccountConfirmDialog.setCancelable(false);
    }

    private void initLogoutConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder();
        builder.setMessage(getString(R.string.logout_dialog_ask));
        builder.setPositiveButton(getString(R.string.dialog_yes), new MoreDialogListener(this, 1));
        builder.setNegativeButton(getString(R.string.dialog_no), null);
        mLogoutConfirmDialog = builder.create();
        mLogoutConfirmDialog.setCancelable(false);
    }

    /**
     * Account deletion runs the same logout request as confirmLogout.
     */
    private void confirmDeleteAccount(View view, CustomDialog dialog) {
        logout();
    }

    private void confirmLogout(View view, CustomDialog dialog) {
        logout();
    }

    private void logout() {
        // The dialog is shown before the request is built and stays up until onRequestFinished
        // dismisses it.
        mProgressDialog.show();
        LogoutServiceManager logoutServiceManager = new LogoutServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String requestName) {
                getProgressDialog(MoreFragment.this).dismiss();
            }

            @Override
            public void onFailed(ResponseObject responseObject) {
                Toast.makeText(getActivity(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void unAuthorized(RequestObject requestObject) {
                // Unauthorized clears only the public token, while success clears all user
                // settings. Any exception thrown while this fragment is detached, such as a null
                // activity, is caught and dropped.
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    startActivity(new Intent(getActivity(), RegistrationActivity.class));
                    getActivity().finish();
                }catch (Exception exc){
                }
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                // A null response or a non-success status shows the generic error and returns
                // before any parsing.
                if (responseObject == null || responseObject.getResponseCode() != RequestStatus.SUCCESS) {
                    Toast.makeText(MoreFragment.this.getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                    return;
                }

                ResponseMessage user = LogoutServiceManager.parseLougoutResponse(responseObject);
                // Only code S2000 counts as a completed logout; getCode must be non-null, or
                // equals throws.
                if(user.getCode().equals("S2000")){
                    // clear user data and go back to registration
                    UserSettings.Companion.getInstance().clearUserSettings();
                    // Starting registration and finishing this activity takes this activity off
                    // the back stack, so back cannot return to it.
                    startActivity(new Intent(getActivity(), RegistrationActivity.class));
                    getActivity().finish();
                    Toast.makeText(getActivity(), R.string.logout_confirmed, Toast.LENGTH_SHORT).show();
                }
                else {
                    // Shows the server's message when there is one, otherwise the generic
                    // connection error.
                    if(TextUtils.isEmpty(user.getMessage())){
                        Toast.makeText(MoreFragment.this.getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(MoreFragment.this.getContext(), user.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNoInternetConnection() {
                Toast.makeText(getActivity(), R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInternetConnectionLost() {
                Toast.makeText(getActivity(), R.string.error_internet_connection_lost, Toast.LENGTH_SHORT).show();
            }
        });
        logoutServiceManager.requestLogoutService();
    }

    /**
     * A static accessor that lets the anonymous request listener reach the progress dialog.
     */
    public static NoorProgressDialog getProgressDialog(MoreFragment moreFragment) {
        return moreFragment.mProgressDialog;
    }
}
