/*
 * Returns the return_message of the first object in a JSON array reply as text, or null when the
 * reply is not such an array, is empty or lacks the field; showError controls logging.
 */
package com.minovan.trashpass;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class Api_Post_Get_returnMessage {

    public static String GetReturnMessage(String logTag, String response, Boolean showError) {
        String returnMSG = null;
        try {
            JSONArray js = new JSONArray(response);
            returnMSG = ((JSONObject) js.get(0)).get("return_message").toString();
        } catch (Exception e) {
            if (showError) {
                Log.e(logTag, e.toString());
            }
        }
        return returnMSG;
    }
}
