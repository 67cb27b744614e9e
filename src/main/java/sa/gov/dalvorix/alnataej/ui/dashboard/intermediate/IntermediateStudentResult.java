/*
 * Holds one student's intermediate-stage result, read from a JSON object by fromJSON, which copies
 * each present key into its field through the matching setter. Keys that are missing or JSON null
 * leave the field defaults in place, so callers get these placeholder values instead of nulls.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.intermediate;

import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class IntermediateStudentResult  implements JsonParser {
    /**
     * This placeholder stays when the Percentage key is absent. The value is kept as text, so the
     * server's formatting is stored unchanged.
     */
    private String Percentage ="-99";
    private String ResultDescription = "-";
    private int ResultId;
    private String EvaluationDescription = "-";
    private double Total = -99.00;

    public IntermediateStudentResult() {
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        if(!jsonObject.isNull("EvaluationDescription")) {
            setEvaluationDescription(jsonObject.getString("EvaluationDescription"));
        }

        if(!jsonObject.isNull("Percentage")) {
            setPercentage(jsonObject.getString("Percentage"));
        }
        if(!jsonObject.isNull("ResultDescription")) {
            setResultDescription(jsonObject.getString("ResultDescription"));
        }
        // ResultId has no placeholder, so it stays 0 when the key is absent or null.
        if(!jsonObject.isNull("ResultId")) {
            setResultId(jsonObject.getInt("ResultId"));
        }
        // The server's WeightedTotalScore key fills Total. Without that key, Total keeps -99.00.
        if(!jsonObject.isNull("WeightedTotalScore")) {
            setTotal(jsonObject.getDouble("WeightedTotalScore"));
        }
    }

    public String getEvaluationDescription() {
        return EvaluationDescription;
    }

    public String getPercentage() {
        return Percentage;
    }

    public double getTotal() {
        return Total;
    }

    public void setEvaluationDescription(String evaluationDescription) {
        EvaluationDescription = evaluationDescription;
    }

    public void setPercentage(String percentage) {
        Percentage = percentage;
    }

    public void setResultDescription(String resultDescription) {
        ResultDescription = resultDescription;
    }

    public void setResultId(int resultId) {
        ResultId = resultId;
    }

    public void setTotal(double total) {
        Total = total;
    }
}
