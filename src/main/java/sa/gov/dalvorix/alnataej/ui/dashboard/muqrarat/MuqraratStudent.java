/*
 * Parses a results reply into a summary MuqraratStudentResult and a list of
 * MuqraratCourceResultList items, one per element of the course array. The fragment calls fromJSON
 * and then reads the two getters, treating null as no data.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.muqrarat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class MuqraratStudent implements JsonParser {
    /**
     * Stays null when the reply has no course array or when parsing the array fails.
     */
    private ArrayList<MuqraratCourceResultList> courceResultList = null;
    private MuqraratStudentResult studentResult;

    public void fromJSON(JSONObject jsonObject) throws JSONException {

        // Any exception is swallowed, so a failure keeps whatever was set before it: if the second
        // array element is not an object, getJSONObject throws, the list is never set and stays
        // null, and StudentResult keeps its value.
        try {
            if (!jsonObject.isNull("StudentResult")) {
                MuqraratStudentResult credicationCourse = new MuqraratStudentResult();
                credicationCourse.fromJSON(jsonObject.getJSONObject("StudentResult"));
                setStudentResult(credicationCourse);
            }

            if (!jsonObject.isNull("CourceResultList")) {
                ArrayList<MuqraratCourceResultList> list = new ArrayList<>();
                JSONArray jArray = jsonObject.getJSONArray("CourceResultList");
                for (int dataIndex = 0; dataIndex < jArray.length(); dataIndex++) {
                    MuqraratCourceResultList item = new MuqraratCourceResultList();
                    item.fromJSON(jArray.getJSONObject(dataIndex));
                    list.add(item);
                }
                setCourceResultList(list);
            }

        } catch (Exception ignore) {
        }


    }

    public ArrayList<MuqraratCourceResultList> getCourceResultList() {
        return courceResultList;
    }

    public MuqraratStudentResult getStudentResult() {
        return studentResult;
    }

    public void setCourceResultList(ArrayList<MuqraratCourceResultList> courceResultList) {
        this.courceResultList = courceResultList;
    }

    public void setStudentResult(MuqraratStudentResult studentResult) {
        this.studentResult = studentResult;
    }
}
