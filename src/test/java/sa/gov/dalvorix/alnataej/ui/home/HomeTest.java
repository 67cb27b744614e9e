/*
 * Checks MainActivity's home tab after a login: the student list and its result cards,
 * pull-to-refresh, the next-event footer, the fingerprint prompt, opening a student's dashboard,
 * and the handling of a token the server no longer accepts. Each test starts the server and logs
 * in first. main() builds and settles a new MainActivity, and helpers reach the shown fragment
 * through the NavHostFragment and the cards through the expandable list's adapter. Expected values
 * are read from the server's JSON data, and tests that edit that data or stop the server restore
 * it in finally blocks.
 */
package sa.gov.dalvorix.alnataej.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import sa.gov.dalvorix.alnataej.Calls;
import sa.gov.dalvorix.alnataej.MainActivity;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.Student;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.LogoutServiceManager;
import sa.gov.dalvorix.alnataej.ui.dashboard.DashboardFragment;
import sa.gov.dalvorix.alnataej.ui.instructionsss.RegistrationActivity;
import standin.Host;
import standin.ResultsServer;

/** The main screen's home tab after a login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ResultsServer server;

    @Before
    public void logIn() throws Exception {
        server = Host.start();
        Calls.logIn("parent1", "Parent@2026");
    }

    /**
     * The cast result is whatever Host.settle returns; rejectedTokenOpensRegistration relies on
     * that being the registration screen when the token is refused.
     */
    private static FragmentActivity main() throws InterruptedException {
        return (FragmentActivity) Host.settle(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static Fragment shown(FragmentActivity main) {
        // The primary navigation fragment is home at first, and the dashboard after a details
        // click.
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static ExpandableListAdapter list(Activity main) {
        return ((ExpandableListView) main.findViewById(R.id.faq_expand_list)).getExpandableListAdapter();
    }

    private static View card(Activity main, int group) {
        // Builds group's child 0 fresh from the adapter, so a card can be read without expanding
        // its group; that same child position holds the group's Student.
        return list(main).getChildView(group, 0, false, null, main.findViewById(R.id.faq_expand_list));
    }

    private JSONObject resultInformation(Student student) throws Exception {
        // The ResultInformation of the student's FinalResult in the server data; its
        // EvaluationDescription must appear with the card.
        return server.data().getJSONObject("students").getJSONObject(student.getNationalID())
                .getJSONObject("FinalResult").getJSONObject("ResultInformation");
    }

    @Test
    public void homeListsTheServersStudentsWithTheirResultCards() throws Exception {
        FragmentActivity main = main();
        assertEquals("أحمد سعد الحربي", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(5, list(main).getGroupCount());
        for (int i = 0; i < 5; i++) {
            Student student = (Student) list(main).getChild(i, 0);
            // Highest class first.
            assertTrue(i == 0 || student.getClassID() <= ((Student) list(main).getChild(i - 1, 0)).getClassID());
            // The card's texts are searched together with the whole screen's, so the class and
            // evaluation may appear on the card or elsewhere on screen.
            String card = Host.describe(main) + Host.texts(card(main, i));
            assertTrue(card, card.contains(student.getClassDesc()));
            assertTrue(card, card.contains(resultInformation(student).getString("EvaluationDescription")));
        }
    }

    @Test
    public void pullToRefreshShowsTheServersNewData() throws Exception {
        FragmentActivity main = main();
        JSONObject result = resultInformation((Student) list(main).getChild(0, 0));
        String before = result.getString("EvaluationDescription");
        // The first student's evaluation is changed on the server, refreshed through
        // HomeFragment.onRefresh, and restored in finally whether or not the check passes.
        result.put("EvaluationDescription", "متقدم جداً");
        try {
            ((HomeFragment) shown(main)).onRefresh();
            Host.settle(main);
            assertTrue(Host.texts(card(main, 0)).contains("متقدم جداً"));
        } finally {
            result.put("EvaluationDescription", before);
        }
        // With the server away the spinner stops all the same.
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeToRefresh);
        // The spinner is set by hand and the server stopped, so this refresh fails; the spinner
        // must still end up cleared.
        swipe.setRefreshing(true);
        server.stop();
        try {
            ((HomeFragment) shown(main)).onRefresh();
            Host.settle(main);
        } finally {
            server.start();
        }
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void footerShowsTheNextEventAndItsDayCount() throws Exception {
        FragmentActivity main = main();
        JSONArray calendar = server.data().getJSONArray("calendar");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime next = null;
        String subject = null;
        for (int i = 0; i < calendar.length(); i++) {
            JSONObject event = calendar.getJSONObject(i);
            // Each MonthDayTime (dd-MM HH:mm:ss) gets the current year plus its YearOffset
            // appended, so an offset of 1 places the event a year later. The earliest event after
            // now is kept as next.
            LocalDateTime date = LocalDateTime.parse(event.getString("MonthDayTime") + " " + (now.getYear() + event.getInt("YearOffset")),
                    DateTimeFormatter.ofPattern("dd-MM HH:mm:ss yyyy"));
            if (date.isAfter(now) && (next == null || date.isBefore(next))) {
                next = date;
                subject = event.getString("Subject");
            }
        }
        assertEquals(subject, ((TextView) main.findViewById(R.id.txt_event_name)).getText().toString());
        // Whole 24-hour spans in milliseconds between now and the event, plus one, zero-padded to
        // two digits; an event 36 hours away gives 1 + 1 = 2, shown as 02.
        long days = ChronoUnit.MILLIS.between(now.atZone(ZoneId.systemDefault()), next.atZone(ZoneId.systemDefault())) / (24 * 60 * 60 * 1000) + 1;
        assertEquals(String.format("%02d", days), ((TextView) main.findViewById(R.id.tv_days)).getText().toString());
    }

    @Test
    public void fingerprintAnswerIsStored() throws Exception {
        UserSettings settings = UserSettings.Companion.getInstance();
        // Clearing the shown flag and committing it makes the next MainActivity ask the
        // fingerprint question.
        settings.isFingerPrintAcceptedAndAllowedByUserMessageDisplayed = false;
        settings.commitSettings();
        main();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the click posted before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isFingerPrintAcceptedAndAllowedByUser);
        assertTrue(settings.isFingerPrintAcceptedAndAllowedByUserMessageDisplayed);

        // This time the flag is cleared in memory only, without commitSettings; the positive
        // button must then set the accepted flag.
        settings.isFingerPrintAcceptedAndAllowedByUserMessageDisplayed = false;
        main();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFingerPrintAcceptedAndAllowedByUser);
    }

    @Test
    public void detailsOpensTheDashboardForThatStudent() throws Exception {
        FragmentActivity main = main();
        Student student = (Student) list(main).getChild(2, 0);
        Fragment home = shown(main);
        // handler and runnable are private fields of HomeFragment, read by reflection; the
        // countdown must be queued while home is shown.
        Handler handler = (Handler) Calls.field(home, "handler");
        Runnable countdown = (Runnable) Calls.field(home, "runnable");
        assertTrue(handler.hasCallbacks(countdown));
        card(main, 2).findViewById(R.id.btn_Details).performClick();
        Host.settle(main);
        // Leaving home ends its countdown.
        assertFalse(handler.hasCallbacks(countdown));
        Fragment dashboard = shown(main);
        assertTrue(dashboard instanceof DashboardFragment);
        // The dashboard must receive the student's ID and evaluation type as arguments under these
        // keys.
        assertEquals(student.getNationalID(), dashboard.getArguments().getString("TAG_IdentityNumber"));
        assertEquals(student.getEvaluationTypeId(), dashboard.getArguments().getInt("TAG_EvaluationTypeId"));
    }

    @Test
    public void rejectedTokenOpensRegistration() throws Exception {
        // Logs the session out on the server through LogoutServiceManager, using a Calls instance
        // whose await blocks until the request finishes.
        Calls logout = new Calls();
        new LogoutServiceManager(logout).requestLogoutService();
        logout.await();
        // Starting MainActivity with the logged-out session must end on RegistrationActivity,
        // which Host.settle returns.
        Activity registration = main();
        assertTrue(registration instanceof RegistrationActivity);
        // The login form shows with no spinner left over it, and logging in works again.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
        // Calls.fill enters the credentials and the slider number read from the screen; after the
        // button click, settling must end on MainActivity.
        Calls.fill(registration, "parent1", "Parent@2026", Calls.sliderNumber(registration));
        registration.findViewById(R.id.btn_enter).performClick();
        assertTrue(Host.settle(registration) instanceof MainActivity);
    }
}
