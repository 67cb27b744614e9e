/*
 * Holds one course row of a skills result, which fromJSON reads from a JSON object and
 * MaharatStudentAdapter shows as one grid cell. Both fields start as "-", and fromJSON overwrites
 * a field only when its key is present and not JSON null.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.maharat;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class MaharatCourceResultList implements JsonParser {

    private String CourseEvaluationDescription="-";
    private String courseName="-";

    /**
     * MaharatStudent calls this once for each element of its course array, and reads the keys
     * CourseEvaluationDescription and CourseName.
     */
    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        if (!json.isNull("CourseEvaluationDescription")) {
            this.setCourseEvaluationDescription(json.getString("CourseEvaluationDescription"));
        }
        if (!json.isNull("CourseName")) {
            this.setCourseName(json.getString("CourseName"));
        }
    }

    public String getCourseEvaluationDescription() {
        return CourseEvaluationDescription;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseEvaluationDescription(String courceEvaluationId) {
        this.CourseEvaluationDescription = courceEvaluationId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
