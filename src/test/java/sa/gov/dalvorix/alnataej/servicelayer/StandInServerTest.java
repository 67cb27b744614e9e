/*
 * Runs the service managers as the app calls them, against a local ResultsServer that Host.start
 * brings up. Before each test the settings are cleared, and a client login stores the public token
 * that the later requests need. The server's data() is a mutable JSON object, so versionCheck
 * changes the version fields and the @After method puts them back. Logins use a fresh token from
 * insertToken, whose number serves as the slider value.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sa.gov.dalvorix.alnataej.Calls;
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
import sa.gov.dalvorix.alnataej.model.Token;
import sa.gov.dalvorix.alnataej.model.User;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.alnataej.util.Utils;
import standin.Host;
import standin.ResultsServer;

/** The service layer as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    private ResultsServer server;
    private UserSettings settings;

    @Before
    public void setUp() throws Exception {
        // A new server is started before every test.
        server = Host.start();
        settings = UserSettings.Companion.getInstance();
        // Clearing first keeps tokens and users from other tests out of this one.
        settings.clearUserSettings();
        Calls calls = new Calls();
        new LogInServiceManager(calls).requestClientLogin();
        // The public token must be stored and committed before the insert-token and login
        // requests, which depend on it.
        settings.setPublicToken(LogInServiceManager.parseClientLogin(calls.await().success).getResultString());
        settings.commitSettings();
    }

    @After
    public void restoreVersionData() throws Exception {
        // The version fields are shared server data; resetting them to 1, 1 and false keeps each
        // test independent of the order tests run in.
        server.data().getJSONObject("version").put("current", 1).put("minimum", 1).put("maintenance", false);
    }

    /**
     * Requests a new token each time it is called, so each login attempt gets its own token.
     */
    private static Token insertToken() {
        Calls calls = new Calls();
        new InsertTokenServiceManager(calls).requestInsertTokenService(2);
        return InsertTokenServiceManager.parseInsertRequestToken(calls.await().success);
    }

    private static LogInResponseObject login(String user, String password, String slider, long tokenId) {
        Calls calls = new Calls();
        new LogInServiceManager(calls).requestLogInService(user, password, slider, tokenId);
        // Parses the login answer for this user name, as the login screen does.
        return LogInServiceManager.parseLogInPostRequest(calls.await().success, user);
    }

    @Test
    public void loginWithTheSliderNumberStoresTheUserAndTokens() {
        // The public token stored in setUp must not be expired yet.
        assertFalse(Utils.isExpierdToken(settings.getPublicToken()));
        Token token = insertToken();
        // A number above zero is expected, since it is sent back as the slider value.
        assertTrue(token.getToken() > 0);

        LogInResponseObject answer = login("parent1", "Parent@2026", String.valueOf(token.getToken()), token.getId());
        assertEquals("S2000", answer.getCode());
        User user = new User();
        user.fromJSON(answer.getResult(), true);
        settings.setUser(user);
        // Storing and committing the user is what the settings checks below read.
        settings.commitSettings();

        // The stored user gives the settings this national ID.
        assertEquals("1000000001", settings.getNationalId());
        assertEquals(5, user.getStudents().size());
        assertFalse(Utils.isExpierdToken(settings.getPrivateToken()));
        // A successful login also leaves a non-empty refresh token.
        assertNotEquals("", settings.getRefreshToken());
    }

    @Test
    public void wrongSliderOrPasswordIsRefused() {
        Token token = insertToken();
        // A slider value one above the token's number is refused with E4002.
        assertEquals("E4002", login("parent1", "Parent@2026", String.valueOf(token.getToken() + 1), token.getId()).getCode());
        // A fresh token is fetched before the second attempt.
        token = insertToken();
        // A wrong password with a correct slider value is refused with E4001.
        assertEquals("E4001", login("parent1", "wrong", String.valueOf(token.getToken()), token.getId()).getCode());
        // Neither refused login leaves a private token in the settings.
        assertEquals("", settings.getPrivateToken());
    }

    @Test
    public void deletedOrMissingTokenReachesUnauthorized() {
        Token token = insertToken();
        User user = new User();
        user.fromJSON(login("student1", "Student@2026", String.valueOf(token.getToken()), token.getId()).getResult(), true);

        Calls semesters = new Calls();
        new ResultsServiceManager(semesters).GetSemestersCode(4);
        // Before logout the semesters request succeeds and parses to a ClassesLookup.
        assertTrue(ResultsServiceManager.parseGetSemesterCode(semesters.await().success) instanceof
                sa.gov.dalvorix.alnataej.model.ClassesLookup);

        Calls logout = new Calls();
        new LogoutServiceManager(logout).requestLogoutService();
        assertTrue(LogoutServiceManager.parseLougoutResponse(logout.await().success).isSuccess());

        Calls afterLogout = new Calls();
        new ResultsServiceManager(afterLogout).GetSemestersCode(4);
        // After logout the same request reaches unAuthorized, not onFailed.
        assertTrue(afterLogout.await().unauthorized);

        // With the public token cleared, even the insert-token request is reported as
        // unauthorized.
        settings.setPublicToken("");
        Calls noToken = new Calls();
        new InsertTokenServiceManager(noToken).requestInsertTokenService(2);
        assertTrue(noToken.await().unauthorized);
    }

    private VersionUpdateStatus versionCheck(int current, int minimum, boolean maintenance) throws Exception {
        // Writes the version fields on the server, then runs the real request and parses its
        // answer.
        server.data().getJSONObject("version").put("current", current).put("minimum", minimum).put("maintenance", maintenance);
        Calls calls = new Calls();
        AppVersionServiceManager manager = new AppVersionServiceManager(calls);
        manager.getCurrentVersionByOSTypeID();
        return manager.parseCurrentVersionByOSTypeID(calls.await().success);
    }

    @Test
    public void versionCheckFollowsTheServerData() throws Exception {
        // With maintenance off: current 3 and minimum 2 give force, 2 and 1 give recommend, and 1
        // and 1 give no update. Maintenance on wins even when the versions would give no update.
        assertEquals(VersionUpdateStatus.FORCE_UPDATE, versionCheck(3, 2, false));
        assertEquals(VersionUpdateStatus.RECOMMEND_UPDATE, versionCheck(2, 1, false));
        assertEquals(VersionUpdateStatus.NO_UPDATE, versionCheck(1, 1, false));
        assertEquals(VersionUpdateStatus.MAINTENANCE_HAPPENING, versionCheck(1, 1, true));
    }
}
