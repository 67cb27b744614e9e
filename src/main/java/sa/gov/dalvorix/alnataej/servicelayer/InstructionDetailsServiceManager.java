/*
 * Requests the instruction screen details and parses the reply into Instruction objects. The
 * request carries the service credentials encrypted with a per-request random key, under the
 * before-login headers. The listener from the constructor receives the response, which the caller
 * passes to parseDetails.
 */
package sa.gov.dalvorix.alnataej.servicelayer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.alnataej.model.Instruction;
import sa.gov.dalvorix.libs.connectionmanager.handler.OnRequestFinishedListener;
import sa.gov.dalvorix.libs.connectionmanager.model.RequestObject;
import sa.gov.dalvorix.libs.connectionmanager.model.ResponseObject;
import sa.gov.dalvorix.libs.security.Crypto;
import sa.gov.dalvorix.libs.security.SecurityUtils;

public class InstructionDetailsServiceManager extends ServiceManager {

    public InstructionDetailsServiceManager(OnRequestFinishedListener listener) {
        super(listener);
    }

    /**
     * Returns an empty list for an empty body, a code other than "S2000", or a null Result.
     */
    public static ArrayList<Instruction> parseDetails(final ResponseObject responseObject) {
        ArrayList<Instruction> result = new ArrayList<Instruction>();
        if (!TextUtils.isEmpty(responseObject.getResult())) {
            try {
                JSONObject jsonObject = new JSONObject(responseObject.getResult());
                // The value is unused, but a reply without "Message" throws here and yields an
                // empty list.
                jsonObject.getString("Message");
                String code = jsonObject.getString("Code");
                if (code != null && !code.isEmpty()) {
                    if (code.equals("S2000")) {

                        if (!jsonObject.isNull("Result")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Result");
                            // Each Instruction is added as soon as it is parsed, so a
                            // JSONException on a later element returns the ones before it.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Instruction instruction = new Instruction();
                                instruction.fromJSON(jsonArray.getJSONObject(i));
                                result.add(instruction);
                            }
                        }

                    }
                }
            } catch (JSONException e) {
            }

        }
        return result;
    }

    public void getInstructionDetails() {
        RequestObject requestObject = createRequestObject("GetInstructionScreenDetails");
        HashMap<String, Object> param = new HashMap<String, Object>();
        // A new key is drawn per call. The username and password are encrypted with it and
        // Base64-encoded, and the key is sent in "zt".
        String randomKey = SecurityUtils.generateRandomKey();
        param.put("zt", randomKey);
        param.put("a", Crypto.encryptAsBase64(getServiceUsername().getBytes(), randomKey));
        param.put("ab", Crypto.encryptAsBase64(getServicePwd().getBytes(), randomKey));
        requestObject.setData(getParameterRequest(param).toString());
        // Uses the before-login headers even though credentials are in the body, unlike the
        // calendar calls, which use the after-login set.
        requestObject.setHeaderParameter(getHeaderParametersBeforeLogin());
        handleRequest(requestObject, getRequestFinishedListener());
    }
}
