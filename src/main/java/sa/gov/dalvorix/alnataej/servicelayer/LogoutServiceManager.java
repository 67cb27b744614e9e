/*
 * Ends the session by calling the DeleteTheTokenKey service and parses the reply into a
 * ResponseMessage. The request sends authenticated parameters and the after-login headers. The
 * response reaches the listener given to the constructor.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.alnataej.model.ResponseMessage;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

public class LogoutServiceManager extends ServiceManager {

    public LogoutServiceManager(OnRequestFinishedListener listener) {
        super(listener);
    }

    /**
     * Returns null only for an empty body. A non-empty body always gives a ResponseMessage, which
     * is unfilled if the JSON is malformed.
     */
    public static ResponseMessage parseLougoutResponse(final ResponseObject responseObject) {
        ResponseMessage result = null;
        String response = responseObject.getResult();
        if (!TextUtils.isEmpty(response)) {
            result = new ResponseMessage();
            try {
                JSONObject jsonObject = new JSONObject(response);
                result.fromJSON(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void requestLogoutService() {
        RequestObject logoutRequest = createRequestObject("DeleteTheTokenKey");
        // An empty map goes through getParamsWithAuthentication, not the no-token variant that the
        // contact-us category call uses.
        logoutRequest.setData(getParamsWithAuthentication(new HashMap<String, Object>()));
        logoutRequest.setHeaderParameter(getHeaderParametersAfter());
        handleRequest(logoutRequest, getRequestFinishedListener());
    }

}
