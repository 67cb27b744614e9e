/*
 * Robolectric tests for shared rules, run without a network. Responses are built in memory and
 * passed straight to the parsing and routing code. Covered are version-check outcomes and the
 * maintenance message, token expiry read from JWT claims, the validators the forms use, how
 * RequestHandler sends each status to a Calls listener, and how models treat incomplete JSON.
 */
package sa.gov.dalvorix.alnataej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import sa.gov.dalvorix.alnataej.model.ClassesLookup;
import sa.gov.dalvorix.alnataej.model.Event;
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
import sa.gov.dalvorix.alnataej.model.Token;
import sa.gov.dalvorix.alnataej.servicelayer.AppVersionServiceManager;
import sa.gov.dalvorix.alnataej.servicelayer.VersionUpdateStatus;
import sa.gov.dalvorix.alnataej.util.Utils;
import sa.gov.dalvorix.alnataej.validation.ValidationType;
import sa.gov.dalvorix.alnataej.validation.ValidatorFactory;
import sa.gov.dalvorix.libs.connectionmanager.handler.RequestHandler;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

/** The rules the shared parts carry: version outcomes, token expiry, validation, response routing. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    /**
     * Builds a response directly from a status and a raw body string, with no request behind it.
     */
    private static ResponseObject response(int status, String body) {
        ResponseObject response = new ResponseObject();
        response.setStatusCode(status);
        response.setResult(body);
        return response;
    }

    private static VersionUpdateStatus version(String body) {
        // Only the parser is used here, so the fresh Calls listener is never called.
        return new AppVersionServiceManager(new Calls()).parseCurrentVersionByOSTypeID(response(200, body));
    }

    @Test
    public void versionCheckOutcomes() {
        // Both flags are strings. When force and recommend are both true, force wins.
        assertEquals(VersionUpdateStatus.FORCE_UPDATE, version(
                "{\"Code\":\"S2000\",\"Message\":\"\",\"Result\":[{\"IsForceUpdate\":\"true\",\"IsRecommendedUpdate\":\"true\"}]}"));
        assertEquals(VersionUpdateStatus.RECOMMEND_UPDATE, version(
                "{\"Code\":\"S2000\",\"Message\":\"\",\"Result\":[{\"IsForceUpdate\":\"false\",\"IsRecommendedUpdate\":\"true\"}]}"));
        assertEquals(VersionUpdateStatus.NO_UPDATE, version(
                "{\"Code\":\"S2000\",\"Message\":\"\",\"Result\":[{\"IsForceUpdate\":\"false\",\"IsRecommendedUpdate\":\"false\"}]}"));
        // A body that is not JSON falls back to NO_UPDATE, the enum's default outcome.
        assertEquals(VersionUpdateStatus.NO_UPDATE, version("not json"));
    }

    @Test
    public void maintenanceKeepsTheServerMessageOrFallsBackToTheAppText() {
        AppVersionServiceManager manager = new AppVersionServiceManager(new Calls());
        assertEquals(VersionUpdateStatus.MAINTENANCE_HAPPENING,
                manager.parseCurrentVersionByOSTypeID(response(200, "{\"Code\":\"E5003\",\"Message\":\"down\"}")));
        assertEquals("down", manager.mMaintenanceMessage);
        // The same manager is reused, so an empty message must replace "down" with the app's own
        // maintenance text.
        manager.parseCurrentVersionByOSTypeID(response(200, "{\"Code\":\"E5003\",\"Message\":\"\"}"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_maintenance), manager.mMaintenanceMessage);
    }

    private static String jwt(long exp) {
        String claims = "{\"exp\":" + exp + "}";
        // Produces three dot-separated parts. The middle one is {"exp":N} in URL-safe Base64
        // without line breaks, which is the part the expiry check reads.
        return "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP) + ".sig";
    }

    @Test
    public void tokenExpiryComesForwardByAHundredSeconds() {
        // JWT exp is in seconds, hence the division of the millisecond clock.
        long now = System.currentTimeMillis() / 1000;
        assertFalse(Utils.isExpierdToken(jwt(now + 3600)));
        // A token valid for 50 more seconds already counts as expired, because expiry is brought
        // forward by 100 seconds: now + 50 - 100 is 50 seconds in the past.
        assertTrue(Utils.isExpierdToken(jwt(now + 50)));
        assertTrue(Utils.isExpierdToken(""));
        // An empty string, and a token whose middle part is not Base64 JSON, both count as
        // expired.
        assertTrue(Utils.isExpierdToken("no.json.here"));
    }

    @Test
    public void validatorChecksThatLoginAndContactUsUse() {
        ValidatorFactory validator = ValidatorFactory.getInstance(RuntimeEnvironment.getApplication());
        // Text that is only spaces counts as empty.
        assertFalse(validator.validateText("   ", ValidationType.NOT_EMPTY));
        assertTrue(validator.validateText("parent1", ValidationType.NOT_EMPTY));
        // A ten-digit number starting with 1 passes, while the same length starting with 3 fails,
        // and so does a nine-digit number.
        assertTrue(validator.validateText("1012345678", ValidationType.VALID_SAUDI_NATIONAL_ID));
        assertFalse(validator.validateText("3012345678", ValidationType.VALID_SAUDI_NATIONAL_ID));
        assertFalse(validator.validateText("101234567", ValidationType.VALID_SAUDI_NATIONAL_ID));
        assertTrue(validator.validateText("parent@example.com", ValidationType.VALID_EMAIL));
        // An address with nothing after the @ fails.
        assertFalse(validator.validateText("parent@", ValidationType.VALID_EMAIL));
    }

    private static Calls route(ResponseObject result) {
        Calls calls = new Calls();
        // The handler reports to calls, so the test reads the outcome from its fields.
        RequestHandler handler = new RequestHandler(RuntimeEnvironment.getApplication(), calls);
        RequestObject request = new RequestObject();
        request.setWebMethod("Login");
        handler.doInBackground(request); // sets the request; the empty URL fails before any network use
        // onPostExecute is called directly on the test thread, so the callback runs at once
        // without the looper.
        handler.onPostExecute(result);
        // Every outcome must also reach onRequestFinished.
        assertTrue(calls.finished);
        return calls;
    }

    @Test
    public void handlerRoutesEachOutcomeToItsCallback() {
        assertNotNull(route(response(200, "{}")).success);
        // Both 401 and 403 go to unAuthorized rather than onFailed.
        assertTrue(route(response(401, "")).unauthorized);
        assertTrue(route(response(403, "")).unauthorized);
        Calls failed = route(response(500, "{\"Code\":\"E\"}"));
        // A 500 goes to onFailed only, and onSuccess is never called.
        assertNotNull(failed.failed);
        assertNull(failed.success);
        ResponseObject offline = response(0, null);
        // A response marked as not connected goes to the no-internet callback, even with status 0
        // and a null body.
        offline.setInternetConnected(false);
        assertTrue(route(offline).noInternet);
    }

    private static Event event(String subject) throws Exception {
        Event event = new Event();
        // Every event built here has the same start date and ID and differs only in its subject.
        event.fromJSON(new JSONObject().put("StartDate", "14-02-2027 08:00:00").put("Subject", subject).put("HjriStartDate", "07-08-1448").put("ID", 1));
        return event;
    }

    @Test
    public void modelsTakeIncompleteAnswersAndKeepTheirContracts() throws Exception {
        Token token = new Token();
        // An empty "t" value gives token number 0 rather than an exception.
        token.fromJSON(new JSONObject("{\"Result\":{\"di\":7,\"t\":\"\"}}"));
        assertEquals(0, token.getToken());
        ClassesLookup terms = new ClassesLookup();
        // A Result with no list gives an empty list, not null.
        terms.fromJSON(new JSONObject("{\"Result\":{}}"));
        assertTrue(terms.getClassesList().isEmpty());
        LogInResponseObject answer = new LogInResponseObject();
        answer.setCode("E4001");
        // toString includes the code, so failures show it in messages and logs.
        assertTrue(answer.toString().contains("E4001"));
        // Events on the same date are one event, in a set as in equals.
        assertEquals(1, new HashSet<>(Arrays.asList(event("اختبار"), event("إجازة"))).size());
        // Comparing an event with a string is false rather than an exception.
        assertFalse(event("اختبار").equals("اختبار"));
    }
}
