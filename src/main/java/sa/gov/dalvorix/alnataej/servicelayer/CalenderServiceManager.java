/*
 * Fetches calendar events from the service and parses the replies into Event lists. The two
 * request methods send the service credentials, each encrypted with a fresh random key, and use
 * the after-login headers. The listener given to the constructor receives the response, which the
 * caller passes to the matching static parser. Both parsers read a "Code"/"Result" reply and
 * return a list that is empty rather than null when nothing usable arrives.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.alnataej.model.Event;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.security.Crypto;
import sa.gov.dalvorix.libs.security.SecurityUtils;

public class CalenderServiceManager extends ServiceManager {

    public CalenderServiceManager(OnRequestFinishedListener listener) {
        super(listener);
    }


    /**
     * Returns an empty list for an empty body, a code other than "S2000", or a null Result.
     */
    public static ArrayList<Event> parseAllRequests(final ResponseObject responseObject) {
        ArrayList<Event> result = new ArrayList<Event>();
        if (!TextUtils.isEmpty(responseObject.getResult())) {
            try {
                JSONObject jsonObject = new JSONObject(responseObject.getResult());
                // The value is discarded, but getString throws when "Message" is absent, so such a
                // reply yields an empty list.
                jsonObject.getString("Message");
                String code = jsonObject.getString("Code");
                if (code != null && !code.isEmpty()) {
                    if (code.equals("S2000")) {
                        if (!jsonObject.isNull("Result")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Result");
                            // Each Event is added before the next element is read. A JSONException
                            // partway through therefore returns the events parsed so far, not an
                            // empty list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Event event = new Event();
                                event.fromJSON(jsonArray.getJSONObject(i));
                                result.add(event);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * Uses the same logic as parseAllRequests, applied to the reply from the GetLastCalendarEvent
     * call.
     */
    public static ArrayList<Event> parseNextEventData(final ResponseObject responseObject) {
        ArrayList<Event> result = new ArrayList<Event>();
        if (!TextUtils.isEmpty(responseObject.getResult())) {
            try {
                JSONObject jsonObject = new JSONObject(responseObject.getResult());
                jsonObject.getString("Message");
                String code = jsonObject.getString("Code");
                if (code != null && !code.isEmpty()) {
                    if (code.equals("S2000")) {

                        if (!jsonObject.isNull("Result")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Event event = new Event();
                                event.fromJSON(jsonArray.getJSONObject(i));
                                result.add(event);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    public void getGetCalender(String year) {
        RequestObject requestObject = createRequestObject("GetCalender");
        HashMap<String, Object> param = new HashMap<String, Object>();
        // A new key is drawn per request. The username and password are each encrypted with it and
        // Base64-encoded, and the key itself travels in "zt" in the same parameter map.
        String randomKey = SecurityUtils.generateRandomKey();
        param.put("zt", randomKey);
        param.put("a", Crypto.encryptAsBase64(getServiceUsername().getBytes(), randomKey));
        param.put("ab", Crypto.encryptAsBase64(getServicePwd().getBytes(), randomKey));
        param.put("Year", year);
        requestObject.setData(getParameterRequest(param).toString());
        // Uses the after-login header set, unlike the instruction and version requests, which use
        // the before-login set.
        requestObject.setHeaderParameter(getHeaderParametersAfter());
        handleRequest(requestObject, getRequestFinishedListener());
    }

    public void getGetNextEvent(String year) {
        // Sends the same credential triple as getGetCalender but no Year entry.
        RequestObject requestObject = createRequestObject("GetLastCalendarEvent");
        HashMap<String, Object> param = new HashMap<String, Object>();
        String randomKey = SecurityUtils.generateRandomKey();
        param.put("zt", randomKey);
        param.put("a", Crypto.encryptAsBase64(getServiceUsername().getBytes(), randomKey));
        param.put("ab", Crypto.encryptAsBase64(getServicePwd().getBytes(), randomKey));
        requestObject.setData(getParameterRequest(param).toString());
        requestObject.setHeaderParameter(getHeaderParametersAfter());
        handleRequest(requestObject, getRequestFinishedListener());
    }
}
