package sa.gov.dalvorix.alnataej.servicelayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONStringer;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.alnataej.model.UserSettings;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.handler.RequestHandler;
import sa.gov.dalvorix.libs.connectionmanager.model.HeaderParameter;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestMethod;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;

/**
 * The service layer will act as a facade for the range of services offered by the server-side
 * API. The service layer defines an API that the different client can use to execute the
 * available Services. These services call the method and put the response from
 * the API/server to the corresponding UI reference.
 */
public abstract class ServiceManager {

    public enum ConnectionMode {
        DEVELOPMENT_MODE, //Development Server
        TESTING_MODE,     //Testing Server
        STAGING_MODE,     //Staging Server
        LIVE_MODE         //Production Server
    }

    /**
     * Static and shared by every manager. getServiceUrl reads it when each request is created, so
     * a change affects only requests created afterwards.
     */
    public static ConnectionMode currentConnectionMode = ConnectionMode.LIVE_MODE;
    private OnRequestFinishedListener requestFinishedListener;

    public ServiceManager(OnRequestFinishedListener OnRequestFinishedListener) {
        setRequestFinishedListener(OnRequestFinishedListener);
    }

    /**
     * Gets the request parameters and builds them into a JSON object. A null or empty map writes
     * nothing, not even "{}". Values must be types JSONStringer accepts.
     */
    public static JSONStringer getParameterRequest(HashMap<String, Object> hashMapParams) {
        JSONStringer jsonStringer = new JSONStringer();
        if (hashMapParams == null || hashMapParams.size() == 0)
            return jsonStringer;

        try {
            jsonStringer.object();
            for (Map.Entry<String, Object> entry : hashMapParams.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Field order follows HashMap iteration, so the order of keys in the body is not
                // fixed.
                jsonStringer.key(key).value(value);
            }
            jsonStringer.endObject();
        } catch (Exception e) {
            // Any error, such as a null key or a non-finite double, is swallowed and the partly
            // written stringer is returned.
            return jsonStringer;
        }

        return jsonStringer;
    }


    private static String APIPassword = null, APIUserName = null;

    public static String getServiceUrl() {
        //Development server
        if (currentConnectionMode == ConnectionMode.DEVELOPMENT_MODE)
            return "http://127.0.0.1:18480/ResultsAppV0.4/api/"; //The development server on this machine

        //Testing server
        if (currentConnectionMode == ConnectionMode.TESTING_MODE)
            return  ""; //Add your test URL here

        //Staging server
        if (currentConnectionMode == ConnectionMode.STAGING_MODE)
            return  ""; //Add your Staging URL here.



        //URL of services on the servers to be consumed for production
        return "https://mobileservices.example/ResultsAppV0.4/api/";
    }

    /**
     * Set lazily once. Every connection mode gets the same value.
     */
    public static String getServiceUsername() {
        if (APIUserName == null)
            APIUserName = "MobileApplication";

        //The same username is used for every server
        if (currentConnectionMode != ConnectionMode.TESTING_MODE
                && currentConnectionMode != ConnectionMode.DEVELOPMENT_MODE
                && currentConnectionMode != ConnectionMode.STAGING_MODE)
            return APIUserName;
        return APIUserName;
    }

    /**
     * Set lazily once. Every connection mode gets the same value.
     */
    public static String getServicePwd() {
        if (APIPassword == null)
            APIPassword = "SERVICE_PASSWORD_PLACEHOLDER";

        //The same password is used for every server
        if (currentConnectionMode != ConnectionMode.TESTING_MODE
                && currentConnectionMode != ConnectionMode.DEVELOPMENT_MODE
                && currentConnectionMode != ConnectionMode.STAGING_MODE)
            return APIPassword;
        return APIPassword;
    }


    //get RequestObject using a WebMethod name
    public RequestObject createRequestObject(String methodName) {
        RequestObject requestObject = new RequestObject();
        // The base URL depends on currentConnectionMode at this moment.
        requestObject.setServerURL(getServiceUrl());
        requestObject.setTransactionMethod(RequestMethod.POST);
        requestObject.setWebMethod(methodName);
        return requestObject;
    }

    //get header parameters
    public HeaderParameter getHeaderParametersAfter() {
        HeaderParameter headerParameter = new HeaderParameter();
        HashMap<String, String> map = new HashMap<>();
        // The private token is read each time this is called. String concatenation turns a null
        // token into the text "null".
        map.put("Authorization", "Bearer " + UserSettings.Companion.getInstance().getPrivateToken());
        headerParameter.setHeaderParams(map);
        return headerParameter;
    }

    //get header parameters
    public HeaderParameter getHeaderParametersBeforeLogin() {
        HeaderParameter headerParameter = new HeaderParameter();
        HashMap<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + UserSettings.Companion.getInstance().getPublicToken());
        headerParameter.setHeaderParams(map);
        return headerParameter;
    }

    //Access Token
    private String getTokenKey() {
        // A null token and a whitespace-only token both map to null, so "   " counts as having no
        // token.
        final String accessTliveToken = UserSettings.Companion.getInstance().getPrivateToken() != null ? UserSettings.Companion.getInstance().getPrivateToken() : "";
        return (!accessTliveToken.trim().isEmpty()) ? accessTliveToken : null;
    }

    //Building the request parameters and serializing it
    public String getParamsWithAuthentication(HashMap<String, Object> hashMapParams) {

        if (getTokenKey() == null){
            return null;
        }else{
            HashMap<String, Object> mapParams = new HashMap<>();
            // The token goes under "o". putAll runs afterwards, so a caller key "o" would replace
            // it.
            mapParams.put("o", getTokenKey());
            if (hashMapParams != null && !hashMapParams.isEmpty())
                mapParams.putAll(hashMapParams);
            return getParameterRequest(mapParams).toString();
        }
    }

    //Serialize Request Params without token if it is needed
    public String getParamsWithAuthenticationNoToken(HashMap<String, Object> hashMapParams) {
        if (getTokenKey() == null)
            return null;

        HashMap<String, Object> mapParams = new HashMap<>();
        if (hashMapParams != null && !hashMapParams.isEmpty())
            mapParams.putAll(hashMapParams);
        return getParameterRequest(mapParams).toString();
    }

    public OnRequestFinishedListener getRequestFinishedListener() {
        return requestFinishedListener;
    }

    public void setRequestFinishedListener(OnRequestFinishedListener requestFinishedListener) {
        this.requestFinishedListener = requestFinishedListener;
    }

    public void handleRequest(RequestObject requestObject, OnRequestFinishedListener requestFinishedListener) {
        // A new handler is built for each call, so each handler runs exactly one request.
        new RequestHandler(ALNataejApp.getAppContext(), requestFinishedListener).execute(requestObject);
    }
}
