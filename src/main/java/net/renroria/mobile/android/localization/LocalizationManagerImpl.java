package net.renroria.mobile.android.localization;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 *   This class lets you read the strings.xml values and fill in the parameter values.
 *   The xmls must be in the format of
 *   <string name="some_id">the border is typically <b>%d x %d</b></string>
 *   
 *   then
 *   getString("some_id", 50, 80);
 *   will return "the border is typically <b>50 x 80</b>"
 */

public class LocalizationManagerImpl implements LocalizationManager {
	/**
	 * Used when no language-specific file exists. For example, locale "fi" first tries
	 * strings/strings-fi.xml and falls back to this path.
	 */
	private static final String DEFAULT_FILE_PATH = "strings/strings.xml";
	
	// Null until initialize() is called.
	private Map<String, String> stringMap = null;
	private final Files fileModule;
	private final Logger logger;

	public LocalizationManagerImpl(Files fileModule, Logger logger) {
		this.fileModule = fileModule;
		this.logger = logger;
	}
	
	/**
	 * @return null if not found.
	 */
	@Override
	public String getString(final String key) {
		String result = null;
		if (stringMap != null) {
			result = stringMap.get(key);
			if (result != null) {
				// Escaped "\n" sequences in the xml are converted to the platform line separator.
				result = result.replace("\\n", String.format("%n"));
			}
		}
		return result;
	}
	
	@Override
	public String getString(final String key, Object ... args) {
		final String rawString = getString(key);
		if (rawString == null) {
			return null;
		}

		// Uses java.util.Formatter syntax. Too few args for the placeholders throw
		// MissingFormatArgumentException, and extra args are ignored.
		return String.format(rawString, args);
	}

	@Override
	public void initialize(Locale locale) {
		// The old map is replaced before parsing. If reading or parsing fails, only the strings
		// read before the error are kept, and getString() returns null for the rest.
		stringMap = new HashMap<String, String>();

		String language = locale.getLanguage();
		String filePath = "strings/strings-" + language + ".xml";
		FileHandle fileHandle = fileModule.internal(filePath);
		if (!fileHandle.exists()) {
			fileHandle = fileModule.internal(DEFAULT_FILE_PATH);
		}

		try (InputStream in = fileHandle.read()) {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = parserFactory.newPullParser();
			// A null encoding lets the parser detect it from the document.
			xpp.setInput(in, null);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName();
					if (tagName.equals("string")) {
						// A later string with the same name overwrites an earlier one.
						stringMap.put(xpp.getAttributeValue(null, "name"), readInnerText(xpp));
					}
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			logger.e("Failed to parse strings file.", e);
		} catch (IOException e) {
			logger.e("Failed to read strings file.", e);
		}
	}

	/**
	 * Reads the content of the current element up to its end tag, keeping inner tags such as
	 * <b>...</b> as text.
	 */
	private String readInnerText(XmlPullParser xpp) throws XmlPullParserException, IOException {
		StringBuilder text = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int eventType = xpp.next();
			if (eventType == XmlPullParser.START_TAG) {
				depth++;
				text.append('<').append(xpp.getName());
				for (int i = 0; i < xpp.getAttributeCount(); i++) {
					text.append(' ').append(xpp.getAttributeName(i)).append("=\"").append(xpp.getAttributeValue(i)).append('"');
				}
				text.append('>');
			} else if (eventType == XmlPullParser.END_TAG) {
				depth--;
				if (depth > 0) {
					text.append("</").append(xpp.getName()).append('>');
				}
			} else if (eventType == XmlPullParser.TEXT) {
				text.append(xpp.getText());
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of document in a string element");
			}
		}
		return text.toString();
	}

}
