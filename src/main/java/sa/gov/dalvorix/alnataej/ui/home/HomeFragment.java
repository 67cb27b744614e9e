/*
 * Shows the signed-in parent's students in an expandable list, with a footer that counts down to
 * the next calendar event, and opens the dashboard for a tapped student. onCreateView either binds
 * the user cached in the UserSettings singleton or requests the students; a successful response
 * saves the user and calls bindView, and pull-to-refresh repeats that request. Alongside this, a
 * next-event request fills the footer and starts a Handler loop that updates the remaining days
 * every second until the event date passes. An unauthorized reply to either request clears the
 * public token and opens RegistrationActivity. The fingerprint prompt is offered after the view is
 * created, until a choice has been stored.
 */
package sa.gov.dalvorix.alnataej.ui.home;

import ui.home.run.HomeRunnable;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.adapters.HomeListAdapter;
import sa.gov.dalvorix.alnataej.model.Event;
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
import sa.gov.dalvorix.alnataej.model.Student;
import sa.gov.dalvorix.alnataej.model.User;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.CalenderServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.LogInServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.ResultsServiceManager;
import sa.gov.dalvorix.alnataej.ui.instructionsss.RegistrationActivity;
import sa.gov.dalvorix.alnataej.util.Dialogs;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

public class HomeFragment extends Fragment implements
        HomeListAdapter.ItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout linear_layout_2;
    private LinearLayout linear_layout_1;
    private TextView tv_days;
    private TextView txt_event_name;
    private TextView txt_event_date;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ExpandableListView mAboutList;
    /**
     * Insertion-ordered map of students handed to the adapter, so groups appear in the order the
     * user object supplies them.
     */
    private LinkedHashMap<String, Student> mStudentList;
    private HomeListAdapter mAboutAdapter;
    private boolean mIsFaq=false;
    /**
     * Static, so the open group is shared by every instance and survives the fragment being
     * recreated; bindView reopens it and the expand listener keeps it current.
     */
    private static int previousGroup;
    /**
     * Read from UserSettings in onCreateView and sent as the parameter of the student request in
     * getStudents.
     */
    private String ParentNationalID= "";
    TextView tv_username;
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Empty until the next-event response arrives; the countdown does nothing while it is empty,
     * and once set it must match DATE_FORMAT or parsing throws.
     */
    private String EVENT_DATE_TIME = "";
    private String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";
    /**
     * Four-digit current year taken from the device calendar in onCreateView and passed to the
     * next-event request.
     */
    private String currentYear="";

    private TextView mEmptyTextView;

    NavController navController;

    /**
     * Inflated in onCreateView and holds the countdown views; the countdown removes it from the
     * list once the event date has passed.
     */
    View footer;

    /**
     * Ends any refresh spinner, then rebuilds the adapter from the students stored on the
     * UserSettings user, so a null user at this point would throw.
     */
    private void bindView() {
        mSwipeRefreshLayout.setRefreshing(false);
        UserSettings.Companion.getInstance().getUser().getStudentsArray();
        tv_username.setText(UserSettings.Companion.getInstance().getUser().getUserfullName());
        mStudentList =UserSettings.Companion.getInstance().getUser().getStudents();
        initAdapter();

        // Reopens the group remembered in previousGroup, but only when there is at least one
        // student to expand.
        if(mStudentList.size() > 0){
                mAboutList.expandGroup(previousGroup,true);
            }
    }


    /**
     * Requests the next calendar event for currentYear; on success the first event fills the
     * footer and starts the countdown, while failure and connectivity callbacks leave the footer
     * as it is.
     */
    private void LoadNextEvent() {


        OnRequestFinishedListener listener = new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String requedstName) {
                
            }

            @Override
            public void onSuccess(ResponseObject resObj) {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids touching views that are no longer shown.
                if (getActivity() == null)
                    return;

                if (resObj != null && resObj.getResponseCode() == RequestStatus.SUCCESS) {
                    ArrayList<Event> mNextEventList = CalenderServiceManager.parseNextEventData(resObj);

                    if (mNextEventList != null && !mNextEventList.isEmpty()) {



                        // Only the first event in the list is used: its raw date feeds the
                        // countdown and its title and date text fill the footer.
                        EVENT_DATE_TIME = mNextEventList.get(0).getRowDate();

                        txt_event_name.setText(mNextEventList.get(0).getTitle());
                        txt_event_date.setText(mNextEventList.get(0).getgDate());

                        // The footer views set above were assigned later in onCreateView, after
                        // this request was sent, so the reply relies on them existing by the time
                        // it is handled.
                        countDownStart();

                    }
                }
            }

            @Override
            public void onFailed(ResponseObject resObj) {

            }

            @Override
            public void onNoInternetConnection() {

            }

            @Override
            public void onInternetConnectionLost() {

            }

            @Override
            public void unAuthorized(RequestObject requestObject) {
                // The token is cleared before anything else, so it stays cleared even if opening
                // RegistrationActivity fails and the exception below is swallowed.
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    Intent i =null;
                    i = new Intent(getActivity(),RegistrationActivity.class);
                    startActivity(i);
                    getActivity().finish();

                }
                catch (Exception e)
                {}
            }
        };

        CalenderServiceManager mNextEventServiceManager = new CalenderServiceManager(listener);
        mNextEventServiceManager.getGetNextEvent(currentYear);
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }
    /**
     * Called from onActivityCreated to make the student list visible.
     */
    private void loadData() {
        mAboutList.setVisibility(View.VISIBLE);

    }


    // Updates the remaining days every second; removes the footer once the event date has passed.
    private void countDownStart() {
        runnable = new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                try {
                    // Reposts itself first, so the loop keeps running every second even when the
                    // date is still empty or parsing throws in the lines below.
                    handler.postDelayed(this, 1000);


                    if (EVENT_DATE_TIME != null && !EVENT_DATE_TIME.equals("")){
                        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                        Date futureDate = dateFormat.parse(EVENT_DATE_TIME);
                        Date currentDate = new Date();
                        // Counts down while the current time is at or before the event; once it is
                        // after, the else branch stops the loop.
                        if (!currentDate.after(futureDate)) {
                            long diff = futureDate.getTime() - currentDate.getTime();
                            // Whole days are taken by integer division by 86,400,000 milliseconds
                            // per day, dropping any remainder.
                            long days = diff / (24 * 60 * 60 * 1000);

                            // One is added so the event day itself is counted: 36 hours left gives
                            // 1 whole day and shows "02", and 5 hours left gives 0 and shows "01".
                            tv_days.setText(String.format("%02d", days+1));
                        } else {


                          // Cancels the repost queued at the start of this run, which ends the
                          // loop.
                          handler.removeCallbacks(runnable);

                            if (footer != null) {
                                mAboutList.removeFooterView(footer);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    /**
     * Static and public so HomeRunnable can run it. Both choices mark the prompt as displayed,
     * which keeps it from showing again.
     */
    public static void allowFingerPrint()
    {
        UserSettings.Companion.getInstance().isFingerPrintAcceptedAndAllowedByUser=true;
        UserSettings.Companion.getInstance().isFingerPrintAcceptedAndAllowedByUserMessageDisplayed=true;
        UserSettings.Companion.getInstance().commitSettings();

    }


    public static void denyFingerPrint()
    {
        UserSettings.Companion.getInstance().isFingerPrintAcceptedAndAllowedByUser=false;
        UserSettings.Companion.getInstance().isFingerPrintAcceptedAndAllowedByUserMessageDisplayed=true;
        UserSettings.Companion.getInstance().commitSettings();

    }

    @Override
    public void onDestroyView() {
        // The countdown reposts itself every second; leaving the screen ends it.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // Forces Arabic as the default locale and updates the resource configuration, so resources
        // loaded after this point use the Arabic configuration.
        Locale locale = new Locale("ar");

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config,
                getContext().getResources()
                        .getDisplayMetrics());

        ParentNationalID = UserSettings.Companion.getInstance().getNationalId();

        mEmptyTextView = root.findViewById(R.id.tv_expand_list_empty);

        mAboutList = root.findViewById(R.id.faq_expand_list);
        tv_username=root.findViewById(R.id.tv_username);

        mSwipeRefreshLayout =root.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        currentYear=String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        // Starts with an empty map so the list has a valid student map before bindView replaces
        // it.
        mStudentList = new LinkedHashMap<>();


        mAboutList.setChildDivider(ResourcesCompat.getDrawable(getContext().getResources(),
                android.R.color.white, getContext().getTheme()));

        // Keeps a single group open: expanding one collapses the previously open group and records
        // the new position in previousGroup.
        mAboutList.setOnGroupExpandListener(groupPosition -> {
            if (!mAboutList.isGroupExpanded(groupPosition)) {

                mAboutList.expandGroup(groupPosition,true);
            }
            // Collapsing is skipped when the same group is expanded again, so reopening the
            // remembered group in bindView does not close it.
            if (groupPosition != previousGroup) {
                mAboutList.collapseGroup(previousGroup);
            }
            previousGroup = groupPosition;

        });

        mAboutList.setNestedScrollingEnabled(true);

        // The students are fetched only when nothing is cached. The request completes later and
        // calls bindView with the new data.
        if(UserSettings.Companion.getInstance().getUser()==null || UserSettings.Companion.getInstance().getUser().getStudents()==null)
        {
            getStudents();
        }
        else
            bindView();
        // Sent whether or not the students were cached, so the footer is filled independently of
        // the student data.
        LoadNextEvent();

        LayoutInflater inflater2 = getLayoutInflater();
        footer = inflater2.inflate(R.layout.next_event_by_day_layout, null);

        footer.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);

        linear_layout_1 = footer.findViewById(R.id.linear_layout_1);
        linear_layout_2 = footer.findViewById(R.id.linear_layout_2);
        tv_days = footer.findViewById(R.id.tv_days);
        txt_event_name = footer.findViewById(R.id.txt_event_name);
        txt_event_date = footer.findViewById(R.id.txt_event_date);
        // Added after the adapter may already be set in bindView; the footer shows below the
        // student groups.
        mAboutList.addFooterView(footer);


        return root;
    }

    private void getStudents()
    {
        OnRequestFinishedListener listener = new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(String requedstName) {
                // Every outcome ends the pull-to-refresh spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseObject resObj) {
                // Only a successful response whose parsed result carries the code S2000 replaces
                // the stored user; any other outcome leaves the cached user and list unchanged.
                if (resObj != null && resObj.getResponseCode() == RequestStatus.SUCCESS) {

                        LogInResponseObject LoginData = LogInServiceManager.parseLogInPostRequest(resObj, "GetStudentsByParentIdResult");
                        if (LoginData != null && LoginData.getCode().equals("S2000")){


                            User user = new User();

                            // A parse exception is ignored here, and the User as filled so far is
                            // still saved and bound below.
                            try {
                                user.fromJSON(LoginData.getResult(), false);
                            }
                            catch (Exception ex)
                            {

                            }

                            // Saving the user before binding means later visits to this screen
                            // take the cached path in onCreateView instead of requesting again.
                            UserSettings.Companion.getInstance().setUser(user);

                            UserSettings.Companion.getInstance().commitSettings();

                            bindView();

                        }


                }
            }

            @Override
            public void onFailed(ResponseObject resObj) {

            }

            @Override
            public void onNoInternetConnection() {

            }

            @Override
            public void onInternetConnectionLost() {

            }

            @Override
            public void unAuthorized(RequestObject requestObject) {
                // Same handling as the next-event request: clear the token, then open
                // RegistrationActivity and close the current activity.
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    Intent i =null;
                    i = new Intent(getActivity(),RegistrationActivity.class);
                    startActivity(i);
                    getActivity().finish();

                }
                catch (Exception e)
                {}
            }
        };

        ResultsServiceManager mResultsServiceManager= new ResultsServiceManager(listener);

        // The reply is handled by the listener above, which is also what clears the
        // pull-to-refresh spinner.
        mResultsServiceManager.GetFinalResult(ParentNationalID);
    }

    private void initAdapter() {
        // A new adapter is built on every bind, with this fragment as click listener and the
        // user's isStudent flag passed through.
        mAboutAdapter = new HomeListAdapter(getActivity(), mStudentList, HomeFragment.this, UserSettings.Companion.getInstance().getUser().isStudent);
        mAboutList.setAdapter(mAboutAdapter);
    }

    @Override
    public void onItemClick(String identityNumber,Student studentObject) {
        // The student's identifiers, semester code, evaluation type, class description and name
        // are passed as arguments to the dashboard destination under these keys.
        Bundle args = new Bundle();
        String studentNationalId=studentObject.getNationalID();
        int evaluationSemCode=studentObject.getCurrentSemesterCode();
        String studentProfileId=studentObject.getStudentProfileID();
        int evaluationTypeId=studentObject.getEvaluationTypeId();
        String studyType=studentObject.getClassDesc();
        String studentName=studentObject.getStudentFullName();
        args.putString("TAG_IdentityNumber",studentNationalId);
        args.putInt("TAG_SemesterCode",evaluationSemCode);
        args.putString("TAG_Student_Profile_Id",studentProfileId);
        args.putInt("TAG_EvaluationTypeId",evaluationTypeId);
        args.putString("TAG_Study_type",studyType);
        args.putString("TAG_Student_Name",studentName);

        // Popping the home entry inclusively before navigating means Back from the dashboard skips
        // this screen instead of returning to it.
        navController.popBackStack(R.id.navigation_home,true);

        navController.navigate(R.id.navigation_dashboard,args);



    }
    @Override
    public void onRefresh() {
        // A refresh resets the open group to the first one, which bindView expands when the new
        // data arrives.
        previousGroup=0;
        getStudents();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);


            // The controller is found here because the view only joins the navigation host once
            // created; onItemClick needs this field set.
            navController = Navigation.findNavController(view);

            if(UserSettings.Companion.getInstance().getUser()!=null && UserSettings.Companion.getInstance().getUser().getStudents()!=null && UserSettings.Companion.getInstance().getUser().getStudents().size()==0){
                navController.getGraph().findNode(R.id.navigation_dashboard);
            }
            // The prompt appears only when no choice has been stored yet and the device reports
            // fingerprint support; both allowFingerPrint and denyFingerPrint set the displayed
            // flag.
            if(!UserSettings.Companion.getInstance().isFingerPrintAcceptedAndAllowedByUserMessageDisplayed && UserSettings.Companion.getInstance().isHasFingerPrintSensorSupported()) {
               showFingerPrintDialoug();
            }
    }


    private void showFingerPrintDialoug()
    {
        // The two buttons get their own HomeRunnable instances, created with the codes 0 and 1.
        Dialogs.showProgressDialogWithTwoButtons(getActivity(), "", getString(R.string.do_you_want_to_allow_finger_print), true, "نعم", "لا", new HomeRunnable(0), new HomeRunnable(1));
    }
}
