/*
 * Meets the secure-preferences contract by handing every call to a private DesktopPreferences, so
 * values are kept as plain text in memory and nothing is encrypted. initialize must be called
 * first; before it, reads give the default and writes and removals return false.
 */
package net.renroria.mobile.android.common.util;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class DesktopSecurePreferences implements SecurePreferencesInterface {

    private DesktopPreferences desktopPreferences;

    @Inject
    public DesktopSecurePreferences(Logger logger) {
        desktopPreferences = new DesktopPreferences(logger);
    }

    public void initialize() {
        desktopPreferences.initialize();
    }

    public String getString(String key, String defaultValue) {
        return desktopPreferences.getString(key, defaultValue);
    }

    public boolean putString(String key, String value) {
        return desktopPreferences.putString(key, value);
    }

    public boolean remove(String key) {
        return desktopPreferences.remove(key);
    }

    public boolean clear() {
        return desktopPreferences.clear();
    }
}
