/*
 * Drives the services tab and the school calendar screen under Robolectric against a ResultsServer
 * that is started and logged into before every test. A screen is reached in one of two ways:
 * through MainActivity's bottom navigation, or directly as a ContainerActivity whose intent extra
 * names CalendarFragment. Either way it is settled with Host.settle before its views are read.
 * Expected events come from the server's own JSON data, filtered by YearOffset, so the assertions
 * follow whatever calendar the server holds. Tests that stop the server restart it in a finally
 * block, so a failing assertion cannot leave later tests without it.
 */
package sa.gov.dalvorix.alnataej.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;

import sa.gov.dalvorix.alnataej.Calls;
import sa.gov.dalvorix.alnataej.MainActivity;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.servicelayer.ServiceManager;
import sa.gov.dalvorix.alnataej.ui.ContainerActivity;
import standin.Host;
import standin.ResultsServer;

/** The services tab and the school calendar, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private ResultsServer server;

    /**
     * The server is started before Calls.logIn, and its handle is kept so tests can read its data
     * and stop or restart it.
     */
    @Before
    public void logIn() throws Exception {
        server = Host.start();
        Calls.logIn("parent1", "Parent@2026");
    }

    /**
     * Robolectric shadow of the application, which records the intents started through it;
     * getNextStartedActivity hands them back one at a time, earliest first.
     */
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void servicesRowsStartTheirIntents() throws Exception {
        Activity main = Host.settle(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_services);
        // Settling after the tab switch lets the services fragment lay out its rows before they
        // are clicked.
        Host.settle(main);
        // Each click is checked straight after it, because getNextStartedActivity takes the
        // earliest intent not yet read; moving a click away from its check would pair a row with
        // another row's intent.
        main.findViewById(R.id.lin_Lost_Replacement).performClick();
        assertEquals(Uri.parse("https://portal.example/"), app().getNextStartedActivity().getData());
        main.findViewById(R.id.lin_my_results).performClick();
        assertEquals(Intent.ACTION_VIEW, app().getNextStartedActivity().getAction());
        main.findViewById(R.id.lin_calender).performClick();
        // The calendar row must open ContainerActivity with CalendarFragment's class name as the
        // extra, the same route calendarScreen builds directly.
        Intent calendar = app().getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(CalendarFragment.class.getName(), calendar.getStringExtra(ContainerActivity.EXTRA_FRAGMENT_NAME));
    }

    /**
     * Builds the calendar screen without MainActivity and runs it through setup (create, start,
     * resume). The controller is returned unsettled so callers can drive later lifecycle steps
     * themselves.
     */
    private static ActivityController<ContainerActivity> calendarScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra(ContainerActivity.EXTRA_FRAGMENT_NAME, CalendarFragment.class.getName());
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    private static Activity calendar() throws InterruptedException {
        return Host.settle(calendarScreen().get());
    }

    /**
     * For each adapter position, creates and binds a fresh view holder of that position's type, so
     * every row is read even if the RecyclerView has not laid it out. With no adapter the loop
     * condition fails at once and the list is empty.
     */
    private static List<String> listed(Activity calendar) {
        RecyclerView list = calendar.findViewById(R.id.calendar_sticky_list);
        List<String> events = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            events.add(((TextView) row.itemView.findViewById(R.id.txt_event_description)).getText().toString());
        }
        return events;
    }

    /**
     * Server event subjects whose YearOffset equals the argument, in server order; 0 is the list
     * first shown and 1 the one after choosing the second spinner entry.
     */
    private List<String> serverEvents(int yearOffset) throws Exception {
        JSONArray all = server.data().getJSONArray("calendar");
        List<String> events = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("YearOffset") == yearOffset)
                events.add(all.getJSONObject(i).getString("Subject"));
        }
        return events;
    }

    @Test
    public void calendarListsTheChosenYearsEventsAndTheNextOne() throws Exception {
        Activity calendar = calendar();
        assertEquals(calendar.getString(R.string.Services_calender), ((TextView) calendar.findViewById(R.id.actionbar_title)).getText().toString());
        // assertEquals on lists compares element by element, so the shown rows must match the
        // offset-0 events in count and in order.
        assertEquals(serverEvents(0), listed(calendar));
        // Each row shows its Hijri month as the server dates it.
        RecyclerView list = calendar.findViewById(R.id.calendar_sticky_list);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        JSONArray all = server.data().getJSONArray("calendar");
        // Finds the first offset-0 event in the server data; it must be row 0, because the list
        // was just shown to equal serverEvents(0) in order.
        int first = 0;
        while (all.getJSONObject(first).getInt("YearOffset") != 0)
            first++;
        String monthDay = all.getJSONObject(first).getString("MonthDayTime");
        // The first five characters of MonthDayTime are day and month (dd-MM); the current year is
        // appended and the result is parsed as a Gregorian date, which HijrahDate converts.
        // MONTH_OF_YEAR is 1-based, so Hijri month 9 reads index 8 of hijri_months.
        HijrahDate hijri = HijrahDate.from(LocalDate.parse(monthDay.substring(0, 5) + "-" + LocalDate.now().getYear(), DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        assertEquals(calendar.getResources().getStringArray(R.array.hijri_months)[hijri.get(ChronoField.MONTH_OF_YEAR) - 1],
                ((TextView) row.itemView.findViewById(R.id.txt_hjri_month_name)).getText().toString());

        ((Spinner) calendar.findViewById(R.id.spinner_years)).setSelection(1);
        // Settling waits for the reload that the spinner choice starts, after which only offset-1
        // events may be listed.
        Host.settle(calendar);
        assertEquals(serverEvents(1), listed(calendar));

        String next = ((TextView) calendar.findViewById(R.id.txt_event_name)).getText().toString();
        // Which event is next depends on today's date, so the footer may name an event from either
        // year.
        assertTrue(next, serverEvents(0).contains(next) || serverEvents(1).contains(next));
        // The day count is a number of at least two digits, as a zero-padded value such as 05 is.
        assertTrue(((TextView) calendar.findViewById(R.id.tv_days)).getText().toString().matches("\\d{2,}"));
    }

    @Test
    public void retryAfterAnOutageLoadsTheList() throws Exception {
        // Stopping the server before the screen opens makes its first load fail; the restart in
        // finally keeps the server running for the retry below and for later tests.
        server.stop();
        Activity calendar;
        try {
            calendar = calendar();
        } finally {
            server.start();
        }
        String screen = Host.describe(calendar);
        assertTrue(screen, screen.contains(calendar.getString(R.string.error_connection_general)));
        assertTrue(listed(calendar).isEmpty());
        // Hidden twice, as an off-screen pager page is, then shown: the retry bar comes back.
        Fragment fragment = ((FragmentActivity) calendar).getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        // Settled so the retry bar, shown again, is in the window before its action is looked up.
        Host.settle(calendar);

        // The Snackbar's action is found from the window's decor view rather than the fragment's
        // layout; clicking it retries against the restarted server, and the offset-0 events must
        // then appear.
        calendar.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        Host.settle(calendar);
        assertEquals(serverEvents(0), listed(calendar));
    }

    @Test
    public void leavingTheScreenStopsItsCountdownAndIgnoresLateFailures() throws Exception {
        // The controller is kept so the test can drive pause, resume, stop and destroy itself.
        ActivityController<ContainerActivity> screen = calendarScreen();
        Host.settle(screen.get());
        Fragment fragment = screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        // handler and runnable are private fields of the fragment, read by reflection through
        // Calls.field. The runnable field is read again after resume because it is expected to
        // hold a new runnable.
        Handler handler = (Handler) Calls.field(fragment, "handler");
        Runnable first = (Runnable) Calls.field(fragment, "runnable");
        screen.pause().resume();
        // After pause and resume, the old countdown runnable is no longer queued and the current
        // one is, so only one countdown runs.
        assertFalse(handler.hasCallbacks(first));
        assertTrue(handler.hasCallbacks((Runnable) Calls.field(fragment, "runnable")));

        // The requests wait on a server that then drops them, after the user has left.
        int port = URI.create(ServiceManager.getServiceUrl()).getPort();
        server.stop();
        try {
            // The socket listens on loopback with a backlog of 50 but never accepts, so a new
            // screen's requests wait. The screen is paused, stopped and destroyed while they wait,
            // and leaving the try block closes the socket and drops them.
            try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
                screen = calendarScreen();
                screen.pause().stop().destroy();
            }
            // Settling the destroyed screen lets the dropped requests fail after it has gone; the
            // test has no assertion here and passes only if nothing throws.
            Host.settle(screen.get());
        } finally {
            server.start();
        }
    }
}
