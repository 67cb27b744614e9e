/*
 * Holds one instruction entry (title, description, id, image id and active flag) filled from JSON
 * through JsonUtils; of these, only the title and description have getters.
 */
package sa.gov.dalvorix.alnataej.model;

import org.json.JSONObject;

import sa.gov.dalvorix.libs.json.JsonParser;
import sa.gov.dalvorix.libs.json.JsonUtils;

public class Instruction implements JsonParser {


    @Override
    public void fromJSON(JSONObject json) {

        // Fields are set in this order. If any read throws, the catch ends the sequence and later
        // fields keep their previous values; for example, a failing Id leaves ImageId and IsActive
        // unset.
        try {
            setTitle(JsonUtils.getString("Title", json));
            setDescription(JsonUtils.getString("Description",json));
            setId(JsonUtils.getInt("Id",json));
            setImageId(JsonUtils.getString("ImageId",json));
            setIsActive(JsonUtils.getBoolean("IsActive",json));

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public void setIsActive(Boolean isActive) {
        IsActive = isActive;
    }

    public void setTitle(String title) {
        Title = title;
    }

    String Title;
    String Description;
    int Id;
    String ImageId;
    /**
     * Boxed, so it stays null until fromJSON sets it.
     */
    Boolean IsActive;

    public String getDescription(){
         return Description;
    }

    public String getTitle(){
        return Title;
    }
}
