package sa.gov.dalvorix.libs.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills an object from the JSON the server sends.
 */
public interface JsonParser {

    void fromJSON(JSONObject json) throws JSONException;
}
