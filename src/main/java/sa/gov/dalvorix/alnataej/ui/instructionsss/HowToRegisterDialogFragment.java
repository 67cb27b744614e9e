/*
 * Bottom sheet that shows one of two help layouts, chosen by the support flag. With the flag set,
 * it shows two HTML link texts and a support button; without it, it shows a single HTML link text.
 * The private support handler is reached through the public static onSupportClicked. It notifies
 * the ShowSupportFragment callback given to newInstance, then closes the sheet.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sa.gov.dalvorix.alnataej.R;

public class HowToRegisterDialogFragment extends BottomSheetDialogFragment {

	private ShowSupportFragment mShowSupportFragment;
	private boolean isSupport = false;

	public HowToRegisterDialogFragment() {
	}

	public static HowToRegisterDialogFragment newInstance() {
		return new HowToRegisterDialogFragment();
	}

	/**
	 * Both values live only in the fields set here. A fragment rebuilt through the no-argument
	 * constructor gets the defaults: false for the flag and null for the callback.
	 */
	public static HowToRegisterDialogFragment newInstance(boolean isSupport, ShowSupportFragment mShowSupportFragment) {
		HowToRegisterDialogFragment fragment = new HowToRegisterDialogFragment();
		fragment.isSupport = isSupport;
		fragment.mShowSupportFragment = mShowSupportFragment;
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view;
		if (isSupport) {
			view = inflater.inflate(R.layout.fragment_register_forget_password, container, false);
			TextView textView = view.findViewById(R.id.tv_register_father);
			TextView tv_forget = view.findViewById(R.id.tv_has_no_account);
			tv_forget.setText(Html.fromHtml(getString(R.string.msg_forgot_password_link), Html.FROM_HTML_MODE_COMPACT));
			textView.setText(Html.fromHtml(getString(R.string.msg_has_no_responsible), Html.FROM_HTML_MODE_COMPACT));
			// LinkMovementMethod makes the link spans produced by Html.fromHtml respond to taps.
			// Without it the links are drawn but cannot be clicked.
			tv_forget.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			Button button = view.findViewById(R.id.btn_support);
			button.setOnClickListener(new FragmentClickListener(this, 0));
		} else {
			// Without the support flag only one text view is filled, and no button listener is
			// set.
			view = inflater.inflate(R.layout.fragment_how_to_register, container, false);
			TextView tv_register = view.findViewById(R.id.tv_has_no_account);

			tv_register.setText(Html.fromHtml(getString(R.string.htr_dont_have_account), Html.FROM_HTML_MODE_COMPACT));

			// make links work
			tv_register.setMovementMethod(LinkMovementMethod.getInstance());
		}

		return view;

	}

	private void onSupportClicked(View v) {
		// With no callback, as when the sheet is built by the no-argument newInstance, a click
		// does nothing and the sheet stays open.
		if (mShowSupportFragment == null)
			return;
		mShowSupportFragment.showSupportFragmentEvent();
		dismiss();
	}


	public interface ShowSupportFragment {
		void showSupportFragmentEvent();
	}

	/**
	 * Static entry point that lets code outside the class reach the private handler for a given
	 * fragment.
	 */
	public static void onSupportClicked(HowToRegisterDialogFragment fragment, View view) {
		fragment.onSupportClicked(view);
	}
}
