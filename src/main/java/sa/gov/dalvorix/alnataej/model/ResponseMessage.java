/*
 * Holds the code and message parsed from a server answer's JSON. isSuccess compares the code with
 * the success code, and the empty defaults keep it false until fromJSON runs.
 */
package sa.gov.dalvorix.alnataej.model;

import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;
import sa.gov.dalvorix.libs.json.JsonUtils;

/**
 * The "Code" and "Message" every server answer carries; "S2000" means success.
 */
public class ResponseMessage implements JsonParser {

    private String Code = "";
    private String Message = "";

    @Override
    public void fromJSON(JSONObject json) {
        Code = JsonUtils.getString("Code", json);
        Message = JsonUtils.getString("Message", json);
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        // Calling equals on the literal gives false, not an exception, if Code is null.
        return "S2000".equals(Code);
    }
}
