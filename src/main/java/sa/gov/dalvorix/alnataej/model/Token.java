/*
 * Reads a token reply: fromJSON takes Result.di as the id and passes Result.t through
 * Utils.Decrypt to get the numeric token value. The String overload first parses the text into a
 * JSONObject and then delegates to it.
 */
package sa.gov.dalvorix.alnataej.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;
import sa.gov.dalvorix.libs.utils.Utils;

public class Token implements JsonParser {

    private long id;
    private int token;


    @Override
    public void fromJSON(JSONObject json) {
        try {
            // A missing or non-object Result throws here, and the catch leaves both fields
            // untouched.
            JSONObject result = json.getJSONObject("Result");

            // optLong gives 0 when di is absent or not a number.
            setId(result.optLong("di"));
            // The token is set only when the decrypted text is a number that fits an int. Otherwise
            // it keeps its previous value, 0 on a new object.
            String tmp = Utils.Decrypt(result.optString("t"));
            if (TextUtils.isDigitsOnly(tmp))
                setToken(Integer.parseInt(tmp));

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void fromJSON(String jsonStr) {
        try {
            JSONObject objJson;
            objJson = new JSONObject(jsonStr);
            fromJSON(objJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getId() {
        return id;
    }

    public int getToken() {
        return token;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setToken(int token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "TokenID: " + id + " - TokenValue: " + token;
    }
}
