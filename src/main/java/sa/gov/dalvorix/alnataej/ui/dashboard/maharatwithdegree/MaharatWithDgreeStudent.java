/*
 * Parses the top-level result reply into a summary object and a list of course rows. fromJSON
 * builds each part only when its key is present and not null. It swallows any exception, so a
 * failure keeps whatever was already set.
 */
package sa.gov.dalvorix.alnataej.ui.dashboard.maharatwithdegree;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class MaharatWithDgreeStudent implements JsonParser {


    private MaharatWithDgreeStudentResult studentResult;
    /**
     * Stays null unless the whole CourceResultList array parses; the fragment treats null the same
     * as an empty list.
     */
    private ArrayList<MaharatWithDgreeCourceResultList> courceResultList = null;

    @Override
    public void fromJSON(JSONObject jsonObject)  {


        try {
            if(jsonObject.isNull("StudentResult") == false) {
                MaharatWithDgreeStudentResult maharatWithDgreeStudentResult = new MaharatWithDgreeStudentResult();
                maharatWithDgreeStudentResult.fromJSON(jsonObject.getJSONObject("StudentResult"));
                this.setStudentResult((maharatWithDgreeStudentResult));
            }

            // The list is assigned only after every element parses. If any element throws, the
            // partly built list is dropped and courceResultList keeps its earlier value, while
            // StudentResult, read first, stays set. Example: a course whose Degree Value is
            // non-numeric text ends the loop.
            if(jsonObject.isNull("CourceResultList") == false){
                ArrayList<MaharatWithDgreeCourceResultList> CourceResultArrayList = new ArrayList<MaharatWithDgreeCourceResultList>();
                JSONArray courceResultJSONArray = jsonObject.getJSONArray("CourceResultList");
                for(int x= 0;x<courceResultJSONArray.length();x++){
                    MaharatWithDgreeCourceResultList courceResultList = new MaharatWithDgreeCourceResultList();
                    courceResultList.fromJSON(courceResultJSONArray.getJSONObject(x));
                    CourceResultArrayList.add(courceResultList);
                }
                this.setCourceResultList(CourceResultArrayList);
            }
        }catch (Exception e){

        }


    }

    public MaharatWithDgreeStudentResult getStudentResult() {
        return studentResult;
    }

    public void setStudentResult(MaharatWithDgreeStudentResult studentResult) {
        this.studentResult = studentResult;
    }

    public ArrayList<MaharatWithDgreeCourceResultList> getCourceResultList() {
        return courceResultList;
    }

    public void setCourceResultList(ArrayList<MaharatWithDgreeCourceResultList> courceResultList) {
        this.courceResultList = courceResultList;
    }
}
