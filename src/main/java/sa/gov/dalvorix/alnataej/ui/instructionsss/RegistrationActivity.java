/*
 * Host activity for the sign-in flow. On create, it reads the register-message extra and shows
 * InstructionFragment or LoginFragment in content_frame, depending on the saved instruction-screen
 * flag. It also opens the two variants of HowToRegisterDialogFragment. As the support callback of
 * that sheet, it launches ContainerActivity with the contact-us fragment's class name.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.ui.ContainerActivity;
import sa.gov.dalvorix.alnataej.ui.contactus.ContactUsActivityFragment;

public class RegistrationActivity extends FragmentActivity implements HowToRegisterDialogFragment.ShowSupportFragment {
	public static final String EXTRA_SHOW_SHOULD_REGISTER_MSG = "sa.gov.dalvorix.noorapp.ui_show_register_msg";
	private boolean showRegisterMsg = false;

	private void displayFragment(Fragment fragment){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// No back stack entry is added, so Back cannot return to the fragment this one replaces.
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		ft.replace(R.id.content_frame, fragment);
		ft.commitAllowingStateLoss();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		if(getIntent() != null)
        showRegisterMsg = getIntent().getBooleanExtra(EXTRA_SHOW_SHOULD_REGISTER_MSG, false);

        // InstructionFragment's skip path clears this flag, so the instructions keep showing until
        // they are skipped once.
        if (UserSettings.Companion.getInstance().getShowInstructionScreen()) {

            displayFragment(InstructionFragment.newInstance());

        }
		else {
           displayFragment(LoginFragment.newInstance());
		}
	}

	public void showPopupFragment() {
		HowToRegisterDialogFragment fragment = HowToRegisterDialogFragment.newInstance();
		fragment.show(getSupportFragmentManager(), "add_photo_dialog_fragment");


	}

	@Override
	public void showSupportFragmentEvent() {
		Intent intent = new Intent(this, ContainerActivity.class);
		// The fragment to show is passed by its fully qualified class name under this extra key.
		intent.putExtra("SharedActivity_extra_fragment_name", ContactUsActivityFragment.class.getName());
		ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_up, R.anim.slide_out_up);
		startActivity(intent, options.toBundle());
	}

	public void showSupportPopupFragment() {
		// This activity is passed as the callback, so the sheet's support button leads to
		// showSupportFragmentEvent. The plain popup above gets no callback, and its support
		// handler does nothing.
		HowToRegisterDialogFragment fragment = HowToRegisterDialogFragment.newInstance(true, this);
		fragment.show(getSupportFragmentManager(), "support_popup_fragment");
	}
}
