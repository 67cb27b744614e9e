/*
 * Shows a year's calendar events in a list, plus a day countdown to the next event. onCreateView
 * builds the views and starts two requests through CalenderServiceManager: LoadData for the
 * selected year's events and LoadNextEvent for the upcoming one. Choosing a year in the spinner
 * repeats LoadData only. Each listener callback first checks that an activity is still attached,
 * then fills the RecyclerView or sets mEmptyMsg and shows an indefinite snackbar whose action
 * retries. The next event's row date goes into EVENT_DATE_TIME, which a Runnable on handler parses
 * every second to update tv_days; onResume restarts that loop and onDetach removes it.
 */
package sa.gov.dalvorix.alnataej.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sa.gov.dalvorix.alnataej.AbstractBaseFragment;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.adapters.CalenderAdapter;
import sa.gov.dalvorix.alnataej.adapters.MySpinnerAdapter;
import sa.gov.dalvorix.alnataej.model.Event;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.CalenderServiceManager;
import sa.gov.dalvorix.alnataej.ui.instructionsss.RegistrationActivity;
import sa.gov.dalvorix.alnataej.ui.view.SnackbarManager;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestStatus;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.connectionmanager.util.ConnectionUtils;
import sa.gov.dalvorix.libs.view.ApplicationFont;

/**
 * Create calendarFragment using CalendarViewModel
 */
