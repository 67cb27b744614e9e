/*
 * Holds one student's attendance points, behavior points and result description as text, and fills
 * them from a JSON object. All three strings start as "-", so the screen has a placeholder when
 * the server leaves a value out. fromJSON copies only the keys that are present and non-null, so
 * it can run on a fresh instance without losing the defaults.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.maharatwithdegree;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class MaharatWithDgreeStudentResult implements JsonParser {
    /**
     * Each text field keeps "-" when its key is missing or JSON null, so getters never return null
     * unless a setter is given null.
     */
    private String AttendancePoints = "-";
    private String BehaviorPoints = "-";
    private String ResultDescription = "-";
    private int ResultId;

    public MaharatWithDgreeStudentResult() {
    }

    public String getAttendancePoints() {
        return this.AttendancePoints;
    }

    public String getBehaviorPoints() {
        return this.BehaviorPoints;
    }

    public String getResultDescription() {
        return this.ResultDescription;
    }

    public void setAttendancePoints(String attendancePoints) {
        this.AttendancePoints = attendancePoints;
    }

    public void setBehaviorPoints(String behaviorPoints) {
        this.BehaviorPoints = behaviorPoints;
    }

    public void setResultDescription(String resultDescription) {
        this.ResultDescription = resultDescription;
    }

    public void setResultId(int resultId) {
        this.ResultId = resultId;
    }

    /**
     * isNull is true for both an absent key and an explicit null, and in both cases the field
     * keeps its current value; if ResultId is present but can't be read as a number, getInt throws
     * after the three text fields are already set.
     */
    public void fromJSON(JSONObject jsObj) throws JSONException {
        if (!jsObj.isNull("BehaviorPoints")) {
            this.setBehaviorPoints(jsObj.getString("BehaviorPoints"));
        }
        if (!jsObj.isNull("AttendancePoints")) {
            this.setAttendancePoints(jsObj.getString("AttendancePoints"));
        }
        if (!jsObj.isNull("ResultDescription")) {
            this.setResultDescription(jsObj.getString("ResultDescription"));
        }
        if (!jsObj.isNull("ResultId")) {
            this.setResultId(jsObj.getInt("ResultId"));
        }
    }
}
