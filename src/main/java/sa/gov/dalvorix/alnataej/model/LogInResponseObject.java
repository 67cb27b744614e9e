/*
 * Parses a reply of Code, Message and an object Result, keeping Result as a raw JSONObject for
 * callers to read later; toString joins all three.
 */
package sa.gov.dalvorix.alnataej.model;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class LogInResponseObject implements JsonParser{

    private String message,code;

    private JSONObject result;

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        setCode(jsonObject.optString("Code"));
        setMessage(jsonObject.optString("Message"));


        // When Result is present but is not an object, getJSONObject throws out of fromJSON after
        // code and message are already set; when it is absent or null, result keeps its earlier
        // value.
        if (!jsonObject.isNull("Result")){
            setResult(jsonObject.getJSONObject("Result"));
        }
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getResult() {
        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResponseCode: " + getCode() + " , Message: " + getMessage() + " , Result:" + getResult();
    }
}
