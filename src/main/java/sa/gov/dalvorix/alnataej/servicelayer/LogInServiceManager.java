/*
 * Two requests live here: a client login with the service credentials and device ID, and a user
 * login with the user's name and password plus an encrypted value. Each has a static parser that
 * turns the reply into its response model. Results arrive through the listener passed to the
 * constructor.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.alnataej.model.ClientLoginResponseObject;
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
import sa.gov.dalvorix.alnataej.util.Utils;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

/**
 * Handles all networking logic related to Login Service
 */
public class LogInServiceManager extends ServiceManager {

    public LogInServiceManager(OnRequestFinishedListener listener) {
        super(listener);
    }

    /**
     * Returns null only for an empty body. A non-empty body always gives a
     * ClientLoginResponseObject, which is left unfilled if the JSON is malformed.
     */
    public static ClientLoginResponseObject parseClientLogin(final ResponseObject responseObject) {
        ClientLoginResponseObject result = null;
        String response = responseObject.getResult();
        if (!TextUtils.isEmpty(response)) {
            result = new ClientLoginResponseObject();
            try {
                JSONObject jsonObject = new JSONObject(response);
                result.fromJSON(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null only for an empty body; with malformed JSON the returned object is unfilled.
     * The username argument is not read.
     */
    public static LogInResponseObject parseLogInPostRequest(final ResponseObject responseObject, final String username) {
        LogInResponseObject result = null;
        String response = responseObject.getResult();
        if (!TextUtils.isEmpty(response)) {
            result = new LogInResponseObject();
            try {
                JSONObject jsonObject = new JSONObject(response);
                result.fromJSON(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void requestClientLogin() {
        RequestObject requestObject = createRequestObject("Clientlogin");
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The service username and password go in as the static getters return them, without the
        // random-key encryption used by the calendar and instruction requests.
        param.put("a", ServiceManager.getServiceUsername());
        param.put("ab", ServiceManager.getServicePwd());
        param.put("z", ALNataejApp.getUniqueDeviceId());
        requestObject.setData(getParameterRequest(param).toString());
        // No header parameters are set on this request; every other request in these managers sets
        // a header set.
        handleRequest(requestObject, getRequestFinishedListener());
    }

    public void requestLogInService(String userName, String userPassword, String strToSend, long responseNumber) {
        RequestObject requestObject = createRequestObject("Login");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("ua", userName);
        param.put("uap", userPassword);
        // Only strToSend goes through Utils.Encrypt; userName and userPassword are sent as given,
        // and responseNumber goes in "s" as a long.
        param.put("o", Utils.Encrypt(strToSend));
        param.put("s", responseNumber);
        requestObject.setData(getParameterRequest(param).toString());

        requestObject.setHeaderParameter(getHeaderParametersBeforeLogin());
        handleRequest(requestObject, getRequestFinishedListener());
    }
}
