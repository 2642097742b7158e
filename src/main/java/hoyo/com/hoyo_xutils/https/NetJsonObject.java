/*
 * Wraps a server JSON reply of the form state, msg, data and reads those fields with defaults
 * instead of exceptions. The getters read a private inner JSONObject, not the JSONObject this
 * class extends.
 */
package hoyo.com.hoyo_xutils.https;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetJsonObject extends JSONObject implements Serializable {

    private JSONObject jsonObject;

    /**
     * If parsing fails, only a log line is written and jsonObject stays null. Each getter's catch
     * then returns its default, and toString returns "null".
     */
    public NetJsonObject(String json) {
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            Log.e("NetJsonObject", "json转换错误");
        }
    }

    /**
     * Returns -1 when state is missing or not numeric. For the other getters the default is null.
     */
    public int getState() {
        int result = -1;
        try {
            result = jsonObject.getInt("state");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getMsg() {
        String s = null;
        try {
            s = jsonObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public String getValue() {
        String value = null;
        try {
            value = jsonObject.getString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The three data getters read the same key, so only the one that matches the JSON type of data
     * returns a value.
     */
    public JSONArray getJsonarray() {
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObject.getJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public JSONObject getJsonObject() {
        JSONObject jsonObject2 = null;
        try {
            jsonObject2 = jsonObject.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject2;
    }

    @Override
    public String toString() {
        return String.valueOf(jsonObject);
    }
}
