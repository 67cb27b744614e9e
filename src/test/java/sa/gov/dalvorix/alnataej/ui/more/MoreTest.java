/*
 * Robolectric tests for the More tab, run as a logged-in user: before each test the server is
 * started, Calls.logIn signs in, and the test keeps the UserSettings instance whose tokens it
 * inspects. moreTab opens MainActivity on the tab holding the lin_ rows, ask clicks a row and
 * fetches the dialog it shows by tag, and containerScreen hosts one named fragment in
 * ContainerActivity. The tests cover the logout and delete-account dialogs, with a server call
 * made afterwards, the profile list and about page, the contact form's checks, sending and record
 * in server.contactMessages(), and the form's behaviour across recreation and an early exit.
 */
package sa.gov.dalvorix.alnataej.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sa.gov.dalvorix.alnataej.Calls;
import sa.gov.dalvorix.alnataej.MainActivity;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.adapters.ProfileListAdapter;
import sa.gov.dalvorix.alnataej.model.Student;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.ResultsServiceManager;
import sa.gov.dalvorix.alnataej.ui.ContainerActivity;
import sa.gov.dalvorix.alnataej.ui.contactus.ContactUsActivityFragment;
import sa.gov.dalvorix.alnataej.ui.instructionsss.RegistrationActivity;
import standin.Host;
import standin.ResultsServer;

