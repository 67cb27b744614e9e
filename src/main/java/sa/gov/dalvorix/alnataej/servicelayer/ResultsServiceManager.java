/*
 * Builds and sends authenticated POST calls for result lookups and parses their JSON replies. Each
 * request method names a web method and puts its arguments in a map. The base class then adds the
 * stored private token, serializes the map to a JSON body, sets a Bearer header from that token
 * and runs the request. The reply goes to the listener given to the constructor, and the static
 * parsers turn its text into model objects.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.alnataej.model.ClassesLookup;
import sa.gov.dalvorix.alnataej.model.LogInResponseObject;
import sa.gov.dalvorix.alnataej.model.ResponseMessage;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.json.JsonParser;

/**
 * The service layer will act as a facade for the range of services offered by the server-side
 * API. The service layer defines an API that the different client can use to execute the
 * available Services. These services call the method and put the response from
 * the API/server to the corresponding UI reference.
 */
public class ResultsServiceManager extends ServiceManager {

    /**
     * Every request this instance starts reports to this listener, since each request method
     * passes getRequestFinishedListener() to handleRequest.
     */
    public ResultsServiceManager(OnRequestFinishedListener OnRequestFinishedListener) {
        super(OnRequestFinishedListener);
    }

    /**
     * Returns null for a null response or for text that is not JSON. Otherwise the JSON is read as
     * a ResponseMessage, and it is read again as a ClassesLookup only when the code equals S2000
     * (case ignored). Callers must therefore check which type they got.
     */
    public static JsonParser parseGetSemesterCode(ResponseObject response){
        if (response == null)
            return null;

        try {
            JSONObject jsonResponse = new JSONObject(response.getResult());
            ResponseMessage responseMessage = new ResponseMessage();

            responseMessage.fromJSON(jsonResponse);
            if (responseMessage.getCode().equalsIgnoreCase("S2000")) {
                ClassesLookup classesLookup = new ClassesLookup();

                classesLookup.fromJSON(jsonResponse);
                return classesLookup;
            } else
                return responseMessage;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }





    /**
     * Returns null only when the result text is null or empty. The object is created before
     * parsing, so malformed JSON still returns it rather than null.
     */
    public static LogInResponseObject parseResult(ResponseObject response, String privateToken) {
        LogInResponseObject logInResponseObject = null;
        String result = response.getResult();

        if (!TextUtils.isEmpty(result)) {
            logInResponseObject = new LogInResponseObject();
            try {
                logInResponseObject.fromJSON(new JSONObject(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return logInResponseObject;
    }

    /**
     * EvaluationType goes in as a JSON number, so 2 gives "EvaluationType":2. The other calls send
     * SemesterCode as a string, so 3 gives "SemesterCode":"3".
     */
    public void GetSemestersCode(int evaluationType) {

        RequestObject requestObject = createRequestObject("GetSemestersCode");
        HashMap<String, Object> params = new HashMap<>();
        params.put("EvaluationType", evaluationType);

        // Returns null when no non-blank private token is stored, leaving the request without a
        // body. The token is put under key "o" before the caller's entries, so a caller key "o"
        // would replace it.
        requestObject.setData(getParamsWithAuthentication(params));
        // Built on each call, so the Authorization header carries whatever private token is stored
        // at this moment.
        requestObject.setHeaderParameter(getHeaderParametersAfter());

        handleRequest(requestObject, getRequestFinishedListener());
    }


    public void GetResultMaharat(String identityNumber, int semesterCode) {

        RequestObject requestObject = createRequestObject("GetResultMaharat");
        HashMap<String, Object> params = new HashMap<>();
        params.put("IdentityNumber", identityNumber);
        params.put("SemesterCode", String.valueOf(semesterCode));

        requestObject.setData(getParamsWithAuthentication(params));
        requestObject.setHeaderParameter(getHeaderParametersAfter());

        handleRequest(requestObject, getRequestFinishedListener());
    }

    public void GetResultMuqrarat(String identityNumber, int semesterCode ) {

        RequestObject requestObject = createRequestObject("GetResultMuqrarat");
        HashMap<String, Object> params = new HashMap<>();
        params.put("IdentityNumber", identityNumber);
        params.put("SemesterCode", String.valueOf(semesterCode));

        requestObject.setData(getParamsWithAuthentication(params));
        requestObject.setHeaderParameter(getHeaderParametersAfter());

        handleRequest(requestObject, getRequestFinishedListener());
    }

    public void GetResultMaharatWithDegree(String identityNumber,int semesterCode) {

        RequestObject requestObject = createRequestObject("GetResultMaharatWithDegree");
        HashMap<String, Object> params = new HashMap<>();
        params.put("IdentityNumber", identityNumber);
        params.put("SemesterCode", String.valueOf(semesterCode));

        requestObject.setData(getParamsWithAuthentication(params));
        requestObject.setHeaderParameter(getHeaderParametersAfter());

        handleRequest(requestObject, getRequestFinishedListener());
    }

    public void GetResultInternational(String identityNumber) {

        RequestObject requestObject = createRequestObject("GetResultInternational");
        HashMap<String, Object> params = new HashMap<>();
        params.put("IdentityNumber", identityNumber);

        requestObject.setData(getParamsWithAuthentication(params));
        requestObject.setHeaderParameter(getHeaderParametersAfter());

        handleRequest(requestObject, getRequestFinishedListener());
    }

    public void GetResultIntermediate(String identityNumber,int semesterCode) {

        RequestObject requestObject = createRequestObject("GetResultIntermediate");
        HashMap<String, Object> params = new HashMap<>();
        params.put("IdentityNumber", identityNumber);
        params.put("SemesterCode", String.valueOf(semesterCode));

        requestObject.setData(getParamsWithAuthentication(params));
        requestObject.setHeaderParameter(getHeaderParametersAfter());

        handleRequest(requestObject, getRequestFinishedListener());
    }

    public void GetFinalResult(String identificationID) {

        RequestObject requestObject = createRequestObject("GetFinalResult");
        HashMap<String, Object> params = new HashMap<>();
        params.put("IdentificationID", identificationID);

        // The body holds only IdentificationID, with no "o" entry. It is still null when no
        // private token is stored, and the header still sends that token.
        requestObject.setData(getParamsWithAuthenticationNoToken(params));
        requestObject.setHeaderParameter(getHeaderParametersAfter());

        handleRequest(requestObject, getRequestFinishedListener());
    }
}
