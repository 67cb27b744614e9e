/*
 * Instruction screen that fetches instruction pages and shows them in a ViewPager with a circle
 * indicator. onCreateView calls clientTokenLogin; a successful login stores the public token in
 * UserSettings and calls LoadData. LoadData's parsed Instruction list feeds bindView, which builds
 * the adapter and links the indicator. Losing the connection during either request shows an
 * indefinite snackbar, whose refresh action repeats the login or only the loading.
 * skipInstructions, exposed through handleSkipClick, turns off the instruction screen in settings
 * and replaces this fragment with LoginFragment.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Locale;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.ClientLoginResponseObject;
import sa.gov.dalvorix.alnataej.model.Instruction;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.InstructionDetailsServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.LogInServiceManager;
import sa.gov.dalvorix.alnataej.ui.view.NoorProgressDialog;
import sa.gov.dalvorix.alnataej.ui.view.SnackbarManager;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.connectionmanager.util.ConnectionUtils;
import sa.gov.dalvorix.libs.view.ApplicationFont;

public class InstructionFragment extends Fragment {


    ViewPager mPager;
    TextView btnEnter;
    PageIndicator mIndicator;
    InstructionAdapter mAdapter;
    /**
     * Starts empty and is replaced by the parsed list after a successful load. The adapter keeps a
     * reference to whatever list bindView passes it.
     */
    ArrayList<Instruction> items = new ArrayList<>();
	private SnackbarManager snackbarManager;

	private NoorProgressDialog mProgressDialog;
	private TextView mEmptyLyt;
	private String mEmptyMsg;
    private View.OnClickListener mSnackbarListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
            mProgressDialog.show();
            // Login runs again when the device is offline, no user is stored, or the public token
            // is empty. Otherwise the stored token is reused and only the instructions are
            // fetched.
            if (!ConnectionUtils.isConnectionAvailable(getContext()) || UserSettings.Companion.getInstance().getUser() == null || TextUtils.isEmpty(UserSettings.Companion.getInstance().getPublicToken())) {
                clientTokenLogin();
            } else {
                LoadData();
            }
            snackbarManager = null;
        }
    };

    private void LoadData(){

        new InstructionDetailsServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onSuccess(ResponseObject responseObject) {
                // Only a SUCCESS response is parsed. A null response or any other code shows the
                // generic connection error toast.
                if(responseObject!=null && responseObject.getResponseCode()== RequestStatus.SUCCESS) {
                    items = InstructionDetailsServiceManager.parseDetails(responseObject);

                    // A null or empty parse result leaves the pager without an adapter and shows
                    // the same error, instead of binding zero pages.
                    if (items != null && items.size() != 0) {
                        bindView();
                    }
                    else {
                        Toast.makeText(getContext(),R.string.error_connection_general,Toast.LENGTH_SHORT).show();
                    }
                }
                else
                    Toast.makeText(getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailed(ResponseObject responseObject) {
                Toast.makeText(getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void unAuthorized(RequestObject request) {

            }

            @Override
            public void onNoInternetConnection() {
                // The retry snackbar is the recovery path here; its refresh action shows the
                // progress dialog again before retrying.
                showSnackbar();
                mProgressDialog.dismiss();

            }

            @Override
            public void onInternetConnectionLost() {
                showSnackbar();
                mProgressDialog.dismiss();

            }

            @Override
            public void onRequestFinished(String serverMsg) {
                // Closes the progress dialog when the request ends. The success and failure
                // handlers above do not close it themselves.
                mProgressDialog.dismiss();
            }
        }).getInstructionDetails();


    }

    /**
     * Being static, the last selected page index is shared by all instances and outlives any one
     * fragment. In this class it is written only by the pager's page listener.
     */
    private static int currentFragment = 0;

    private void bindView()
    {
        // A new adapter is built on each successful load, replacing the previous one. The
        // indicator is relinked afterward so it follows the new page count.
        mAdapter = new InstructionAdapter(items.size(),R.layout.item_view_pager_page,items);
        mPager.setAdapter(mAdapter);
        // The true flag reverses the drawing order of pages while ZoomOutSlideTransformer animates
        // them.
        mPager.setPageTransformer(true, new ZoomOutSlideTransformer( ));

        mIndicator.setViewPager(mPager);

    }





    public InstructionFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets Arabic as the process default locale and applies it to the resources before
        // onCreateView inflates anything. As a result, strings loaded later in this fragment
        // resolve to Arabic.
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.instruction_popup, container, false);
		mEmptyMsg = getString(R.string.error_no_internet_connection);
		// The dialog is created here but shown only by the snackbar's refresh action. The first
		// clientTokenLogin runs without showing it.
		mProgressDialog = new NoorProgressDialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mProgressDialog.setLoadingIndicatorColor(ContextCompat.getColor(getContext(), R.color.textSecondary));
		mEmptyLyt = rootView.findViewById(R.id.empty);
        mPager = rootView.findViewById(R.id.pager);
        btnEnter = rootView.findViewById(R.id.btn_enter);
        mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        btnEnter.setOnClickListener(new FragmentClickListener(this, 1));

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = position;
            }
        });

        // Keeps up to two pages on each side of the current page instantiated, so swiping between
        // nearby pages does not rebuild them.
        mPager.setOffscreenPageLimit(2);
        // Loading starts as soon as the view exists. The result is later bound into mPager and
        // mIndicator, so those views must be found above this call.
        clientTokenLogin();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                mAdapter.getCount();

            }
        });

    }

    /**
     * Saving the flag as false makes RegistrationActivity open LoginFragment directly on later
     * launches. The setting is committed before navigating to login.
     */
    private void skipInstructions(View view) {

            UserSettings userSettings = UserSettings.Companion.getInstance();
            userSettings.setShowInstructionScreen(false);
            userSettings.commitSettings();
            openLoginFragment();

    }



    //region Snack Bar
    public void showSnackbar() {
		snackbarManager = new SnackbarManager(new FragmentSnackbarFactory(this, 0));
		snackbarManager.show(this);
	}

	private Snackbar buildSnackbar() {
		// The snackbar is indefinite, so the no-connection message stays until its refresh action
		// runs. It is anchored to the empty view, from which Snackbar finds its parent layout.
		Snackbar snackbar = Snackbar.make(mEmptyLyt, mEmptyMsg, Snackbar.LENGTH_INDEFINITE);
		snackbar.setAction(R.string.str_snackpar_refresh_btn, mSnackbarListener);
		// The snackbar is forced right-to-left for the Arabic text. Both its message and its
		// action use the app font, with the action in bold.
		snackbar.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		Typeface typeface = ApplicationFont.getFont(getActivity().getApplicationContext());
		TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setTypeface(typeface);
		textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
		textView.setTypeface(typeface, Typeface.BOLD);
		return snackbar;
	}
