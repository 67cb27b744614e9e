/*
 * Holds the summary part of an international result: GPA, percentage text, result description and
 * behavior points. Each is copied from the JSON only when its key is present and not null.
 * InternationalFragment shows the GPA, percentage and description in its header.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.international;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class InternationalStudentResult implements JsonParser {

    /**
     * "-99" and "-" remain when their keys are absent. GPA defaults to 0 and BehaviorPoints to
     * null.
     */
    private String Percentage ="-99";
    private Integer BehaviorPoints;
    private float GPA;
    private String ResultDescription = "-";

    public InternationalStudentResult() {
    }


    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("BehaviorPoints"))
            setBehaviorPoints(jsonObject.getInt("BehaviorPoints"));
        // GPA arrives as a double and is narrowed to float, so a value such as 3.7 is stored as
        // the nearest float.
        if (!jsonObject.isNull("GPA"))
        setGPA((float)jsonObject.getDouble("GPA"));
        if (!jsonObject.isNull("Percentage"))
        setPercentage(jsonObject.getString("Percentage"));
        if (!jsonObject.isNull("ResultDescription"))
        setResultDescription(jsonObject.getString("ResultDescription"));
    }

    public float getGPA() {
        return GPA;
    }

    public String getPercentage() {
        return Percentage;
    }

    public String getResultDescription() {
        return ResultDescription;
    }

    public void setBehaviorPoints(Integer behaviorPoints) {
        BehaviorPoints = behaviorPoints;
    }

    public void setGPA(float GPA) {
        this.GPA = GPA;
    }

    public void setPercentage(String percentage) {
        Percentage = percentage;
    }

    public void setResultDescription(String resultDescription) {
        ResultDescription = resultDescription;
    }
}
