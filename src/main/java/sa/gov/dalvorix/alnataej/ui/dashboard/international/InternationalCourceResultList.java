/*
 * Parses one course row of an international result from JSON: the course name, the degree earned
 * and the maximum grade, each only when its key is present and not null.
 * InternationalStudentAdapter uses the degree and the maximum to place the course's progress arc.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.international;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class InternationalCourceResultList implements JsonParser {
    /**
     * CourseDegree and MaxGrade default to 0 when their keys are absent, while CourseName falls
     * back to "-".
     */
    private double CourseDegree;
    private int MaxGrade;
    private String CourseName="-";

    public InternationalCourceResultList() {
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("CourseDegree"))
        setCourseDegree(jsonObject.getDouble("CourseDegree"));
        if (!jsonObject.isNull("MaxGrade"))
        setMaxGrade(jsonObject.getInt("MaxGrade"));
        if (!jsonObject.isNull("CourseName"))
        setCourseName(jsonObject.getString("CourseName"));
    }

    public double getCourseDegree() {
        return CourseDegree;
    }

    public String getCourseName() {
        return CourseName;
    }

    public int getMaxGrade() {
        return MaxGrade;
    }

    public void setCourseDegree(double courseDegree) {
        CourseDegree = courseDegree;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public void setMaxGrade(int maxGrade) {
        MaxGrade = maxGrade;
    }
}
