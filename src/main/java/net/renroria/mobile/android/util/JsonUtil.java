/*
 * Lenient readers for org.json objects. Each getter returns the caller's default when the key is
 * absent, holds JSON null, or cannot be converted, instead of throwing JSONException.
 */
package net.renroria.mobile.android.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static final String EMPTY_STRING = "";

    public static int getInt(JSONObject json, String key, int defaultValue) {
        // Absent keys and explicit JSON null are both treated as missing before any conversion is
        // attempted.
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }

        try {
            // org.json's getInt also converts numeric strings, so "7" yields 7; non-numeric text
            // falls to the catch.
            return json.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }

        try {
            return json.getLong(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }

        try {
            String strValue = json.getString(key);
            // The strings "1" and "true" count as true; anything else goes to getBoolean. There, a
            // value such as "0" throws and yields defaultValue, not false.
            return "1".equals(strValue) ||
                    "true".equals(strValue) ||
                    json.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * On success a new list is returned; on any failure the caller's defaultValue object itself
     * comes back.
     */
    public static ArrayList<Integer> getIntegerList(JSONObject json, String key, ArrayList<Integer> defaultValue) {
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }

        JSONArray arrayOfKey = null;

        try {
            // A key holding a non-array value, such as a number, fails here and returns the
            // default.
            arrayOfKey = json.getJSONArray(key);
        } catch (JSONException e) {
            return defaultValue;
        }

        ArrayList<Integer> listOfKey = new ArrayList<Integer>();

        for (int i = 0; i < arrayOfKey.length(); ++i) {
            try {
                listOfKey.add(arrayOfKey.getInt(i));
            } catch (JSONException e) {
                // A single bad element discards the whole result: [1, "x", 3] gives defaultValue,
                // not [1, 3].
                return defaultValue;
            }
        }

        return listOfKey;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }

        try {
            return json.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
