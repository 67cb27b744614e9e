/*
 * Asks the service whether this app version must, should or need not be updated, and turns the
 * reply into a VersionUpdateStatus. getCurrentVersionByOSTypeID sends the request, and the
 * listener passed to the constructor receives the response. The caller then hands it to
 * parseCurrentVersionByOSTypeID. That method fills mMaintenanceMessage only when it reports
 * maintenance.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.alnataej.ALNataejApp;
import sa.gov.dalvorix.alnataej.R;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;

public class AppVersionServiceManager extends ServiceManager {

    /**
     * Written only by the parse method when the code is "E5003". Read it after the parse returns
     * MAINTENANCE_HAPPENING; before that it may be null or stale.
     */
    public String mMaintenanceMessage;

    public AppVersionServiceManager(OnRequestFinishedListener listener) {
        super(listener);
    }

    public void getCurrentVersionByOSTypeID() {

        RequestObject requestObject = createRequestObject(
                "GetCurrentVersionByOStypeID");
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The OS type and the numeric version code are both sent as strings, and the request uses
        // the before-login headers.
        param.put("OStypeID", "1");
        param.put("CurrentVersion", String.valueOf(ALNataejApp.getAppVersionCode()));
        requestObject.setData(getParameterRequest(param).toString());
        requestObject.setHeaderParameter(getHeaderParametersBeforeLogin());
        handleRequest(requestObject, getRequestFinishedListener());
    }

    public VersionUpdateStatus parseCurrentVersionByOSTypeID(ResponseObject responseObject) {
        // Stays NO_UPDATE for any code other than "S2000" or "E5003", for an empty Result array,
        // and on any JSONException. A missing Message or Code also throws and lands here.
        VersionUpdateStatus result = VersionUpdateStatus.NO_UPDATE;
        try {
            JSONObject jsonObject = new JSONObject(responseObject.getResult());
            String message = jsonObject.getString("Message");
            String code = jsonObject.getString("Code");
            if (code != null && !code.isEmpty()) {
                if (code.equals("S2000")) {
                    JSONArray jsonData = jsonObject.getJSONArray("Result");
                    if (jsonData != null && jsonData.length() > 0) {
                        JSONObject dataObject = jsonData.getJSONObject(0);
                        boolean needForceUpdate;
                        boolean needRecommendedUpdate;
                        if (dataObject.isNull("IsForceUpdate"))
                            needForceUpdate = false;
                        else
                            needForceUpdate = Boolean.parseBoolean(dataObject.getString("IsForceUpdate"));
                        if (!dataObject.isNull("IsRecommendedUpdate"))
                            needRecommendedUpdate = Boolean.parseBoolean(dataObject.getString("IsRecommendedUpdate"));
                        else
                            needRecommendedUpdate = false;

                        // Force wins over recommended. For example, IsForceUpdate "true" with
                        // IsRecommendedUpdate "true" gives FORCE_UPDATE. IsForceUpdate "false"
                        // with IsRecommendedUpdate "TRUE" gives RECOMMEND_UPDATE.
                        if (needForceUpdate)
                            result = VersionUpdateStatus.FORCE_UPDATE;
                        else if (needRecommendedUpdate) {
                            result = VersionUpdateStatus.RECOMMEND_UPDATE;
                        }
                    }
                } else if (code.equals("E5003")) {
                    // An empty or absent server message falls back to the localized
                    // version_maintenance string from the app context.
                    if (message != null && !message.isEmpty())
                        mMaintenanceMessage = message;
                    else
                        mMaintenanceMessage = ALNataejApp.getAppContext().getString(R.string.version_maintenance);
                    result = VersionUpdateStatus.MAINTENANCE_HAPPENING;
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }
}
