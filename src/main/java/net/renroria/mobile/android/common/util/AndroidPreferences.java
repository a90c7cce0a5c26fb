/*
 * Caches two SharedPreferences stores in memory. Single values live in the Activity's own or a
 * named preferences file; string sets live in a separate ListCache file, where each set is saved
 * as one string joined by DELIMETER. initialize must run first, and it loads both stores fully
 * into Hashtables. Reads check memory first and fall back to disk, caching what they find. Scalar
 * writes commit to disk and then update memory, while list changes update memory first, persist
 * the whole set, and undo the memory change if the commit fails.
 */
package net.renroria.mobile.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

/*
    Interface Implementation For Android Platform
*/
public class AndroidPreferences implements PreferencesInterface {
    /**
     * Joins set members on disk. It has no regular-expression metacharacters, so String.split
     * treats it literally; a member that contains it comes back as separate members after a
     * reload.
     */
    public static final String DELIMETER = "#;!";
    public static final String LIST_CACHE_FILE_NAME = "ListCache";
    private SharedPreferences settingsOnDisk;
    private SharedPreferences settingsListOnDisk;
    /**
     * Holds boxed values of mixed types. Hashtable rejects null keys and values with
     * NullPointerException, which the getters and put catch.
     */
    private Map<String, Object> settingsOnMemory;
    private Map<String, Set<String>> settingsListOnMemory;
    /**
     * Reused by convertSetToString across calls, so conversions must not overlap.
     */
    private StringBuilder stringBuilder;
    private Logger logger;

    @Inject
    public AndroidPreferences(Logger logger) {
        this.logger = logger;
    }

    /**
     * Uses the Activity's own preferences file for single values.
     */
    public void initialize(Activity activity) {
        settingsOnDisk = activity.getPreferences(Context.MODE_PRIVATE);
        initPreferences(activity);
    }

    public void initialize(Activity activity, String sharedPrefsName) {
        settingsOnDisk = activity.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        initPreferences(activity);
    }

    private void initPreferences(Activity activity) {
        settingsListOnDisk = activity.getSharedPreferences(LIST_CACHE_FILE_NAME, Context.MODE_PRIVATE);

        // Fresh maps replace any earlier ones, so a second initialize drops cached values and
        // reloads both stores.
        settingsOnMemory = new Hashtable<String, Object>();
        settingsListOnMemory = new Hashtable<String, Set<String>>();
        loadPreferencesToMemory();
        loadListPreferencesToMemory();
    }

