/*
 * Holds one course row of a term result, filled by fromJSON. The row has a course name, a degree
 * type, an optional evaluation with description and value, and an optional degree with
 * description, maximum grade and value. Each field keeps its starting value, "-" for text and -99
 * or 0 for numbers, when its key is missing or JSON null.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.maharatwithdegree;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class MaharatWithDgreeCourceResultList implements JsonParser {


    private String courseName = "-";
    private int DegreeType = 0;
    /**
     * True only when the reply carried an Evaluation object, even if that object's description and
     * value are absent.
     */
    private boolean Evaluation = false;
    private String EvaluationDescription = "-";
    private String EvaluationValue = "-";
    private double MaxGrade = -99;
    private String DegreeDescription = "-";
    private double DegreeValue = -99;

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {

        if(jsonObject.isNull("CourseName") == false)
        this.setCourseName(jsonObject.getString("CourseName"));
        if(jsonObject.isNull("DegreeType") == false)
        this.setDegreeType(jsonObject.getInt("DegreeType"));
         // The flag is set before the nested fields are read, so it stays true even if one of them
         // throws.
         if(jsonObject.isNull("Evaluation") == false){
             this.setEvaluation(true);
                JSONObject Evaluation = jsonObject.getJSONObject("Evaluation");
                if(Evaluation.isNull("Description") == false)
                this.setEvaluationDescription(Evaluation.getString("Description"));
                if(Evaluation.isNull("Value") == false)
                this.setEvaluationValue(Evaluation.getString("Value"));
            }
        if(jsonObject.isNull("Degree") == false) {
            JSONObject DegreeJSONObject = jsonObject.getJSONObject("Degree");
            if(DegreeJSONObject.isNull("Description") == false)
            this.setDegreeDescription(DegreeJSONObject.getString("Description"));
            if(DegreeJSONObject.isNull("MaxGrade") == false)
            this.setMaxGrade(DegreeJSONObject.getDouble("MaxGrade"));
            if(DegreeJSONObject.isNull("Value") == false)
            this.setDegreeValue(DegreeJSONObject.getDouble("Value"));

        }
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDegreeType(int degreeType) {
        DegreeType = degreeType;
    }

    public boolean getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(boolean evaluation) {
        Evaluation = evaluation;
    }

    public String getEvaluationDescription() {
        return EvaluationDescription;
    }

    public void setEvaluationDescription(String evaluationDescription) {
        EvaluationDescription = evaluationDescription;
    }

    public void setEvaluationValue(String evaluationValue) {
        EvaluationValue = evaluationValue;
    }

    public double getMaxGrade() {
        return MaxGrade;
    }

    public void setMaxGrade(double maxGrade) {
        MaxGrade = maxGrade;
    }

    public String getDegreeDescription() {
        return DegreeDescription;
    }

    public void setDegreeDescription(String degreeDescription) {
        DegreeDescription = degreeDescription;
    }

    public double getDegreeValue() {
        return DegreeValue;
    }

    public void setDegreeValue(double degreeValue) {
        DegreeValue = degreeValue;
    }
}
