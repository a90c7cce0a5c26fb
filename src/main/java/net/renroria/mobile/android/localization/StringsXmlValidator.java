/*
 * Checks a set of strings.xml files against one original file. Each file is parsed with DOM into
 * its "string" nodes, and every file gets lists of empty and duplicate names. Each other file also
 * gets the names missing from or extra to the original, and the names whose %s or %d counts differ
 * from the original. Results go into a StringsXmlValidationResult keyed by file path, with empty
 * lists dropped, and its toString renders a report. A file that fails to parse is recorded as
 * fatal instead, and a fatal original stops the run.
 */
package net.renroria.mobile.android.localization;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.renroria.mobile.android.common.util.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** This class is used for checking string xml files. */
public class StringsXmlValidator {

	/**
	 * Each map goes from a file path, as passed in, to the names found wrong in that file; after
	 * getValidationResult only paths with at least one name remain.
	 */
	public static class StringsXmlValidationResult {
		
		protected Map<String, List<String>> missingKeys = new HashMap<String, List<String>>();
		protected Map<String, List<String>> extraKeys = new HashMap<String, List<String>>();
		protected Map<String, List<String>> duplicateKeys = new HashMap<String, List<String>>();
		protected Map<String, List<String>> faultyKeys = new HashMap<String, List<String>>();
		protected Map<String, List<String>> emptyKeys = new HashMap<String, List<String>>();
		
		/**
		 * Holds the path of the original file when it could not be parsed; fatalErrorOtherList
		 * holds the paths of the other files that could not be parsed.
		 */
		protected String fatalErrorOriginal = null;
		protected List<String> fatalErrorOtherList = new ArrayList<String>();
		
		public Map<String, List<String>> getMissingKeys() {
			return missingKeys;
		}
		public Map<String, List<String>> getExtraKeys() {
			return extraKeys;
		}
		public Map<String, List<String>> getDuplicateKeys() {
			return duplicateKeys;
		}
		public Map<String, List<String>> getFaultyKeys() {
			return faultyKeys;
		}
		public Map<String, List<String>> getEmptyKeys() {
			return emptyKeys;
		}

		public boolean hasMissingKeys() {
			return !Utils.mapIsNullOrEmpty(missingKeys);
		}
		
		public boolean hasExtraKeys() {
			return !Utils.mapIsNullOrEmpty(extraKeys);
		}
		
		public boolean hasDuplicateKeys() {
			return !Utils.mapIsNullOrEmpty(duplicateKeys);
		}
		
		public boolean hasFaultyKeys() {
			return !Utils.mapIsNullOrEmpty(faultyKeys);
		}
		
		public boolean hasEmptyKeys() {
			return !Utils.mapIsNullOrEmpty(emptyKeys);
		}
		
		public boolean hasFatalError() {
			return (!Utils.stringIsNullOrEmpty(fatalErrorOriginal) || !Utils.collectionIsNullOrEmpty(fatalErrorOtherList));
		}
		
		public boolean hasAnyError() {
			return (hasMissingKeys() || hasExtraKeys() || hasDuplicateKeys() || hasFaultyKeys() || hasEmptyKeys() || hasFatalError());
		}
		
		protected static void addItem(Map<String, List<String>> map, String key, String value) {
			if (map == null) {
				map = new HashMap<String, List<String>>();
			}
			
			if (map.containsKey(key)) {
				map.get(key).add(value);
			}
			else {
				List<String> newVal = new ArrayList<String>();
				newVal.add(value);
				map.put(key, newVal);
			}
		}
		
		/**
		 * Returns "" when no file has entries, so toString adds only the separating newline for
		 * that category. Otherwise the header is followed by one block per file: a blank line, the
		 * path with the title, then one "descriptor name" line per entry, e.g. "missing:
		 * app_name".
		 */
		private static String getErrorString(String header, String title, String descriptor, Map<String, List<String>> errorMap) {
			if (Utils.mapIsNullOrEmpty(errorMap) || mapValuesAreEmpty(errorMap)) {
				return "";
			}
			
			StringBuffer resultBuffer = new StringBuffer();
			resultBuffer.append(header).append("\n");
			for (String key : errorMap.keySet()) {
				List<String> value = errorMap.get(key);
				if (Utils.collectionIsNullOrEmpty(value)) {
					// No values are found for the error in this language.
					continue;
				}
				
				resultBuffer.append("\n").append(key).append(title).append("\n");
				for (String keyInError : value) {
					resultBuffer.append(descriptor).append(" ").append(keyInError).append("\n");
				}
			}
			
			return resultBuffer.toString();
		}
		
