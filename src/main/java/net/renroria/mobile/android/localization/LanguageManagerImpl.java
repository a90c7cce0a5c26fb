/*
 * Keeps the supported language keys, their display names and the chosen language, and applies a
 * choice by reinitializing the LocalizationManager with that locale and storing the key in
 * preferences. initialize must run first, because every lookup reads languageKeys. A later
 * setPreferredLanguage call then loads the language; the int overload maps an index to a key and
 * delegates to the String overload.
 */
package net.renroria.mobile.android.localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;

public class LanguageManagerImpl implements LanguageManager {

	private List<String> availableLanguageNames = new ArrayList<String>();
	private LocalizationManager localizationManager;
	private String preferredLanguage;
	/**
	 * Set to false by initialize, so the first setPreferredLanguage call always loads, even when
	 * it repeats the stored key.
	 */
	private boolean preferredLanguageLoaded;
	private String[] languageKeys;
	private PreferencesInterface preferences;

	@Inject
	public LanguageManagerImpl(LocalizationManager localizationManager, PreferencesInterface preferences) {
		this.localizationManager = localizationManager;
		this.preferences = preferences;
	}

	public void initialize(String[] languageKeys) {
		this.languageKeys = languageKeys;
		availableLanguageNames.clear();
		for (String key : languageKeys) {
			// Each display name is fetched by using the language key itself, such as "fi", as a
			// string key, in whatever locale the LocalizationManager holds at this moment.
			availableLanguageNames.add(localizationManager.getString(key));
		}
		preferredLanguage = preferences.getString(LanguageManager.PREFERRED_LANGUAGE_KEY, LanguageManager.DEFAULT_LANGUAGE);
		preferredLanguageLoaded = false;
	}

	public String getPreferredLanguage() {
		return preferredLanguage;
	}

	public boolean setPreferredLanguage(String language) {
		if (getLanguageIndex(language) < 0)
			throw new RuntimeException("language " + language + " is not supported.");

		// Setting the current language again reloads nothing and writes nothing, except the first
		// time after initialize(), which loads the stored language.
		if (preferredLanguageLoaded && preferredLanguage.equals(language)) {
			return false;
		}

		preferredLanguage = language;
		preferredLanguageLoaded = true;
		localizationManager.initialize(new Locale(language));
		preferences.putString(LanguageManager.PREFERRED_LANGUAGE_KEY, preferredLanguage);

		return true;
	}

	public boolean setPreferredLanguage(int languageIndex) {
		// An index outside languageKeys throws ArrayIndexOutOfBoundsException before any state
		// changes.
		final String newLanguage = languageKeys[languageIndex];
		if (preferredLanguageLoaded && newLanguage.equals(preferredLanguage)) {
			return false;
		}

		return setPreferredLanguage(newLanguage);
	}

	public List<String> getAvailableLanguageNames() {
		return availableLanguageNames;
	}

	int getLanguageIndex(String language) {
		for (int i = 0; i < languageKeys.length; i++) {
			if (languageKeys[i].equals(language)) {
				return i;
			}
		}
		return -1;
	}

	public int getPreferredLanguageIndex() {
		return getLanguageIndex(preferredLanguage);
	}
	
	/**
	 * Null when the preferred language is not among the language keys.
	 */
	public String getPreferredLanguageName() {
		int index = getPreferredLanguageIndex();
		// The index also fits availableLanguageNames, because initialize filled that list in
		// languageKeys order.
		return index < 0 ? null : availableLanguageNames.get(index);
	}

	String[] getLanguageKeys() {
		// Returns a copy, so callers cannot change the keys that index lookups use.
		String[] result = new String[languageKeys.length];
		System.arraycopy(languageKeys, 0, result, 0, languageKeys.length);

		return result;
	}

	LocalizationManager getLocalizationManager() {
		return localizationManager;
	}

}