/** The more tab, profile, about, contact us, logout and account deletion. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private ResultsServer server;
    /**
     * The instance whose private token the assertions read and change; logout is expected to empty
     * it.
     */
    private UserSettings settings;

    @Before
    public void logIn() throws Exception {
        server = Host.start();
        Calls.logIn("parent1", "Parent@2026");
        settings = UserSettings.Companion.getInstance();
    }

    private static FragmentActivity moreTab() throws InterruptedException {
        FragmentActivity main = (FragmentActivity) Host.settle(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        return (FragmentActivity) Host.settle(main);
    }

    private static DialogFragment ask(FragmentActivity main, int row, String tag) throws InterruptedException {
        main.findViewById(row).performClick();
        Host.settle(main);
        // Gives null when no dialog with that tag was added, so a missing dialog fails the calling
        // test on its first use.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void logoutAndDeleteAccountAskFirstThenDropTheServersToken() throws Exception {
        FragmentActivity main = moreTab();
        // Kept so it can be compared after cancelling, and put back after logout to ask the server
        // about it.
        String token = settings.getPrivateToken();
        DialogFragment delete = ask(main, R.id.lin_delete_account, "DeleteAccountDialog");
        assertEquals(main.getString(R.string.delete_account_dialog_ask), ((TextView) delete.getView().findViewById(R.id.alertMessage)).getText());
        delete.getView().findViewById(R.id.alertBtnNegative).performClick();
        // Cancelling deletion must leave the user on the same screen with the token unchanged.
        assertEquals(main, Host.settle(main));
        assertEquals(token, settings.getPrivateToken());

        DialogFragment logout = ask(main, R.id.lin_logout, "LogoutDialog");
        logout.getView().findViewById(R.id.alertBtnPositive).performClick();
        assertTrue(Host.settle(main) instanceof RegistrationActivity);
        assertEquals(main.getString(R.string.logout_confirmed), ShadowToast.getTextOfLatestToast());
        // Confirming logout must open registration, show logout_confirmed and empty the stored
        // private token.
        assertEquals("", settings.getPrivateToken());

        settings.setPrivateToken(token);
        Calls afterwards = new Calls();
        new ResultsServiceManager(afterwards).GetSemestersCode(1);
        // The old token is restored only locally. GetSemestersCode then returning unauthorized
        // shows that the server dropped the token as well, not just the app.
        assertTrue(afterwards.await().unauthorized);
    }

    /**
     * Returns the controller rather than the activity, so tests can recreate or destroy the
     * screen. container() is the shortcut when only the settled activity is needed.
     */
    private static ActivityController<ContainerActivity> containerScreen(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra(ContainerActivity.EXTRA_FRAGMENT_NAME, fragment.getName());
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    private static Activity container(Class<?> fragment) throws InterruptedException {
        return Host.settle(containerScreen(fragment).get());
    }

    @Test
    public void moreRowsOpenProfileAndAbout() throws Exception {
        FragmentActivity main = moreTab();
        main.findViewById(R.id.lin_profile).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the intent is checked here. The profile screen is then built separately through
        // container().
        assertEquals(ProfileFragment.class.getName(), profile.getStringExtra(ContainerActivity.EXTRA_FRAGMENT_NAME));

        Activity screen = container(ProfileFragment.class);
        ExpandableListView list = screen.findViewById(R.id.faq_expand_list);
        ExpandableListAdapter students = list.getExpandableListAdapter();
        // The login above yields five students, one group each.
        assertEquals(5, students.getGroupCount());
        for (int i = 0; i < students.getGroupCount(); i++) {
            Student student = (Student) students.getChild(i, 0);
            // Passing a null convertView makes the adapter inflate a fresh child view, whose
            // school text must contain that student's school name.
            TextView school = students.getChildView(i, 0, false, null, list).findViewById(R.id.tvPersonalInfoSchool);
            assertTrue(school.getText().toString().contains(student.getSchoolName()));
        }
        // New data replaces the groups rather than adding to them.
        LinkedHashMap<String, Student> again = new LinkedHashMap<>();
        // Keys are full names, so students sharing a name would collapse into one entry. The
        // assertion expects all five groups to stay at 5 rather than grow to 10.
        for (Student student : settings.getUser().getStudentsArray())
            again.put(student.getStudentFullName(), student);
        ((ProfileListAdapter) students).updateData(again);
        assertEquals(5, students.getGroupCount());

        Activity about = container(AboutFragment.class);
        // The about screen must show its title in the action bar and the about_text somewhere in
        // the described screen.
        assertEquals(about.getString(R.string.more_about), ((TextView) about.findViewById(R.id.actionbar_title)).getText().toString());
        assertTrue(Host.describe(about).contains(about.getString(R.string.about_text)));
    }

    /**
     * Fills every field the form has. Spinner position 2 appears on the server as Category "2",
     * and slider sets the SeekBar progress that the check compares with the shown number.
     */
    private static void fill(Activity form, String name, String nationalId, String email, int slider) {
        ((EditText) form.findViewById(R.id.contact_us_user_full_name)).setText(name);
        ((EditText) form.findViewById(R.id.contact_us_national_id)).setText(nationalId);
        ((EditText) form.findViewById(R.id.contact_us_mobile_number)).setText("966501234567");
        ((EditText) form.findViewById(R.id.contact_us_email)).setText(email);
        ((Spinner) form.findViewById(R.id.contact_us_spin_note_type)).setSelection(2);
        ((EditText) form.findViewById(R.id.contact_us_note_text)).setText("متى تظهر نتائج الفصل الثاني؟");
        ((SeekBar) form.findViewById(R.id.cu_seek_token)).setProgress(slider);
    }

    @Test
    public void contactUsChecksTheFormThenSendsIt() throws Exception {
        // The private token is emptied before the form opens, so the form is exercised without a
        // logged-in token.
        settings.setPrivateToken("");
        settings.commitSettings();
        Activity form = container(ContactUsActivityFragment.class);
        // The first run of digits in the token title is the number to match; a title containing 70
        // gives 70.
        Matcher token = Pattern.compile("\\d+").matcher(((TextView) form.findViewById(R.id.cu_tv_token_title)).getText());
        assertTrue(token.find());
        int number = Integer.parseInt(token.group());
        int before = server.contactMessages().size();

        fill(form, "", "1012345678", "salem@example.com", number);
        form.findViewById(R.id.contactus_submit_btn).performClick();
        // Each bad input must be caught on its own with the expected error. An empty name is
        // caught first; then 3012345678, which differs from the accepted id only in its first
        // digit; then an email with nothing after @; then a wrong slider value, shown as a toast.
        assertEquals(form.getString(R.string.contactus_name_empty), ((EditText) form.findViewById(R.id.contact_us_user_full_name)).getError());
        fill(form, "سالم", "3012345678", "salem@example.com", number);
        form.findViewById(R.id.contactus_submit_btn).performClick();
        assertEquals(form.getString(R.string.contactus_national_id_error), ((EditText) form.findViewById(R.id.contact_us_national_id)).getError());
        fill(form, "سالم", "1012345678", "salem@", number);
        form.findViewById(R.id.contactus_submit_btn).performClick();
        assertEquals(form.getString(R.string.contactus_email_error), ((EditText) form.findViewById(R.id.contact_us_email)).getError());
        fill(form, "سالم", "1012345678", "salem@example.com", number == 100 ? 90 : number + 10);
        form.findViewById(R.id.contactus_submit_btn).performClick();
        assertEquals(form.getString(R.string.contactus_seekbar_error), ShadowToast.getTextOfLatestToast());
        Host.settle(form);
        // After settling, none of the rejected attempts may have reached the server.
        assertEquals(before, server.contactMessages().size());

        fill(form, "سالم", "1012345678", "salem@example.com", number);
        form.findViewById(R.id.contactus_submit_btn).performClick();
        Host.settle(form);
        // Valid input must add exactly one message, found at index before. Its m, Category and pd
        // fields carry the email, the spinner position and the note text.
        assertEquals(before + 1, server.contactMessages().size());
        JSONObject sent = server.contactMessages().get(before);
        assertEquals("salem@example.com", sent.getString("m"));
        assertEquals("2", sent.getString("Category"));
        assertTrue(sent.getString("pd").contains("متى تظهر نتائج الفصل الثاني؟"));
        assertEquals("تم استلام رسالتك", ShadowToast.getTextOfLatestToast());
        // After the confirmation toast, the form must close itself.
        assertTrue(form.isFinishing());
    }

    @Test
    public void contactUsKeepsWhatWasTypedOnRotationAndIgnoresAnswersAfterLeaving() throws Exception {
        ActivityController<ContainerActivity> screen = containerScreen(ContactUsActivityFragment.class);
        Host.settle(screen.get());
        ((EditText) screen.get().findViewById(R.id.contact_us_user_full_name)).setText("سالم");
        screen.recreate();
        Host.settle(screen.get());
        // Text typed before recreate() must still be in the name field afterwards.
        assertEquals("سالم", ((EditText) screen.get().findViewById(R.id.contact_us_user_full_name)).getText().toString());

        // The server answers only after the user has left the screen.
        synchronized (server) {
            screen = containerScreen(ContactUsActivityFragment.class);
            screen.pause().stop().destroy();
        }
        // Settling the destroyed screen must finish without error, which is the test's only check
        // that a late answer is ignored.
        Host.settle(screen.get());
    }
}
