package sa.gov.dalvorix.alnataej.model;

import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;
import sa.gov.dalvorix.libs.json.JsonUtils;

/**
 * One entry of a server lookup list, such as a semester: its "Id" and "Description".
 */
public class LookupItem implements JsonParser {

    private int Id;
    private String Description;

    @Override
    public void fromJSON(JSONObject json) {
        Id = JsonUtils.getInt("Id", json);
        Description = JsonUtils.getString("Description", json);
    }

    public int getId() {
        return Id;
    }

    public String getDescription() {
        return Description;
    }
}
