/*
 * Parses one course's result from a JSON object, lifting the nested "Degree" object (description,
 * maximum grade, value) and the nested "ResultType" object (result id and description) into flat
 * fields. The grade numbers default to 0 and the text fields default to null. Callers read the
 * course name and the degree fields through the getters; the result id and description are only
 * written here.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.muqrarat;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class MuqraratCourceResultList implements JsonParser {
    private String courseName;
    /**
     * Both numbers stay 0 when there is no Degree object or it lacks the key, so such a course
     * reads as a value of 0 out of a maximum of 0.
     */
    private double MaxGrade =0;
    private double DegreeValue = 0;
    private String DegreeDescription;
    private int ResultId;
    private String ResultDescription;



    public MuqraratCourceResultList() {
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDegreeDescription() {
        return DegreeDescription;
    }


    public double getDegreeValue() {
        return DegreeValue;
    }

    public double getMaxGrade() {
        return MaxGrade;
    }


    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDegreeDescription(String degreeDescription) {
        DegreeDescription = degreeDescription;
    }

    public void setDegreeValue(double degreeValue) {
        DegreeValue = degreeValue;
    }

    public void setMaxGrade(double maxGrade) {
        MaxGrade = maxGrade;
    }

    public void setResultDescription(String resultDescription) {
        ResultDescription = resultDescription;
    }

    public void setResultId(int resultId) {
        ResultId = resultId;
    }

    /**
     * CourseName is read from the top level, and every other field is read from inside its nested
     * object; a missing or null Degree or ResultType skips all of that object's fields.
     */
    public void fromJSON(JSONObject jsObj) throws JSONException {


        if (!jsObj.isNull("CourseName")) {
            this.setCourseName(jsObj.getString("CourseName"));
        }

        if (!jsObj.isNull("Degree")) {
            // getJSONObject throws JSONException if Degree is present but is not an object, and in
            // that case ResultType is never parsed.
            JSONObject degree=jsObj.getJSONObject("Degree");

            if (!degree.isNull("Description")) {
                this.setDegreeDescription(degree.getString("Description"));
            }

            if (!degree.isNull("MaxGrade")) {
                // getDouble also accepts whole numbers, so a MaxGrade of 100 is stored as 100.0.
                this.setMaxGrade(degree.getDouble("MaxGrade"));
            }
            if (!degree.isNull("Value")) {
                this.setDegreeValue(degree.getDouble("Value"));
            }
        }

        if (!jsObj.isNull("ResultType")) {

            // Here ResultId and ResultDescription are nested under ResultType, not top-level keys.
            JSONObject obj = jsObj.getJSONObject("ResultType");


            if (!obj.isNull("ResultDescription")) {
                this.setResultDescription(obj.getString("ResultDescription"));
            }
            if (!obj.isNull("ResultId")) {
                this.setResultId(obj.getInt("ResultId"));
            }
        }
    }




}
