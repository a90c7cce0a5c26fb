package net.renroria.mobile.android.localization;

import java.util.List;

public interface LanguageManager {

	/**
	 * Preferences key under which the chosen language key is stored. LanguageManagerImpl reads it
	 * in initialize() and writes it whenever the preferred language actually changes.
	 */
	public final static String PREFERRED_LANGUAGE_KEY = "PREFERRED_LANGUAGE";
	/**
	 * Language key that initialize() falls back to when no preference has been stored yet.
	 */
	public final static String DEFAULT_LANGUAGE = "en";

	/**
	 * Initializes the language manager with the passed language keys and loads the stored preferred language key.
	 * 
	 * Initialization of LanguageManager does NOT initialize the localization manager with that language.
	 * You should call setPreferredLanguage() after initialize() to load the actual language.
	 * 
	 * @param languageKeys language keys like en, es, be etc.
	 */
	public void initialize(final String[] languageKeys);
	
	/**
	 * Changes preferred language to given language index.
	 * @param languageIndex index of the language. (like 0, 1, 2...)
	 * @return true if successfully set, false if it already is the preferred language and loaded.
	 */
	public boolean setPreferredLanguage(final int languageIndex);
	
	/**
	 * Changes preferred language to given language
	 * @param language String value of the language (like en, fi, it...)
	 * @return true if successfully set, false if it already is the preferred language and loaded.
	 */
	public boolean setPreferredLanguage(final String language);
	
	/** @return Available language names. */
	public List<String> getAvailableLanguageNames();

	/** @return Preferred language key. */
	public String getPreferredLanguage();
	
	/** @return Preferred language index. */
	public int getPreferredLanguageIndex();
	
	/** @return Preferred language name. */
	public String getPreferredLanguageName();	
}
