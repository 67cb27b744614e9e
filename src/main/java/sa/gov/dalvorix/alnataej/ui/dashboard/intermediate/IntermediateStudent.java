/*
 * Parses the result payload into an overall student result and a list of per-course results. The
 * fragment reads both after fromJSON returns, and treats a null student result or an empty or null
 * list as no data.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.intermediate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class IntermediateStudent implements JsonParser {

    private ArrayList<IntermediateCourceResultList> courceResultList = null;
    private IntermediateStudentResult studentResult;


    public IntermediateStudent(){
    }


    /**
     * Fills only the fields whose keys are present and not null. With an absent key, the field
     * keeps its current value, null for a new object.
     */
    public void fromJSON(JSONObject pJsonObject) throws JSONException {
        try {

            // The overall result is stored before the course list is read, so it survives a
            // failure in the list.
            if (!pJsonObject.isNull("StudentResult")){
                IntermediateStudentResult studentResult = new IntermediateStudentResult();
                studentResult.fromJSON(pJsonObject.getJSONObject("StudentResult"));
                setStudentResult(studentResult);
            }

            // The list is built locally and only stored after every element parses. A bad element
            // leaves the course list null while keeping the student result.
            if (!pJsonObject.isNull("CourceResultList")) {
                ArrayList<IntermediateCourceResultList> courceResultList = new ArrayList<>();
                IntermediateCourceResultList objCourceResultList;
                JSONArray objJsonArray = pJsonObject.getJSONArray("CourceResultList");

                for (int intIndex = 0; intIndex < objJsonArray.length(); intIndex++) {
                    objCourceResultList = new IntermediateCourceResultList();
                    objCourceResultList.fromJSON(objJsonArray.getJSONObject(intIndex));
                    courceResultList.add(objCourceResultList);
                }
                setCourceResultList(courceResultList);
            }
        } catch (Exception e) {

        }
    }


    public ArrayList<IntermediateCourceResultList> getCourceResultList() {
        return courceResultList;
    }

    public IntermediateStudentResult getStudentResult() {
        return studentResult;
    }

    public void setCourceResultList(ArrayList<IntermediateCourceResultList> courceResultList) {
        this.courceResultList = courceResultList;
    }

    public void setStudentResult(IntermediateStudentResult studentResult) {
        this.studentResult = studentResult;
    }
}
