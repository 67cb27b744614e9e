/*
 * Holds the summary part of a results reply, filled from a JSON object by fromJSON; the fragment
 * reads the evaluation description, percentage and total.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.muqrarat;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class MuqraratStudentResult implements JsonParser {

    private String EvaluationDescription;
    private String percentage;
    private String resultDescription;
    private int resultId;
    private double Total;

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {

        // Each key is optional: a missing or JSON null value leaves the field at its default,
        // which is null for the strings, 0 for ResultId and 0.0 for Total.
        if (!jsonObject.isNull("EvaluationDescription")) {
            setEvaluationDescription(jsonObject.getString("EvaluationDescription"));

        }

        // getString also accepts a number, so a Percentage of 75 is stored as "75", and the
        // fragment later parses it back with Double.parseDouble.
        if (!jsonObject.isNull("Percentage")) {
            setPercentage(jsonObject.getString("Percentage"));

        }

        if (!jsonObject.isNull("ResultDescription")) {
            setResultDescription(jsonObject.getString("ResultDescription"));

        }

        if (!jsonObject.isNull("ResultId")) {
            // getInt accepts a number or a numeric string such as "4" and throws JSONException for
            // anything else.
            setResultId(jsonObject.getInt("ResultId"));

        }

        // Total keeps its fraction: 87.5 shows as "87.5".
        if (!jsonObject.isNull("Total")) {
            setTotal(jsonObject.getDouble("Total"));
        }

    }

    public String getEvaluationDescription() {
        return EvaluationDescription;
    }

    public String getPercentage() {
        return percentage;
    }

    public double getTotal() {
        return Total;
    }

    public void setEvaluationDescription(String evaluationDescription) {
        EvaluationDescription = evaluationDescription;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public void setTotal(double total) {
        Total = total;
    }
}