		/**
		 * True when every file's list is null or empty, which getErrorString treats as nothing to
		 * report.
		 */
		private static boolean mapValuesAreEmpty(Map<String, List<String>> map) {
			if (map == null) {
				return true;
			}
			
			for (String key : map.keySet()) {
				if (!Utils.collectionIsNullOrEmpty(map.get(key))) {
					return false;
				}
			}
			
			return true;
		}
		
		@Override
		public String toString() {
			// A fatal error replaces the whole report. An unparsable original is reported on its
			// own, and unparsable other files hide any key errors found in the files that did
			// parse.
			if (fatalErrorOriginal != null) {
				return "FATAL ERROR! Could not parse original file: " + fatalErrorOriginal;
			}
			else if (!Utils.collectionIsNullOrEmpty(fatalErrorOtherList)) {
				StringBuffer resultBuffer = new StringBuffer();
				resultBuffer.append("FATAL ERROR! Could not parse these other file(s): ");
				for (String fatalErrorFile : fatalErrorOtherList) {
					resultBuffer.append("\"").append(fatalErrorFile).append("\" ");
				}
				return resultBuffer.toString();
			}
			
			StringBuffer resultBuffer = new StringBuffer();
			
			resultBuffer.append(getErrorString(">>> Missing keys <<<", " has following items missing:", "missing:", missingKeys)).append("\n")
						.append(getErrorString(">>> Extra Keys <<<", " has following extra items:", "extra:", extraKeys)).append("\n")
						.append(getErrorString(">>> Empty Keys <<<", " has following empty keys:", "empty:", emptyKeys)).append("\n")
						.append(getErrorString(">>> Duplicate Keys <<<", " has following duplicated items:", "duplicate:", duplicateKeys)).append("\n")
						.append(getErrorString(">>> Faulty Keys <<<", " has following faulty keys:", "faulty:", faultyKeys));
			
			return resultBuffer.toString();
		}
	}
	
	private static final String XML_ATTRIBUTE_NAME = "name";
	/**
	 * Only these two placeholder strings are counted when a translation is compared with the
	 * original.
	 */
	private static final List<String> XML_PARAM_COUNT_STRINGS = Arrays.asList(new String [] { "%s", "%d" });
	private static final String XML_NODE_TAG = "string";

	public static StringsXmlValidationResult getValidationResult(String sourceDirectory, String originalXml, List<String> languageXmlsList) {
		// Passing a null exception list means every absent or extra name is reported.
		return getValidationResult(sourceDirectory, originalXml, languageXmlsList, null);
	}
	
	/**
	 * @param originalXml Path of the original string resource, relative to sourceDirectory.
	 * @param languageXmlsList the list of the paths to the other language xmls, relative to sourceDirectory.
	 * @return the validation result; its maps only hold files with errors.
	 */
	public static StringsXmlValidationResult getValidationResult(String sourceDirectory, String originalXml, List<String> languageXmlsList,
			List<String> keysExceptionList) {
		// Paths are joined by plain concatenation, so sourceDirectory must end with a separator,
		// as in "res/" + "strings.xml". The result maps use the path without the directory.
		StringsXmlValidationResult result = new StringsXmlValidationResult();
		
		// Read the original XML file.
		NodeList originalNodeList = getStringNodes(sourceDirectory + originalXml);
		
		if (originalNodeList == null) {
			// We were not able to read original XML file! Mark this as fatal error and return.
			result.fatalErrorOriginal = originalXml;
			// With no original there is nothing to compare against, so the other files are not
			// parsed at all.
			return result;
		}
		
		// Actions done for original XML
		result.emptyKeys.put(originalXml, getEmptyKeys(originalNodeList));
		result.duplicateKeys.put(originalXml, getDuplicateKeys(originalNodeList));
		
		// Counts are taken from the original only; each translation is later measured against
		// them.
		Map<String, SortedMap<String, Integer>> paramCountMap = getParameterCountsMap(originalNodeList, XML_PARAM_COUNT_STRINGS);
		
		// Do comparisons between original and other XMLs. Do checks for all keys.
		for (String otherXmlName : languageXmlsList) {
			NodeList otherNodeList = getStringNodes(sourceDirectory + otherXmlName);
			if (otherNodeList == null)  {
				// We were not able to parse the other XML file!
				result.fatalErrorOtherList.add(otherXmlName);
				// A parse failure in one other file does not stop the loop, so the remaining files
				// are still checked.
				continue;
			}
			
			// Actions done for other XMLs
			result.emptyKeys.put(otherXmlName, getEmptyKeys(otherNodeList));
			result.duplicateKeys.put(otherXmlName, getDuplicateKeys(otherNodeList));
			
			// Missing and extra names are computed only for the other files, each relative to the
			// original.
			result.missingKeys.put(otherXmlName, getMissingKeys(originalNodeList, otherNodeList, keysExceptionList));
			result.extraKeys.put(otherXmlName, getExtraKeys(originalNodeList, otherNodeList, keysExceptionList));
			
			// See if there are inconsistencies about format counts, like if there are not enough '%s'
			// arguments etc.
			result.faultyKeys.put(otherXmlName, getFaultyKeys(otherNodeList, paramCountMap));
		}
		
		// Every parsed file got a list in each category, even an empty one, and the has* methods
		// test only whether a map is empty, so this pruning keeps them and the report limited to
		// real errors.
		removeEmptyMapItems(result);
		return result;
	}
	
