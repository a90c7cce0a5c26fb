package net.renroria.mobile.android.localization;

import java.util.Locale;

/**
 * I am responsible for providing localized versions of strings.
 *
 */
public interface LocalizationManager {
	
	/** 
	 * Initializes the LocalizationManager with the given locale
	 */
	public void initialize(final Locale locale);
	
	/**
	 * @return The actual Localized string if any, null otherwise.
	 */
	public String getString(final String key);
	
	/**
	 * @return The actual Localized formatted string if any, null otherwise.
	 */
	public String getString(final String key, Object... args);
	
}