//endregion

    private void clientTokenLogin() {
        new LogInServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onSuccess(ResponseObject responseObject) {
                // Only a SUCCESS response saves the token and continues to LoadData. Any other
                // code ends the flow at this point.
                if (responseObject != null && responseObject.getResponseCode() == RequestStatus.SUCCESS) {
                    ClientLoginResponseObject clientLoginResponseObject = LogInServiceManager.parseClientLogin(responseObject);
                    UserSettings userSettings = UserSettings.Companion.getInstance();
                    // The token is committed before LoadData. A later snackbar retry therefore
                    // sees a non-empty token and, if online with a stored user, skips the login.
                    userSettings.setPublicToken(clientLoginResponseObject.getResultString());
                    userSettings.commitSettings();
                    LoadData();
                }
            }

            @Override
            public void onFailed(ResponseObject responseObject) {
                Toast.makeText(getContext(), R.string.error_connection_general, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void unAuthorized(RequestObject request) {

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
            public void onRequestFinished(String serverMsg) {
                mProgressDialog.dismiss();
            }
        }).requestClientLogin();
    }

	//region Helper Fun
	private void openLoginFragment() {
        Fragment fragment = new LoginFragment();
        fragment = LoginFragment.newInstance();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The pop animations use the enter and exit resources in swapped roles, so going back
        // plays the forward transition reversed.
        ft.setCustomAnimations(R.anim.fragment_pop_enter, R.anim.fragment_pop_exit, R.anim.fragment_pop_exit, R.anim.fragment_pop_enter);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.content_frame, fragment);
        // Added to the back stack under "RegUser", so Back returns from login to the instructions.
        ft.addToBackStack("RegUser");
        // Allowing state loss lets the commit run even after the activity has saved its state. The
        // change is then lost if the activity is restored from that saved state.
        ft.commitAllowingStateLoss();
    }
    //endregion


    public static InstructionFragment newInstance() {
        return new InstructionFragment();
    }

    /**
     * Static bridge that lets code outside the class trigger the private skip path for a given
     * fragment.
     */
    public static void handleSkipClick(InstructionFragment fragment, View view) {
        fragment.skipInstructions(view);
    }

    /**
     * Static bridge that exposes the private snackbar builder to code outside the class.
     */
    public static Snackbar createSnackbar(InstructionFragment fragment) {
        return fragment.buildSnackbar();
    }
}
