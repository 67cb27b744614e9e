/*
 * Holds one course row of an intermediate results list, filled from a JSON object by fromJSON.
 * Each field starts at a placeholder, -99 for numbers and "-" for text. fromJSON overwrites only
 * keys that are present and not JSON null, so any other key keeps its placeholder.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.intermediate;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class IntermediateCourceResultList implements JsonParser {
    /**
     * -99 remains when the JSON lacks or nulls the key, which keeps a real 0 apart from a missing
     * grade.
     */
    private double CourseDegree = -99 ;
    private String CourseEvaluationDescription = "-";
    private String courseName = "-";
    private double MaxGrade = -99 ;
    private double WeightedCourseTotal= -99;

    public double getCourseDegree() {
        return CourseDegree;
    }
    public String getCourseName() {
        return courseName;
    }

    public double getMaxGrade() {
        return MaxGrade;
    }

    public void setCourseDegree(double courseDegree) {
        CourseDegree = courseDegree;
    }

    public void setCourseEvaluationDescription(String courseEvaluationDescription) {
        CourseEvaluationDescription = courseEvaluationDescription;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setMaxGrade(double maxGrade) {
        MaxGrade = maxGrade;
    }

    public void setWeightedCourseTotal(double weightedCourseTotal) {
        WeightedCourseTotal = weightedCourseTotal;
    }

    @Override
    public void fromJSON(JSONObject rowJSONObject)throws JSONException {
        if (!rowJSONObject.isNull("CourseName")) {
            this.setCourseName(rowJSONObject.getString("CourseName"));
        }
        if (!rowJSONObject.isNull("CourseDegree")) {
            this.setCourseDegree(rowJSONObject.getDouble("CourseDegree"));
        }
        if (!rowJSONObject.isNull("CourseEvaluationDescription")) {
            this.setCourseEvaluationDescription(rowJSONObject.getString("CourseEvaluationDescription"));
        }
        if (!rowJSONObject.isNull("MaxGrade")) {
            this.setMaxGrade(rowJSONObject.getDouble("MaxGrade"));
        }
        if (!rowJSONObject.isNull("WeightedCourseTotal")) {
            this.setWeightedCourseTotal(rowJSONObject.getDouble("WeightedCourseTotal"));
        }
    }
}