    /**
     * The caller must read with the type it stored, because the cast below throws
     * ClassCastException otherwise. A null key makes Hashtable throw NullPointerException, which
     * ends with the default value being returned.
     */
    public String getString(String key, String defaultValue) {
        String result = defaultValue;
        try {
            if (settingsOnMemory.containsKey(key)) {
                result = (String) settingsOnMemory.get(key);
            } else if (settingsOnDisk.contains(key)) {
                result = settingsOnDisk.getString(key, defaultValue);
                settingsOnMemory.put(key, result);
            }
        } catch (NullPointerException e) {
            logger.e("Given key/value is null.");
            e.printStackTrace();
        }
        return result;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            if (settingsOnMemory.containsKey(key)) {
                result = (Boolean) settingsOnMemory.get(key);
            } else if (settingsOnDisk.contains(key)) {
                result = settingsOnDisk.getBoolean(key, defaultValue);
                settingsOnMemory.put(key, result);
            }
        } catch (NullPointerException e) {
            logger.e("Given key/value is null.");
            e.printStackTrace();
        }
        return result;
    }

    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        try {
            if (settingsOnMemory.containsKey(key)) {
                result = (Integer) settingsOnMemory.get(key);
            } else if (settingsOnDisk.contains(key)) {
                result = settingsOnDisk.getInt(key, defaultValue);
                settingsOnMemory.put(key, result);
            }
        } catch (NullPointerException e) {
            logger.e("Given key/value is null.");
            e.printStackTrace();
        }
        return result;
    }

    public long getLong(String key, long defaultValue) {
        long result = defaultValue;
        try {
            if (settingsOnMemory.containsKey(key)) {
                result = (Long) settingsOnMemory.get(key);
            } else if (settingsOnDisk.contains(key)) {
                result = settingsOnDisk.getLong(key, defaultValue);
                settingsOnMemory.put(key, result);
            }
        } catch (NullPointerException e) {
            logger.e("Given key/value is null.");
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Memory changes only after the disk commit succeeds, so a failed commit leaves both layers on
     * the old value. A null value is rejected by the Hashtable inside put, which then returns
     * false.
     */
    public boolean putString(String key, String value) {
        SharedPreferences.Editor diskEditor = settingsOnDisk.edit();
        diskEditor.putString(key, value);
        if (diskEditor.commit())
            return put(key, value);
        return false;
    }

    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor diskEditor = settingsOnDisk.edit();
        diskEditor.putBoolean(key, value);
        if (diskEditor.commit())
            return put(key, value);
        return false;
    }

    public boolean putInt(String key, int value) {
        SharedPreferences.Editor diskEditor = settingsOnDisk.edit();
        diskEditor.putInt(key, value);
        if (diskEditor.commit())
            return put(key, value);
        return false;
    }

    public boolean putLong(String key, long value) {
        SharedPreferences.Editor diskEditor = settingsOnDisk.edit();
        diskEditor.putLong(key, value);
        if (diskEditor.commit())
            return put(key, value);
        return false;
    }

    /**
     * Returns true only when the key was cached in memory; a key absent from memory gives false
     * even after a successful disk commit.
     */
    public boolean remove(String key) {
        SharedPreferences.Editor diskEditor = settingsOnDisk.edit();
        diskEditor.remove(key);
        if (diskEditor.commit()) {
            if (settingsOnMemory == null)
                return false;
            if (settingsOnMemory.containsKey(key)) {
                settingsOnMemory.remove(key);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Empties the scalar store only; the lists in ListCache and their in-memory sets are kept.
     */
    public boolean clear() {
        SharedPreferences.Editor diskEditor = settingsOnDisk.edit();
        diskEditor.clear();
        if (diskEditor.commit()) {
            if (settingsOnMemory == null)
                return false;
            settingsOnMemory.clear();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void loadPreferencesToMemory() {
        Map<String, Object> localMap = (HashMap<String, Object>) settingsOnDisk.getAll();
        settingsOnMemory.putAll(localMap);
    }

    @SuppressWarnings("unchecked")
    private void loadListPreferencesToMemory() {
        Map<String, String> listCacheMap = (Map<String, String>) settingsListOnDisk.getAll();
        for (String key : listCacheMap.keySet()) {
            String value = listCacheMap.get(key);
            Set<String> localSet = new HashSet<String>();
            // An empty stored string becomes an empty set rather than a set holding one empty
            // member, which split would give. For example a#;!b loads as {a, b}.
            if (value.length() > 0) {
                localSet.addAll(Arrays.asList(value.split(DELIMETER)));
            }
            settingsListOnMemory.put(key, localSet);
        }
    }

    /**
     * Reports false when initialize has not created the map yet, or when the Hashtable rejects a
     * null key or value.
     */
    private boolean put(String key, Object value) {
        if (settingsOnMemory == null) {
            return false;
        }
        try {
            settingsOnMemory.put(key, value);
            return true;
        } catch (NullPointerException e) {
            logger.e("Given key/value is null.");
            logger.e(Utils.getStackTrace(e));
            return false;
        }
    }

    /**
     * Expects lazyInitSettingsList to have created the set first; an unknown key would throw
     * NullPointerException here.
     */
    private void putIntoSet(String listKey, String value) {
        settingsListOnMemory.get(listKey).add(value);
    }

    /**
     * The whole set is rewritten on every call. It is added in memory first, then persisted, and
     * the in-memory add is undone if the commit fails, unless the value was in the list already.
     */
    public boolean putToList(String listKey, String value) {
        if (listKey == null || value == null)
            return false;
        lazyInitSettingsList(listKey);

        // A duplicate value leaves the HashSet unchanged but still rewrites the set on disk and
        // returns true on success.
        boolean alreadyInList = existInList(listKey, value);
        putIntoSet(listKey, value);

        SharedPreferences.Editor diskEditor = settingsListOnDisk.edit();
        diskEditor.putString(listKey, convertSetToString(settingsListOnMemory.get(listKey)));
        if (!diskEditor.commit()) {
            if (!alreadyInList) {
                removeFromList(listKey, value);
            }
            return false;
        }

        return true;
    }

    /**
     * Appends each member followed by the delimiter, then cuts at the last delimiter to drop the
     * trailing one. {a, b} becomes a#;!b#;! and is cut at index 5 to a#;!b. An empty set gives
     * lastIndexOf -1, clamped to 0, so the result is empty. Member order follows HashSet
     * iteration.
     */
    private String convertSetToString(final Set<String> setToConvert) {
        initStringBuilder();
        for (String data : setToConvert)
            stringBuilder.append(data).append(DELIMETER);

        int lastIndexOfDelimeter = stringBuilder.lastIndexOf(DELIMETER);
        return stringBuilder.substring(0, Math.max(lastIndexOfDelimeter, 0));
    }

    private void initStringBuilder() {
        if (stringBuilder == null)
            stringBuilder = new StringBuilder();
        else
            stringBuilder.delete(0, stringBuilder.length()); // Setting length
        // to 0.
    }

    private void lazyInitSettingsList(String listKey) {
        if (!settingsListOnMemory.containsKey(listKey))
            settingsListOnMemory.put(listKey, new HashSet<String>());
    }

    public boolean existInList(String mapName, String value) {
        if (mapName == null || value == null)
            return false;
        if (settingsListOnMemory.containsKey(mapName))
            return settingsListOnMemory.get(mapName).contains(value);

        return false;
    }

    /**
     * Returns the live cached set, not a copy, so changes made through it alter memory without
     * being persisted; an unknown list gives null.
     */
    public Set<String> getList(String mapName) {
        if (mapName == null)
            return null;
        return settingsListOnMemory.get(mapName);
    }

    /**
     * Removes the value in memory first, rewrites the whole set, and puts the value back if the
     * commit fails. A value not in the list returns false with no disk write.
     */
    public boolean removeFromList(String listKey, String value) {
        if (listKey == null || value == null)
            return false;
        if (existInList(listKey, value)) {
            settingsListOnMemory.get(listKey).remove(value);
            SharedPreferences.Editor diskEditor = settingsListOnDisk.edit();
            diskEditor.putString(listKey, convertSetToString(settingsListOnMemory.get(listKey)));
            if (diskEditor.commit())
                return true;
            else
                settingsListOnMemory.get(listKey).add(value);
            return false;
        }
        return false;
    }

    /**
     * Swaps the backing store without reloading the in-memory maps. Those keep the values from the
     * last initialize, or stay null if it never ran.
     */
    public void setSettingsOnDisk(SharedPreferences settingsOnDisk) {
        this.settingsOnDisk = settingsOnDisk;
    }

    public void setSettingsListOnDisk(SharedPreferences settingsListOnDisk) {
        this.settingsListOnDisk = settingsListOnDisk;
    }

}
