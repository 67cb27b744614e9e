/*
 * Holds the summary part of a skills result: attendance points, behavior points, a result
 * description and a result id. The three strings start as "-", so a missing or JSON null key still
 * leaves text that the fragment can show; in that case ResultId stays 0.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.maharat;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class MaharatStudentResult implements JsonParser {

    private String AttendancePoints = "-";
    private String BehaviorPoints = "-";
    private String ResultDescription ="-";
    private int ResultId;

    /**
     * Each key is read only when it is present and not JSON null. getInt throws JSONException when
     * ResultId cannot be read as a number. MaharatStudent catches that exception and leaves its
     * summary unset, since setStudentResult runs only after this method returns.
     */
    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        if (!json.isNull("BehaviorPoints")) {
            this.setBehaviorPoints(json.getString("BehaviorPoints"));
        }

        if (!json.isNull("AttendancePoints")) {
            this.setAttendancePoints(json.getString("AttendancePoints"));
        }

        if (!json.isNull("ResultDescription")) {
            this.setResultDescription(json.getString("ResultDescription"));
        }

        if (!json.isNull("ResultId")) {
            this.setResultId(json.getInt("ResultId"));
        }


    }

    public String getAttendancePoints() {
        return AttendancePoints;
    }

    public String getBehaviorPoints() {
        return BehaviorPoints;
    }

    public String getResultDescription() {
        return ResultDescription;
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
}
