/*
 * A request listener that records which callback a request reached in public fields, together with
 * static helpers for tests. waitFor runs the Robolectric main looper until a condition holds, and
 * await uses it to wait for onRequestFinished. The other helpers read the login slider's number,
 * read a private field by reflection and fill the login form. logIn runs the same chain of
 * requests the login screen uses: client login, then insert token, then login. It stores the
 * resulting tokens and user in UserSettings, so the public token is committed before the
 * insert-token request is sent.
 */
package sa.gov.dalvorix.alnataej;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sa.gov.dalvorix.alnataej.model.Token;
import sa.gov.dalvorix.alnataej.model.User;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.servicelayer.InsertTokenServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.LogInServiceManager;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

/** Records which callback a request reached, for tests that drive the service layer. */
public class Calls implements OnRequestFinishedListener {

    /**
     * Set only by onSuccess. It stays null if the request failed, so callers read it after await.
     */
    public ResponseObject success;
    public ResponseObject failed;
    public boolean noInternet;
    public boolean unauthorized;
    /**
     * Set by onRequestFinished whatever the outcome; await waits on this flag alone.
     */
    public boolean finished;

    @Override
    public void onSuccess(ResponseObject response) {
        success = response;
    }

    @Override
    public void onFailed(ResponseObject response) {
        failed = response;
    }

    @Override
    public void onNoInternetConnection() {
        noInternet = true;
    }

    @Override
    public void unAuthorized(RequestObject requestObject) {
        unauthorized = true;
    }

    @Override
    public void onRequestFinished(String screenName) {
        finished = true;
    }

    @Override
    public void onInternetConnectionLost() {
        // Losing the connection sets the same flag as having none, so tests cannot tell the two
        // apart.
        noInternet = true;
    }

    /** Waits until the request is reported back on the main thread. */
    public Calls await() {
        // Returns this, so a call can be chained straight to a field, as in
        // client.await().success.
        waitFor(() -> finished);
        return this;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, because the request runs on real threads
        // and not on the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs the tasks queued on the main looper, so callbacks posted there are
            // delivered. The 10ms sleep lets work on other threads move on between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns the interruption into an unchecked exception, so waitFor needs no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        // One last pass runs tasks queued during the final sleep. The assertion then fails with
        // "timed out" if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The number the login form's slider title asks for. */
    public static int sliderNumber(Activity login) {
        // Takes the first run of digits in the slider label; a label containing "12" gives 12. The
        // assertion fails if the label has no digits.
        Matcher number = Pattern.compile("\\d+").matcher(((TextView) login.findViewById(R.id.seek_bar_label_tv)).getText());
        assertTrue(number.find());
        return Integer.parseInt(number.group());
    }

    /** A screen's private field, for what only its own state shows, such as a pending countdown. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at fields declared on the object's own class, so an
        // inherited field throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        // Lifts the private access check so field.get can read the value.
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Fills the login form as a user would. */
    public static void fill(Activity login, String user, String password, int slider) {
        ((EditText) login.findViewById(R.id.tv_username)).setText(user);
        ((EditText) login.findViewById(R.id.tv_password)).setText(password);
        ((SeekBar) login.findViewById(R.id.range)).setProgress(slider);
    }

    /** Logs in through the service layer as the login screen does, from fresh settings. */
    public static void logIn(String userName, String password) throws Exception {
        UserSettings settings = UserSettings.Companion.getInstance();
        // Starting from cleared settings keeps tokens or a user left by an earlier test out of
        // this login.
        settings.clearUserSettings();
        Calls client = new Calls();
        new LogInServiceManager(client).requestClientLogin();
        // The public token from the client login is stored and committed here, before the
        // insert-token request that follows is sent.
        settings.setPublicToken(LogInServiceManager.parseClientLogin(client.await().success).getResultString());
        settings.commitSettings();
        Calls insert = new Calls();
        new InsertTokenServiceManager(insert).requestInsertTokenService(2);
        Token token = InsertTokenServiceManager.parseInsertRequestToken(insert.await().success);
        Calls login = new Calls();
        // The token's number, as a string, stands in for the slider value, and its id goes with
        // it, as the login form does.
        new LogInServiceManager(login).requestLogInService(userName, password, String.valueOf(token.getToken()), token.getId());
        User user = new User();
        // Parses the login answer for this user name and fills a User from its result.
        user.fromJSON(LogInServiceManager.parseLogInPostRequest(login.await().success, userName).getResult(), true);
        settings.setUser(user);
        settings.setUsername(userName);
        settings.setPassword(password);
        settings.isFingerPrintAcceptedAndAllowedByUserMessageDisplayed = true;
        // A second commit persists the user, credentials and flag set since the first one.
        settings.commitSettings();
    }
}