public class CalendarFragment extends AbstractBaseFragment implements
        AbstractBaseFragment.NoorCommonListener {

    /**
     * Row date of the next event, written by LoadNextEvent; while it is null or empty the
     * countdown keeps polling but draws nothing.
     */
    private String EVENT_DATE_TIME = "";
    /**
     * Pattern used to parse EVENT_DATE_TIME: day-month-year with a 24-hour time and seconds.
     */
    private String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";

    private TextView tv_days, txt_event_name, txt_event_date;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout linear_layout_1, linear_layout_2;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; runnable is the countdown currently posted on it.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    private CalendarViewModel calendarViewModel;

    private CalenderAdapter mCalenderAdapter;

    /**
     * Events of the selected year; each successful LoadData replaces the list and the adapter is
     * rebuilt on it.
     */
    ArrayList<Event> items;

    private Context mContext;

    private Spinner spinYears;

    /**
     * Kept in step with intCurrentYear; the string form is what both requests send.
     */
    private String currentYear = "";
    private int intCurrentYear;

    List<String> yearsList;
    MySpinnerAdapter mySpinnerAdapter;

    // snackbar related.
    private SnackbarManager snackbarManager;
    /**
     * Empty-state text view; it also anchors the snackbar, whose text is mEmptyMsg.
     */
    private TextView mEmptyLyt;
    private String mEmptyMsg;

    private View mContentLyt, mLoadingLyt;
    View noDataLayout;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.Services_calender);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context is captured once and reused by later adapters even after the view is
        // rebuilt.
        if (mContext == null) {
            mContext = getActivity();
        }

        calendarViewModel =
                ViewModelProviders.of(this).get(CalendarViewModel.class);
        final View root = inflater.inflate(R.layout.fragment_calendar, container, false);

        spinYears = root.findViewById(R.id.spinner_years);
        noDataLayout = root.findViewById(R.id.no_data_view);

        // snackbar related.
        mContentLyt = root.findViewById(R.id.lyt_content);
        mLoadingLyt = root.findViewById(R.id.lyt_loading);
        mEmptyLyt = root.findViewById(R.id.empty);
        // The loading view stays up until a callback calls showLoadingLyt(false) or showEmptyLyt.
        showLoadingLyt(true);

        Calendar calendar = Calendar.getInstance();
        // The device's current year seeds both requests and the spinner; if it is Y, the spinner
        // offers Y and Y+1.
        intCurrentYear = calendar.get(Calendar.YEAR);
        currentYear = String.valueOf(intCurrentYear);
        LoadData();
        LoadNextEvent();

        mRecyclerView = root.findViewById(R.id.calendar_sticky_list);
        mRecyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        linear_layout_1 = root.findViewById(R.id.linear_layout_1);
        linear_layout_2 = root.findViewById(R.id.linear_layout_2);

        tv_days = root.findViewById(R.id.tv_days);
        txt_event_name = root.findViewById(R.id.txt_event_name);
        txt_event_date = root.findViewById(R.id.txt_event_date);

        yearsList = new ArrayList<>();
        yearsList.add(currentYear);
        yearsList.add(String.valueOf(intCurrentYear + 1));
        mySpinnerAdapter = new MySpinnerAdapter(getActivity(), R.layout.simple_multiline_spinner, yearsList);
        mySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinYears.setAdapter(mySpinnerAdapter);
        // A spinner fires onItemSelected for its initial selection, so LoadData can run again for
        // the current year right after the call above.
        spinYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                currentYear = yearsList.get(pos);
                // The entry is always a year string built above, so parseInt cannot fail here.
                intCurrentYear = Integer.parseInt(yearsList.get(pos));
                showLoadingLyt(true);
                LoadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        return root;
    }

    @Override
    public void onDetach() {
        // Stops the countdown so it no longer posts once the fragment leaves its activity; any
        // open snackbar is dismissed too.
        handler.removeCallbacks(runnable);
        if (snackbarManager != null) {
            snackbarManager.dismiss();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the countdown from the latest EVENT_DATE_TIME.
        countDownStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards visibility changes so the snackbar manager can react when this page is hidden
        // or shown again.
        if (snackbarManager != null) {
            snackbarManager.onSetUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Shows the error text held in mEmptyMsg in place of the content and loading views.
     */
    private void showEmptyLyt(boolean animated) {
        mEmptyLyt.setText(mEmptyMsg);
        if (animated) {
            mContentLyt.setVisibility(View.GONE);
            mEmptyLyt.setVisibility(View.VISIBLE);
            mLoadingLyt.setVisibility(View.GONE);
        } else {
            mContentLyt.setVisibility(View.GONE);
            mEmptyLyt.setVisibility(View.VISIBLE);
            mLoadingLyt.setVisibility(View.GONE);
        }
    }

    /**
     * With true it shows only the loading view; with false it shows the content and hides both the
     * loading and the empty views.
     */
    private void showLoadingLyt(boolean animated) {
        if (animated) {
            mContentLyt.setVisibility(View.GONE);
            mEmptyLyt.setVisibility(View.GONE);
            mLoadingLyt.setVisibility(View.VISIBLE);
        } else {
            mContentLyt.setVisibility(View.VISIBLE);
            mEmptyLyt.setVisibility(View.GONE);
            mLoadingLyt.setVisibility(View.GONE);
        }
    }

    /**
     * Snackbar retry action: reloads the year's events only; the next-event request is not
     * repeated. Clearing snackbarManager stops later code from dismissing this snackbar again.
     */
    private View.OnClickListener mSnackbarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showLoadingLyt(true);
            LoadData();
            snackbarManager = null;
        }
    };

    /**
     * A fresh manager is created on every error, replacing any earlier reference; it builds the
     * snackbar lazily through createSnackbar.
     */
    public void showSnackbar() {
        snackbarManager = new SnackbarManager(() -> createSnackbar());
        snackbarManager.show(this);
    }

    private Snackbar createSnackbar() {
        // LENGTH_INDEFINITE keeps the message up until the user taps refresh or the manager
        // dismisses it.
        final Snackbar snackbar = Snackbar.make(mEmptyLyt, mEmptyMsg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.str_snackpar_refresh_btn, mSnackbarListener);
        // customize the snackbar title and button title
        snackbar.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Both the message and the action use the app font, the action in bold, to match the
        // right-to-left layout set just above.
        Typeface font = ApplicationFont.getFont(getActivity().getApplicationContext());
        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTypeface(font);
        TextView snackbarAction = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        snackbarAction.setTypeface(font, Typeface.BOLD);
        return snackbar;
    }

    private void LoadData() {
        // Each call creates a new manager and listener, so a reload started from the spinner or
        // the snackbar can overlap a request still in flight.
        CalenderServiceManager calenderServiceManager = new CalenderServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onSuccess(ResponseObject responseObject) {
                // The fragment may have been detached before the response arrived; getString and
                // the views need an attached activity.
                if (getActivity() == null)
                    return;

                if (responseObject != null && responseObject.getResponseCode() == RequestStatus.SUCCESS) {

                    // The previous list is cleared before it is replaced by the newly parsed one.
                    if (items != null)
                        items.clear();

                    items = CalenderServiceManager.parseAllRequests(responseObject);
                    if (items != null) {
                        if (!items.isEmpty()) {
                            // An empty list still gets an adapter, so old rows are replaced by
                            // nothing and the no-data view is shown; a null list leaves the old
                            // adapter in place and only shows the no-data view.
                            initView();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            initView();
                            mRecyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                    // On success the content view is revealed and any snackbar from an earlier
                    // error is dismissed.
                    showLoadingLyt(false);
                    if(snackbarManager != null)
                    snackbarManager.dismiss();
                } else {
                    // The connectivity check picks the message: with a connection the server is
                    // blamed, without one the user is told to connect.
                    if (ConnectionUtils.isConnectionAvailable(getMyContext())) {
                        mEmptyMsg = getString(R.string.error_connection_general);
                    } else {
                        mEmptyMsg = getString(R.string.error_no_internet_connection);
                    }
                    showEmptyLyt(true);
                    // Called after showEmptyLyt, this leaves the content view visible and the
                    // empty text hidden, so the error reaches the user through the snackbar.
                    showLoadingLyt(false);
                    showSnackbar();
                }
            }

            @Override
            public void onFailed(ResponseObject responseObject) {
                // A failure after the fragment has lost its activity is ignored.
                if (getActivity() == null)
                    return;
                if (ConnectionUtils.isConnectionAvailable(getMyContext())) {
                    mEmptyMsg = getString(R.string.error_connection_general);
                } else {
                    mEmptyMsg = getString(R.string.error_no_internet_connection);
                }
                showEmptyLyt(true);
                showSnackbar();
            }

            @Override
            public void onRequestFinished(String s) {

            }

            @Override
            public void onNoInternetConnection() {
                // A failure after the fragment has lost its activity is ignored.
                if (getActivity() == null)
                    return;
                if (ConnectionUtils.isConnectionAvailable(getMyContext())) {
                    mEmptyMsg = getString(R.string.error_connection_general);
                } else {
                    mEmptyMsg = getString(R.string.error_no_internet_connection);
                }
                showEmptyLyt(true);
                showSnackbar();

            }

            @Override
            public void unAuthorized(RequestObject responseObject) {
                // The stored public token is dropped and the user is sent to registration; any
                // exception from startActivity or finish, such as when no activity is attached, is
                // caught and ignored.
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    startActivity(new Intent(getActivity(), RegistrationActivity.class));
                    getActivity().finish();
                } catch (Exception e) {

                }
            }

            @Override
            public void onInternetConnectionLost() {
                // A failure after the fragment has lost its activity is ignored.
                if (getActivity() == null)
                    return;
                if (ConnectionUtils.isConnectionAvailable(getMyContext())) {
                    mEmptyMsg = getString(R.string.error_connection_general);
                } else {
                    mEmptyMsg = getString(R.string.error_no_internet_connection);
                }
                showEmptyLyt(true);
                showSnackbar();
            }
        });
        // The request carries the year string currently selected.
        calenderServiceManager.getGetCalender(currentYear);
    }

    private void initView() {
        // A new adapter is built on every load instead of updating the old one.
        mCalenderAdapter = new CalenderAdapter(mContext, items);
        mRecyclerView.setAdapter(mCalenderAdapter);

        // snackbar related.
        showLoadingLyt(false);
    }

    private void LoadNextEvent() {
        CalenderServiceManager calenderServiceManager = new CalenderServiceManager(new OnRequestFinishedListener() {
            @Override
            public void onSuccess(ResponseObject responseObject) {
                if (getActivity() == null)
                    return;

                if (responseObject != null && responseObject.getResponseCode() == RequestStatus.SUCCESS) {

                    // This local list shadows the field, so the year's event list is not touched.
                    ArrayList<Event> items = CalenderServiceManager.parseNextEventData(responseObject);

                    if (items != null && !items.isEmpty()) {
                        // Only the first event is used: its row date drives the countdown, and its
                        // title and date fill the header.
                        EVENT_DATE_TIME = items.get(0).getRowDate();
                        txt_event_name.setText(items.get(0).getTitle());
                        txt_event_date.setText(items.get(0).getgDate());
                    } else if (items == null) {
                        if (ConnectionUtils.isConnectionAvailable(getMyContext())) {
                            mEmptyMsg = getString(R.string.error_connection_general);
                        } else {
                            mEmptyMsg = getString(R.string.error_no_internet_connection);
                        }
                        showEmptyLyt(true);
                        showSnackbar();
                    }
                } else {
                    // A non-success code always shows the general error, with no connectivity
                    // check.
                    mEmptyMsg = getString(R.string.error_connection_general);
                    showEmptyLyt(true);
                    showSnackbar();
                }
                // Runs on every attached response, so the content view appears even after the
                // error branches above.
                showLoadingLyt(false);
            }

            @Override
            public void onFailed(ResponseObject responseObject) {
                // A failure after the fragment has lost its activity is ignored.
                if (getActivity() == null)
                    return;
                if (ConnectionUtils.isConnectionAvailable(getMyContext())) {
                    mEmptyMsg = getString(R.string.error_connection_general);
                } else {
                    mEmptyMsg = getString(R.string.error_no_internet_connection);
                }
                showEmptyLyt(true);
                showSnackbar();
            }

            @Override
            public void onRequestFinished(String s) {

            }

            @Override
            public void onNoInternetConnection() {
                // A failure after the fragment has lost its activity is ignored.
                if (getActivity() == null)
                    return;
                if (ConnectionUtils.isConnectionAvailable(getMyContext())) {
                    mEmptyMsg = getString(R.string.error_connection_general);
                } else {
                    mEmptyMsg = getString(R.string.error_no_internet_connection);
                }
                showEmptyLyt(true);
                showSnackbar();
            }

            @Override
            public void unAuthorized(RequestObject responseObject) {
                UserSettings.Companion.getInstance().clearPublicToken();
                try {
                    startActivity(new Intent(getActivity(), RegistrationActivity.class));
                    getActivity().finish();
                } catch (Exception e) {

                }
            }

            @Override
            public void onInternetConnectionLost() {
                // A failure after the fragment has lost its activity is ignored.
                if (getActivity() == null)
                    return;
                if (ConnectionUtils.isConnectionAvailable(getMyContext())) {
                    mEmptyMsg = getString(R.string.error_connection_general);
                } else {
                    mEmptyMsg = getString(R.string.error_no_internet_connection);
                }
                showEmptyLyt(true);
                showSnackbar();
            }
        });
        // Sent with the year at creation time; changing the spinner later does not repeat this
        // request.
        calenderServiceManager.getGetNextEvent(currentYear);
    }

    private void countDownStart() {
        // Each resume starts the countdown again, so the one started before stops here.
        handler.removeCallbacks(runnable);
        // Re-posts itself first, so it keeps ticking even while EVENT_DATE_TIME is empty or
        // parsing throws; only the past-event branch or removeCallbacks stops it.
        runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    handler.postDelayed(this, 1000);

                    if (EVENT_DATE_TIME == null || EVENT_DATE_TIME.equals(""))
                        return;

                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                    // A new formatter is built each tick; a row date that does not match
                    // DATE_FORMAT throws ParseException, which is caught and printed below.
                    Date event_date = dateFormat.parse(EVENT_DATE_TIME);

                    Date current_date = new Date();

                    if (!current_date.after(event_date)) {

                        // Milliseconds until the event, never negative because of the check above.
                        long diff = event_date.getTime() - current_date.getTime();

                        // milliseconds in a day
                        long Days = diff / (86400000);

                        // Integer division counts whole days and the +1 counts the partial day.
                        // For example, 36 hours left is 129600000 ms, which gives 1 whole day and
                        // shows "02"; 5 minutes left gives 0 and shows "01".
                        tv_days.setText(String.format("%02d", Days + 1));
                    } else {
                        // Once the event time has passed, the other layout is shown and the
                        // countdown layout is hidden.
                        linear_layout_1.setVisibility(View.VISIBLE);
                        linear_layout_2.setVisibility(View.GONE);

                        // This removes the post queued at the start of this run, so the loop ends
                        // here.
                        handler.removeCallbacks(runnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The first tick runs as soon as the looper reaches it rather than a second later.
        handler.postDelayed(runnable, 0);

    }
}
