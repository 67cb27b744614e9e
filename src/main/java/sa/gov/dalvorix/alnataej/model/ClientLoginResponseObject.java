/*
 * Maps a login reply with Code, Message and a string Result onto three fields, and toString joins
 * them into one line.
 */
package sa.gov.dalvorix.alnataej.model;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class ClientLoginResponseObject implements JsonParser{

    private String code;
    private String message;
    private String resultString;

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        // optString yields an empty string for a missing key, so code and message are never null
        // after parsing.
        setCode(jsonObject.optString("Code"));
        setMessage(jsonObject.optString("Message"));


        // Result is stored only when it is present and not JSON null; otherwise resultString keeps
        // its earlier value, which is null on a new object.
        if (!jsonObject.isNull("Result")){
            setResultString(jsonObject.getString("Result"));
        }

    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResultString() {
        return resultString;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    @Override
    public String toString() {
        return "ResponseCode: " + getCode() + " , Message: " + getMessage() + " , Result:" + getResultString();
    }
}
