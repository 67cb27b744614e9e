/*
 * Collects LookupItem entries from a response: fromJSON reads the array under Result.Semesters,
 * lets each LookupItem parse its own object, and appends it to the list that getClassesList
 * returns.
 */
package sa.gov.dalvorix.alnataej.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;

public class ClassesLookup implements JsonParser{

    /**
     * Items are only ever appended, so each fromJSON call adds to the entries already held.
     */
    private ArrayList<LookupItem> classesList;


    public ClassesLookup() {
        classesList = new ArrayList<LookupItem>();
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        JSONObject result= json.getJSONObject("Result");
        if(result!=null){
            JSONArray Classes=result.optJSONArray("Semesters");

            // A missing Semesters array leaves the list unchanged, and an entry that is not an
            // object throws and stops the loop with the earlier items kept.
            for (int i=0; Classes != null && i<Classes.length(); i++){
                JSONObject classObj = Classes.getJSONObject(i);
                LookupItem lookupItem=new LookupItem();
                lookupItem.fromJSON(classObj);
                classesList.add(lookupItem);
            }

        }
    }


    public ArrayList<LookupItem> getClassesList() {
        return classesList;
    }
}
