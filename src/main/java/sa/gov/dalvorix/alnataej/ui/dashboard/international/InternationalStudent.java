/*
 * Parses the international result reply into a summary and a course list. The summary is an
 * InternationalStudentResult built from StudentResult. The list holds one
 * InternationalCourceResultList per element of CourceResultList, in array order. Either part stays
 * null when its key is missing or JSON null, and InternationalFragment reads both through the
 * getters.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.international;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class InternationalStudent implements JsonParser {

    private InternationalStudentResult internationalStudentResult;
    /**
     * Null until fromJSON finds the key. An empty array gives an empty list, not null.
     */
    private ArrayList<InternationalCourceResultList> internationalCourceResultList = null;


    public InternationalStudent() {
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        // Any exception inside is caught and dropped, so the method returns normally. A summary
        // already set stays. The course list is assigned only after every element has parsed, so a
        // failure partway through the array leaves it null.
        try {
            if (!jsonObject.isNull("StudentResult")){
                InternationalStudentResult studentResult = new InternationalStudentResult();
                studentResult.fromJSON(jsonObject.getJSONObject("StudentResult"));
                setInternationalStudentResult(studentResult);
            }
            if (!jsonObject.isNull("CourceResultList")){
                ArrayList<InternationalCourceResultList> arrayList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("CourceResultList");
                for (int i = 0; i < jsonArray.length() ; i++) {
                    InternationalCourceResultList courceResultList = new InternationalCourceResultList();
                    courceResultList.fromJSON(jsonArray.getJSONObject(i));
                    arrayList.add(courceResultList);
                }
                setInternationalCourceResultList(arrayList);
            }

        }catch (Exception e){

        }

    }

    public ArrayList<InternationalCourceResultList> getInternationalCourceResultList() {
        return internationalCourceResultList;
    }

    public InternationalStudentResult getInternationalStudentResult() {
        return internationalStudentResult;
    }

    public void setInternationalCourceResultList(ArrayList<InternationalCourceResultList> internationalCourceResultList) {
        this.internationalCourceResultList = internationalCourceResultList;
    }

    public void setInternationalStudentResult(InternationalStudentResult internationalStudentResult) {
        this.internationalStudentResult = internationalStudentResult;
    }
}
