/*
 * Parses a skills result reply into an optional summary and an optional list of course rows.
 * MaharatFragment builds one for each successful reply, calls fromJSON, and reads the summary for
 * the header and the list for the grid. Either getter returns null when its key was absent or JSON
 * null.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.maharat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class MaharatStudent implements JsonParser {

    private ArrayList<MaharatCourceResultList> courceResultList = null;
    private MaharatStudentResult studentResult;

    /**
     * Any exception stops parsing and is caught here, so the object keeps whatever was set before
     * it. For example, if StudentResult parses but the third course element is not an object, the
     * summary is set and the list stays null, because the list is stored only after the whole loop
     * ends.
     */
    public void fromJSON(JSONObject json)  {
        try {

        if (!json.isNull("StudentResult")) {
            MaharatStudentResult studentResult = new MaharatStudentResult();
            studentResult.fromJSON(json.getJSONObject("StudentResult"));
            this.setStudentResult(studentResult);
        }

        if (!json.isNull("CourceResultList")) {
            ArrayList<MaharatCourceResultList> courceResultList = new ArrayList<>();
            JSONArray jsonResultList = json.getJSONArray("CourceResultList");
            for (int i = 0; i < jsonResultList.length(); i++) {
                MaharatCourceResultList mCourceResultList = new MaharatCourceResultList();
                mCourceResultList.fromJSON(jsonResultList.getJSONObject(i));
                courceResultList.add(mCourceResultList);
            }
            this.setCourceResultList(courceResultList);
        }
        } catch (Exception e) {
        }

    }

    public ArrayList<MaharatCourceResultList> getCourceResultList() {
        return courceResultList;
    }

    public MaharatStudentResult getStudentResult() {
        return studentResult;
    }

    public void setCourceResultList(ArrayList<MaharatCourceResultList> courceResultList) {
        this.courceResultList = courceResultList;
    }

    public void setStudentResult(MaharatStudentResult studentResult) {
        this.studentResult = studentResult;
    }
}
