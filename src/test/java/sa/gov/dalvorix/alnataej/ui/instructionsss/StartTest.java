/*
 * Robolectric tests that drive the app from SplashActivity against the server returned by
 * Host.start, whose JSON data the tests read for expected values and change to force cases. Before
 * each test, freshInstall clears UserSettings, empties the public token and turns the instruction
 * screen on. After each test, restoreVersionData sets the version numbers back to 1. The start and
 * click helpers return whatever activity Host.settle hands back, and the tests check that
 * activity's type to learn which screen the flow reached. The cases cover the instruction pages,
 * login with its slider check and the PIN or biometric restart, forced and recommended updates,
 * and the help links.
 */
package sa.gov.dalvorix.alnataej.ui.instructionsss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import sa.gov.dalvorix.alnataej.Calls;
import sa.gov.dalvorix.alnataej.MainActivity;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.TAGSCLASS;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.ui.ContainerActivity;
import sa.gov.dalvorix.alnataej.ui.contactus.ContactUsActivityFragment;
import standin.Host;
import standin.ResultsServer;

/** Splash, instructions, login and the help sheets, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set anew before every test; its data() JSON is what the version and instruction assertions
     * compare against.
     */
    private ResultsServer server;

    @Before
    public void freshInstall() throws Exception {
        server = Host.start();
        // Each test starts as a fresh install: stored settings are cleared and the instruction
        // flag is set true, so the splash leads to the instruction pages, as the first test
        // checks.
        UserSettings settings = UserSettings.Companion.getInstance();
        settings.clearUserSettings();
        settings.setPublicToken("");
        settings.setShowInstructionScreen(true);
        settings.commitSettings();
    }

    @After
    public void restoreVersionData() throws Exception {
        // Two tests raise version values on this shared data: minimum to 2 for the forced update
        // and current to 2 for the recommended one. Both are put back to 1 here so later tests see
        // no update.
        server.data().getJSONObject("version").put("minimum", 1).put("current", 1);
    }

    private static Activity start() throws InterruptedException {
        // setup() runs the splash through create, start and resume. The result is the activity
        // Host.settle returns, which the tests treat as the screen now on top.
        return Host.settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static Activity click(Activity activity, int id) throws InterruptedException {
        // Returns the settled activity, which is the same object when the click causes no
        // navigation, as the failed login checks with ==.
        activity.findViewById(id).performClick();
        return Host.settle(activity);
    }

    @Test
    public void freshStartShowsTheServersInstructionPages() throws Exception {
        Activity top = start();
        assertTrue(top instanceof RegistrationActivity);
        JSONArray pages = server.data().getJSONArray("instructions");
        // The pager must show exactly as many pages as the server's instructions array holds, and
        // each page's Title must appear in the described screen text.
        assertEquals(pages.length(), ((ViewPager) top.findViewById(R.id.pager)).getAdapter().getCount());
        String screen = Host.describe(top);
        for (int i = 0; i < pages.length(); i++)
            assertTrue(screen, screen.contains(pages.getJSONObject(i).getString("Title")));
    }

    @Test
    public void skippingOpensLoginAndOnlyTheRightSliderAndPasswordLogIn() throws Exception {
        Activity login = click(start(), R.id.btn_enter);
        assertFalse(UserSettings.Companion.getInstance().getShowInstructionScreen());
        int number = Calls.sliderNumber(login);
        // The slider number must be a positive multiple of 10, for example 30.
        assertTrue(number >= 10 && number % 10 == 0);

        click(login, R.id.btn_enter);
        // Submitting the empty form first must set the user-name error on the field rather than
        // send anything.
        assertEquals(login.getString(R.string.validation_msg_user_name), ((EditText) login.findViewById(R.id.tv_username)).getError());

        // Picks a slider value that never equals the shown number: 40 gives 50, and 100 gives 90
        // instead of 110.
        Calls.fill(login, "parent1", "Parent@2026", number == 100 ? 90 : number + 10);
        // A wrong slider value keeps the user on the login screen, with the ver_register_sb_token
        // toast.
        assertTrue(click(login, R.id.btn_enter) == login);
        assertEquals(login.getString(R.string.ver_register_sb_token), ShadowToast.getTextOfLatestToast());

        // Right slider value but wrong password: the app shows the literal message text in a
        // toast.
        Calls.fill(login, "parent1", "wrong", number);
        click(login, R.id.btn_enter);
        assertEquals("اسم المستخدم أو كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());

        // Reads the slider number again instead of reusing number, so this step does not depend on
        // the number staying the same after the failed attempts.
        Calls.fill(login, "parent1", "Parent@2026", Calls.sliderNumber(login));
        Activity home = click(login, R.id.btn_enter);
        assertTrue(home instanceof MainActivity);
        // A successful login must store the national id and a non-empty private token.
        assertEquals("1000000001", UserSettings.Companion.getInstance().getNationalId());
        assertNotEquals("", UserSettings.Companion.getInstance().getPrivateToken());

        // Next start: the stored token asks for the user; the prompt's PIN button, then the PIN,
        // whose screen stops the splash while it shows.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = (SplashActivity) Host.settle(controller.get());
        // Calls the callback directly with the prompt's negative-button error. The splash must
        // then start the PIN screen for a result under PIN_CODE_REQUEST.
        new SplashActivity.AuthenticationCallback(splash).onAuthenticationError(BiometricPrompt.ERROR_NEGATIVE_BUTTON, "");
        ShadowActivity.IntentForResult pin = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(TAGSCLASS.PIN_CODE_REQUEST, pin.requestCode);
        controller.pause().stop();
        // A RESULT_OK with no data from the PIN screen must take the splash on to MainActivity.
        shadowOf(splash).receiveResult(pin.intent, Activity.RESULT_OK, null);
        assertTrue(Host.settle(splash) instanceof MainActivity);

        // A biometric error sends the user to registration instead.
        splash = (SplashActivity) start();
        // ERROR_LOCKOUT, unlike the negative button, must send the user to RegistrationActivity.
        new SplashActivity.AuthenticationCallback(splash).onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT, "");
        assertTrue(Host.settle(splash) instanceof RegistrationActivity);
    }

    @Test
    public void forcedUpdateShowsTheForcedUpdateDialogAlsoAfterRotation() throws Exception {
        // Minimum 2 above current 1 makes the update forced: the dialog shows version_force_update
        // and its negative button reads exit.
        server.data().getJSONObject("version").put("minimum", 2);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Turn 0 checks the first launch and turn 1 checks after recreate(), so the dialog must be
        // found again under the same tag after a configuration change. A missing dialog fails the
        // test with a NullPointerException.
        for (int turn = 0; turn < 2; turn++) {
            if (turn == 1)
                controller.recreate();
            FragmentActivity splash = (FragmentActivity) Host.settle(controller.get());
            assertTrue(splash instanceof SplashActivity);
            DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment_update");
            assertEquals(splash.getString(R.string.version_force_update), ((TextView) dialog.getView().findViewById(R.id.alertMessage)).getText());
            assertEquals(splash.getString(R.string.exit), ((TextView) dialog.getView().findViewById(R.id.alertBtnNegative)).getText());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recommendedUpdateDialogShowsWholeAndLaterGoesOn() throws Exception {
        // Only current is raised, so minimum stays 1 and the update is merely recommended, with
        // later on the negative button.
        server.data().getJSONObject("version").put("current", 2);
        FragmentActivity splash = (FragmentActivity) start();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment_update");
        TextView later = dialog.getView().findViewById(R.id.alertBtnNegative);
        assertEquals(splash.getString(R.string.later), later.getText());
        // The dialog must take more than 80% of the window width; with a 1080-pixel decor view it
        // must exceed 864.
        assertTrue(dialog.getView().getWidth() > splash.getWindow().getDecorView().getWidth() * 0.8);
        later.performClick();
        // Choosing later continues the normal flow, which on a fresh install is
        // RegistrationActivity.
        assertTrue(Host.settle(splash) instanceof RegistrationActivity);
    }

    @Test
    public void supportSheetOpensContactUsAndLinksOpenInTheBrowser() throws Exception {
        Activity login = click(start(), R.id.btn_enter);
        login.findViewById(R.id.text_forgot_password).performClick();
        // Forgot-password is clicked without settling; the started intent is checked only for
        // ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        click(login, R.id.text_contact_us);
        // Takes the fragment at index 1, which is the contact sheet only while exactly one
        // fragment was added before it.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager().getFragments().get(1);
        sheet.getView().findViewById(R.id.btn_support).performClick();
        Intent contactUs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The support button opens ContainerActivity, naming ContactUsActivityFragment in
        // EXTRA_FRAGMENT_NAME.
        assertEquals(ContainerActivity.class.getName(), contactUs.getComponent().getClassName());
        assertEquals(ContactUsActivityFragment.class.getName(), contactUs.getStringExtra(ContainerActivity.EXTRA_FRAGMENT_NAME));
    }
}
