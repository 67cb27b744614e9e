/*
 * Static helpers that read one field from a JSONObject and return a fallback of false, 0 or an
 * empty string instead of throwing.
 */
package sa.gov.dalvorix.libs.json;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {
    public static Boolean getBoolean(String key, JSONObject object) {
        try {
            // A missing key, JSON null or an empty string gives false; an unconvertible value such
            // as "maybe" is caught and also gives false.
            if (object.isNull(key) || object.get(key).equals(""))
                return false;

            return object.getBoolean(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }
    public static int getInt(String key, JSONObject object) {
        try {
            // A string such as "12" converts to 12, while "abc" is caught and gives 0.
            if (object.isNull(key) || object.get(key).equals(""))
                return 0;

            return object.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static String getString(String key, JSONObject object) {

        try {
            if (object.isNull(key))
                return "";

            return object.getString(key);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";

    }

}