	private static void removeEmptyMapItems(StringsXmlValidationResult result) {
		// If we don't remove empty keys from result maps, toString() method will print garbage-ish info.
		removeEmptyValuedKeysInMap(result.missingKeys);
		removeEmptyValuedKeysInMap(result.extraKeys);
		removeEmptyValuedKeysInMap(result.duplicateKeys);
		removeEmptyValuedKeysInMap(result.faultyKeys);
		removeEmptyValuedKeysInMap(result.emptyKeys);
	}
	
	/**
	 * Removes entries whose list is null or empty, going through the iterator so that the map can
	 * change while it is walked.
	 */
	private synchronized static void removeEmptyValuedKeysInMap(Map<String, List<String>> map) {
		Iterator<Map.Entry<String, List<String>>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<String>> entry = iter.next();
			if (Utils.collectionIsNullOrEmpty(entry.getValue())) {
				iter.remove();
			}
		}
	}
	
	// Keeps the parser from resolving external entities and DTDs.
	private static void disableExternalEntities(DocumentBuilderFactory docBuilderFactory) throws ParserConfigurationException {
		// setFeature throws ParserConfigurationException when the factory does not support a
		// feature; getStringNodes then returns null, and the file is treated as unparsable.
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		docBuilderFactory.setExpandEntityReferences(false);
	}
	
	protected static NodeList getStringNodes(String stringsXmlFile) {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			disableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new File(stringsXmlFile));
			// getElementsByTagName returns every "string" element at any depth, in document order.
			return doc.getElementsByTagName(XML_NODE_TAG);
		}
		catch (Exception e) {
			// Any failure, from a missing file to malformed XML, becomes null, which
			// getValidationResult records as a fatal error for that file.
			return null;
		}
	}
	
	protected static NodeList getStringNodesFromXmlString(String xmlString) {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			disableExternalEntities(docBuilderFactory);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// Works like getStringNodes but reads XML held in memory, and also returns null on any
			// failure.
			Document doc = docBuilder.parse(new InputSource(new StringReader(xmlString)));
			return doc.getElementsByTagName(XML_NODE_TAG);
		}
		catch (Exception e) {
			return null;
		}
	}

	protected static List<String> getMissingKeys(NodeList original, NodeList other, List<String> exceptionList) {
		List<String> missingKeys = new ArrayList<String>();
		List<String> otherKeys = new ArrayList<String>();
		for (int i = 0; i < other.getLength(); i++) {
			String key = getKeyOfNode(other, i);
			if (!Utils.stringIsNullOrEmpty(key)) {
				otherKeys.add(key);
			}
		}

		// Sorting lets each original name be found by binary search.
		String[] sortedOtherKeys = new String[otherKeys.size()];
		otherKeys.toArray(sortedOtherKeys);
		Arrays.sort(sortedOtherKeys);

		for (int i = 0; i < original.getLength(); i++) {
			String originalName = getKeyOfNode(original, i);
			if (!Utils.stringIsNullOrEmpty(originalName)) {
				// For example, original names a, b, c and other names a, c give [b]. A name that
				// repeats in the original and is absent from the other is added once for each
				// occurrence.
				if (Arrays.binarySearch(sortedOtherKeys, originalName) < 0) {
					// This means we couldn't find the key of original in other xmls. 
					if (exceptionList == null) {
						missingKeys.add(originalName);
					}
					else if (!exceptionList.contains(originalName)) {
						missingKeys.add(originalName);
					}
				}
			}
		}

		return missingKeys;
	}

	protected static List<String> getExtraKeys(NodeList original, NodeList other, List<String> keysExceptionList)
	{
		// Extra keys are the keys of the other xml that are missing from the original, so the parameters are reversed.
		return getMissingKeys(other, original, keysExceptionList);
	}

	/**
	 * Builds, for each placeholder string, a sorted map from string name to that placeholder's
	 * count in the node's value. For "%d x %d" the name gets 2 under "%d" and 0 under "%s". A name
	 * that repeats keeps the count from its last occurrence, and nodes without a name are skipped.
	 */
	protected static Map<String, SortedMap<String, Integer>> getParameterCountsMap(NodeList nodeList, List<String> parameters) {
		Map<String, SortedMap<String, Integer>> countMap = new HashMap<String, SortedMap<String,Integer>>();
		for (String param : parameters) {
			countMap.put(param, new TreeMap<String, Integer>());
		}

		for (int i = 0; i < nodeList.getLength(); i++) {
			String key = getKeyOfNode(nodeList, i);
			String value = getValueOfNode(nodeList, i);
			
			if (!Utils.stringIsNullOrEmpty(key)) {
				for (String paramKey : countMap.keySet()) {
					countMap.get(paramKey).put(key, Utils.substringCountInString(value, paramKey));
				}
			}
		}
		
		return countMap;
	}

	protected static List<String> getFaultyKeys(NodeList nodeList, Map<String, SortedMap<String, Integer>> paramCountMap) {
		List<String> faultyKeys = new ArrayList<String>();

		for (int i = 0; i < nodeList.getLength(); i++) {
			String key = getKeyOfNode(nodeList, i);
			
			// A node without a name attribute, or with name="", is reported by its 1-based
			// position among the string nodes, since it has no name to list.
			if (key == null) {
				faultyKeys.add(new StringBuilder("name attribute could not be found in string node #").append(i + 1).toString());
				continue;
			}
			else if (key.length() < 1) {
				faultyKeys.add(new StringBuilder("Empty name attribute detected in string node #").append(i + 1).toString());
				continue;
			}
			
			for (String paramKey : paramCountMap.keySet()) {
				int paramNumber = Utils.substringCountInString(getValueOfNode(nodeList, i), paramKey);

				// Names absent from the original are skipped here, because getExtraKeys reports
				// them. For example, an original "%d x %d" against a translation "%d" differs
				// under "%d", so the name is listed, and only once even if both placeholders
				// differ.
				if (paramCountMap.get(paramKey).containsKey(key) && paramCountMap.get(paramKey).get(key) != paramNumber) {
					if (!faultyKeys.contains(key))
						faultyKeys.add(key);
				}
			}
		}

		return faultyKeys;
	}

	protected static List<String> getEmptyKeys(NodeList nodeList) {
		List<String> emptyKeys = new ArrayList<String>();

		for (int i = 0; i < nodeList.getLength(); i++) {
			// getValueOfNode gives "" for a node with no children. DOM gives null when the first
			// child is an element, so a string that begins with a tag also counts as empty.
			if (Utils.stringIsNullOrEmpty(getValueOfNode(nodeList, i))) {
				String key = getKeyOfNode(nodeList, i);
				// Nameless empty nodes are not listed, since they have no name to report.
				if (!Utils.stringIsNullOrEmpty(key)) {
					emptyKeys.add(getKeyOfNode(nodeList, i));
				}
			}
		}

		return emptyKeys;
	}

	protected static List<String> getDuplicateKeys(NodeList nodeList) {
		List<String> duplicateKeys = new ArrayList<String>();
		Set<String> keySet = new HashSet<String>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			String key =  getKeyOfNode(nodeList, i);
			if (!Utils.stringIsNullOrEmpty(key)) {
				// For example, names a, b, a, a give [a]; the containment check keeps a name
				// listed once, however often it repeats.
				if (keySet.contains(key) && !duplicateKeys.contains(key)) {
					duplicateKeys.add(key);
				}
				else {
					keySet.add(key);
				}
			}
		}

		return duplicateKeys;
	}

	protected static String getKeyOfNode(NodeList nodeList, int index) {
		try {
			// Returns null when the node has no name attribute, because getNamedItem yields null,
			// the chained call then throws, and the catch turns that into null. A name=""
			// attribute gives "".
			return nodeList.item(index).getAttributes().getNamedItem(XML_ATTRIBUTE_NAME).getNodeValue();
		}
		catch (Exception ex) {
			return null;
		}
	}

	protected static String getValueOfNode(NodeList nodeList, int index) {
		try {
			// Only the first child's value is read. For "a <b>%s</b>", that is just "a ", so
			// placeholders after a nested element are not counted. A node with no child gives "",
			// which counts 0 placeholders.
			return nodeList.item(index).getFirstChild().getNodeValue();
		}
		catch (Exception ex) {
			return "";
		}
	}

}
