/*
 * Sends contact-us messages and category lookups to the service and parses the reply into a
 * ResponseMessage. requestContactUsService appends device and app details to the user's text
 * before sending. It also needs a Token, whose value is encrypted and whose ID is sent as is. Both
 * requests use the before-login headers, and responses reach the listener given to the
 * constructor.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.alnataej.model.ResponseMessage;
import sa.gov.dalvorix.alnataej.model.Token;
import sa.gov.dalvorix.alnataej.util.Utils;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

public class ContactUsServiceManager extends ServiceManager {

    public ContactUsServiceManager(OnRequestFinishedListener listener) {
        super(listener);
    }

    /**
     * Produces the user's text, a dashed separator, and then one line each for email, device OS,
     * app version, OS version and device name. The last line has no trailing newline. For input
     * "Hi", the result starts with "Hi", a newline and the separator line.
     */
    public static String getFormattedComplainDescription(Context context, String userInput, String userEmail) {
        StringBuilder result = new StringBuilder();
        result.append(userInput).append("\n");
        result.append("--------------------------------------------------").append("\n");
        result.append(context.getString(R.string.cu_email, userEmail)).append("\n");
        result.append(context.getString(R.string.cu_device_os)).append("\n");
        result.append(context.getString(R.string.cu_app_version, ALNataejApp.getAppVersionCode())).append("\n");
        result.append(context.getString(R.string.cu_device_os_version, ALNataejApp.getOSVersion())).append("\n");
        result.append(context.getString(R.string.cu_device_name, ALNataejApp.getDeviceName()));
        return result.toString();
    }

    /**
     * Returns null only for an empty body. With a non-empty body a ResponseMessage is always
     * returned; if the JSON is malformed it is one that fromJSON never filled.
     */
    public static ResponseMessage parseContactUsService(final ResponseObject responseObject) {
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

    public void GetContactUsCategory() {
        RequestObject contactUsRequest = createRequestObject("GetContactUsCategory");
        // An empty map goes through the no-token authentication helper, so only the parameters
        // that helper adds are sent.
        String osTypeParam = getParamsWithAuthenticationNoToken(new HashMap<String, Object>());
        contactUsRequest.setData(osTypeParam);
        contactUsRequest.setHeaderParameter(getHeaderParametersBeforeLogin());
        handleRequest(contactUsRequest, getRequestFinishedListener());
    }

    public void requestContactUsService(final Token token, final String userId, final String userEmail,
                                        final boolean isEmail,
                                        final String firstName, final String lastName,
                                        final String issueType, final String issueDescription
            , final String phoneNumber, final String category) {
        RequestObject contactUsRequest = createRequestObject("ContactUs");
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Only the token value goes through Utils.Encrypt; the token ID is sent as plain text in
        // "di".
        param.put("o", Utils.Encrypt(String.valueOf(token.getToken())));
        param.put("di", String.valueOf(token.getId()));
        param.put("un", userId);
        param.put("IsEmail", isEmail);
        param.put("m", userEmail);
        param.put("pt", issueType);
        // Formatted with the application context rather than an activity, so the device details
        // are built the same way wherever this is called from.
        param.put("pd", getFormattedComplainDescription(ALNataejApp.getAppContext(), issueDescription, userEmail));
        param.put("OSTypeID", "1");
        param.put("FirstName", firstName);
        param.put("LastName", lastName);
        param.put("MobileNumber", phoneNumber);
        param.put("Category", category);
        contactUsRequest.setData(getParameterRequest(param).toString());
        contactUsRequest.setHeaderParameter(getHeaderParametersBeforeLogin());
        handleRequest(contactUsRequest, getRequestFinishedListener());
    }
}
