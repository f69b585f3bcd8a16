package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The field names in toJson match the SerializedName values, so both forms use the same keys.
 */
public class Goal implements Serializable {

    @SerializedName("goal")
    public String goal = "";

    @SerializedName("status")
    public String status = "";

    @SerializedName("description")
    public String description = "";

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // org.json removes a key when its value is null, so a null field is left out of the
            // output.
            object.put("goal", goal);
            object.put("status", status);
            object.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

}
