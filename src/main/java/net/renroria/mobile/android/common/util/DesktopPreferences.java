/*
 * Keeps preferences in memory only, in two Hashtables: settings holds typed single values and
 * settingsListCacheMap holds named sets of strings. initialize creates both maps, must run first,
 * and discards everything stored before it. Until it runs, the single-value methods fall back to
 * defaults or false, while the list methods use the null map directly.
 */
package net.renroria.mobile.android.common.util;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class DesktopPreferences implements PreferencesInterface {

    private Map<String, Object> settings;
    private Map<String, Set<String>> settingsListCacheMap;

    private Logger logger;

    @Inject
    public DesktopPreferences(Logger logger) {
        this.logger = logger;
    }

    public void initialize() {
        settings = new Hashtable<String, Object>();
        settingsListCacheMap = new Hashtable<String, Set<String>>();
    }

    public String getString(String key, String defaultValue) {
        if (settings == null) {
            return defaultValue;
        }

        if (settings.containsKey(key)) {
            // Values are stored as Objects and cast back, so reading with a different type than
            // was written throws; putInt("a", 5) followed by getLong("a", 0) fails casting Integer
            // to Long.
            return (String) settings.get(key);
        } else {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (settings == null) {
            return defaultValue;
        }

        if (settings.containsKey(key)) {
            return (Boolean) settings.get(key);
        } else {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        if (settings == null) {
            return defaultValue;
        }

        if (settings.containsKey(key)) {
            return (Integer) settings.get(key);
        } else {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        if (settings == null) {
            return defaultValue;
        }

        if (settings.containsKey(key)) {
            return (Long) settings.get(key);
        } else {
            return defaultValue;
        }
    }

    public boolean putString(String key, String value) {
        return put(key, value);
    }

    public boolean putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public boolean putInt(String key, int value) {
        return put(key, value);
    }

    public boolean putLong(String key, long value) {
        return put(key, value);
    }

    public boolean remove(String key) {
        if (settings == null) {
            return false;
        }

        if (settings.containsKey(key)) {
            settings.remove(key);
            return true;
        } else {
            return false;
        }

    }

    public boolean clear() {
        if (settings == null) {
            return false;
        }

        // Only single values are cleared; the lists in settingsListCacheMap are kept.
        settings.clear();
        return true;
    }

    private boolean put(String key, Object value) {
        if (settings == null) {
            return false;
        }

        // Hashtable throws NullPointerException for a null key or value, and that becomes a false
        // result here. The getters and remove do not catch it, so a null key throws there.
        try {
            settings.put(key, value);
            return true;
        } catch (NullPointerException e) {
            logger.e(NULL_EXCEPTION_MESSAGE);
            logger.e(Utils.getStackTrace(e));
            return false;
        }
    }

    public boolean putToList(String listKey, String object) {
        try {
            // Before initialize the map is null, and the NullPointerException is caught below as a
            // false result. The set ignores duplicates, so adding a string that is already present
            // still returns true.
            if (!settingsListCacheMap.containsKey(listKey)) {
                settingsListCacheMap.put(listKey, new HashSet<String>());
            }
            settingsListCacheMap.get(listKey).add(object);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean existInList(String listKey, String object) {
        if (settingsListCacheMap.containsKey(listKey)) {
            return settingsListCacheMap.get(listKey).contains(object);
        } else {
            return false;
        }
    }

    public Set<String> getList(String listKey) {
        // Returns the live set, so the caller's changes show up in later calls; an unknown list
        // gives null.
        return settingsListCacheMap.get(listKey);
    }

    public boolean removeFromList(String listKey, String value) {
        if (settingsListCacheMap.containsKey(listKey)) {
            return settingsListCacheMap.get(listKey).remove(value);
        } else {
            return false;
        }
    }
}
