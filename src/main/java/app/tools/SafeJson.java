package app.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object without throwing: text that is not a JSON object marks the instance
 * invalid, and missing keys read as "" or 0.
 */
public class SafeJson {
    private JSONObject json;

    public SafeJson(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            json = null;
        }
    }

    public boolean isInvalid() {
        return json == null;
    }

    public String getString(String key) {
        return json == null ? "" : json.optString(key, "");
    }

    public int getInt(String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }
}
