/*
 * Static string helpers for display. They cover chip amounts with M/B suffixes and dot grouping,
 * prices with fixed separators, name shortening, word wrapping, MD5 hex digests, email checks,
 * joining and URL size rewriting. The public chip formatters funnel into the private formatChips,
 * which hands plain amounts above 1000 to formatChipsWithDot. The shared decimalFormatSymbols
 * object, altered once in the static block, sets the separators both for prices and for
 * dot-grouped chips when no locale is given.
 */
package net.renroria.mobile.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class TextUtils {
    /**
     * Names are split only on spaces; tabs and other whitespace stay inside tokens.
     */
    private static String SHORT_NAME_DELIMITER = " ";

    private static final String CONST_DOLAR = "$";

    /**
     * This object is declared before the static block, so it already exists when the block
     * overwrites its separators. The default locale then only supplies the other symbols.
     */
    private static final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());

    public static final DecimalFormat decimalFormatForPrice;

    static {
        //Used for formatting prices.
        decimalFormatSymbols.setGroupingSeparator('.');
        decimalFormatSymbols.setDecimalSeparator(',');

        // Always two decimals with dot grouping and comma decimal: 1234.5 formats as "1.234,50"
        // whatever the default locale is.
        decimalFormatForPrice = new DecimalFormat("#,##0.00", decimalFormatSymbols);
    }

    private static final Pattern validEmailPattern = Pattern.compile("^.+@.+\\..+$");

    public static String formatChipsWithDolarSymbol(long chips) {
        return formatChipsWithDolarSymbol(chips, null);
    }

    public static String formatChipsWithDolarSymbol(long chips, Locale locale) {
        return CONST_DOLAR.concat(formatChips(chips, false, locale));
    }

    public static String formatChipsWithBillionAndDolarSymbol(long chips) {
        return CONST_DOLAR.concat(formatChips(chips, true, null));
    }

    public static String formatChips(long chips) {
        return formatChips(chips, false, null);
    }

    public static String formatChips(long chips, Locale locale) {
        return formatChips(chips, false, locale);
    }

    public static String formatChipsWithBillion(long chips) {
        return formatChips(chips, true, null);
    }

    /**
     * Amounts of a million or more are scaled to millions, or, when withBillion is set, to
     * billions. The first two digits of the remainder are kept as a fraction. Example: 2,345,678
     * gives remainder 345,678, fractional 34 and chips 2, so the result is "2.34 M". Zero,
     * negative values and amounts up to 1000 print as plain digits, and exactly 1000 prints "1000"
     * without grouping.
     */
    private static String formatChips(long chips, boolean withBillion, Locale locale) {
        if (chips == 0) {
            return "0";
        }

        String chipsString;
        boolean isMillion = false, isBillion = false;
        long fractional = 0;

        // Without withBillion, 3,500,000,000 stays on the million path and becomes 3500, which
        // prints "3500 M" with its fraction dropped.
        if (withBillion && chips >= 1000000000) {
            final long remainder = chips % 1000000000;
            // Hundredths of the unit: remainder 500,000,000 divided by 10,000,000 gives 50, so
            // 3,500,000,000 prints "3.50 B".
            fractional = remainder / 10000000;
            chips /= 1000000000;
            isBillion = true;
        } else if (chips >= 1000000) {
            final long remainder = chips % 1000000;
            fractional = remainder / 10000;
            chips /= 1000000;
            isMillion = true;
        }

        if (chips > 1000) {
            if (!isMillion && !isBillion) {
                chipsString = formatChipsWithDot(chips, locale);
            } else {
                // Scaled amounts above 1000 print without grouping and without their fraction.
                chipsString = String.valueOf(chips);
            }
        } else {
            if (fractional != 0) {
                // Pads single-digit hundredths: 1,050,000 gives fractional 5, which prints "1.05
                // M" rather than "1.5 M".
                if (fractional < 10) {
                    chipsString = String.valueOf(chips) + ".0"
                            + String.valueOf(fractional);
                } else {
                    chipsString = String.valueOf(chips) + "."
                            + String.valueOf(fractional);
                }
            } else {
                chipsString = String.valueOf(chips);
            }
        }

        if (isMillion) {
            chipsString += " M";
        } else if (isBillion) {
            chipsString += " B";
        }

        return chipsString;
    }

    public static String formatChipsWithDotAndDollarSymbol(long chips) {
        return CONST_DOLAR.concat(formatChipsWithDot(chips));
    }

    public static String formatChipsWithDot(long chips) {
        return formatChipsWithDot(chips, null);
    }

    public static String formatChipsWithDot(long chips, Locale locale) {
        // With no locale, the shared symbols apply, so 1234567 prints "1.234.567". A given locale
        // uses its own grouping separator instead.
        DecimalFormatSymbols dfs = decimalFormatSymbols;
        if (locale != null) {
            dfs = new DecimalFormatSymbols(locale);
        }
        return new DecimalFormat("#,###.###", dfs).format(chips);
    }

    public static String formatItemPrice(double price) {
        return decimalFormatForPrice.format(price);
    }

    public static String formatItemPrice(float price) {
        return decimalFormatForPrice.format(price);
    }

    public static String formatItemPrice(long price) {
        return decimalFormatForPrice.format(price);
    }

    /**
     * Returns the first space-separated token, or the input unchanged when it has at most one
     * token.
     */
    public static String getFirstName(String fullName) {
        StringTokenizer tokenizer = new StringTokenizer(fullName, SHORT_NAME_DELIMITER);

        if (tokenizer.countTokens() <= 1) {
            return fullName;
        }

        String firstName = tokenizer.nextToken();

        return firstName;
    }

    /**
     * Keeps the first token and the initial of the last one, dropping middle names: "Ana Maria
     * Lopez" becomes "Ana L.". Null gives null, and single-token names come back unchanged.
     */
    public static String getShortName(String fullName) {
        if (fullName == null) {
            return null;
        }

        StringTokenizer tokenizer = new StringTokenizer(fullName, SHORT_NAME_DELIMITER);

        if (tokenizer.countTokens() <= 1) {
            return fullName;
        }

        String firstName = tokenizer.nextToken();
        String lastName = null;

        while (tokenizer.hasMoreTokens()) {
            lastName = tokenizer.nextToken();
        }

        lastName = lastName.charAt(0) + ".";

        return firstName + SHORT_NAME_DELIMITER + lastName;
    }

    public static String md5Hex(String original) {
        try {

            final MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across platforms.
            final byte[] array = md.digest(original.getBytes());
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a leading zero:
                // byte 0x0A gives "10a", which becomes "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            // When MD5 is unavailable, the exception message is returned in place of a digest.
            return e.getMessage();
        }
    }

    /**
     * Inserts a newline after the word that brings the running count of letters to
     * maxNumberOfChars; separating spaces are not counted. Every word gets a trailing space.
     * Example: "aaa bbb ccc" with max 5 gives "aaa bbb \nccc ". Text no longer than the limit is
     * returned untouched.
     */
    public static String wrapText(String text, int maxNumberOfChars) {

        if (text.length() <= maxNumberOfChars) {
            return text;
        }

        final StringBuilder sb = new StringBuilder();

        // Splitting on single whitespace characters turns runs of whitespace into empty words,
        // each of which adds an extra space.
        final String[] words = text.split("\\s");
        int counter = 0;
        for (String word : words) {
            counter += word.length();
            sb.append(word).append(" ");

            if (counter >= maxNumberOfChars) {
                sb.append("\n");
                counter = 0;
            }
        }

        return sb.toString();
    }

    /**
     * Wraps like wrapText but stops with "..." in two cases. The first is a word at least
     * maxNumberOfChars long, which is cut to maxNumberOfChars - 3 characters, so the limit must
     * then be at least 3. The second is the row count reaching maxNumberOfRows. Example: "hello
     * world foo" with max 10 and 1 row gives "hello ...".
     */
    public static String wrapTextAndTrimRow(String text, int maxNumberOfChars, int maxNumberOfRows) {

        if (text.length() <= maxNumberOfChars) {
            return text;
        }

        final StringBuilder sb = new StringBuilder();

        final String[] words = text.split("\\s");
        int counter = 0;
        int rows = 1;
        for (String word : words) {
            counter += word.length();

            if (word.length() >= maxNumberOfChars) {
                String newWord = word.substring(0, maxNumberOfChars - 3);
                sb.append(newWord).append("...");
                break;
            } else {
                sb.append(word).append(" ");
            }

            // This check runs after every word, so on the last allowed row only one word is
            // appended before the ellipsis.
            if (rows == maxNumberOfRows) {
                sb.append("...");
                break;
            }

            if (counter >= maxNumberOfChars) {
                sb.append("\n");
                counter = 0;
                ++rows;
            }
        }

        return sb.toString();
    }

    /**
     * Returns the first whitespace-separated token after trimming: " 4.99 USD " gives "4.99", and
     * an empty string gives "".
     */
    public static String extractPrice(String priceString) {
        if (priceString == null) {
            return null;
        }
        priceString = priceString.trim();
        String[] parts = priceString.split("\\s");
        if (parts.length > 0) {
            return parts[0];
        } else {
            return null;
        }
    }

    public static boolean isNullOrEmpty(String value) {
        if (value == null) {
            return true;
        }
        // Removing all whitespace makes strings of only spaces, tabs or newlines count as empty.
        value = value.replaceAll("\\s", "");
        if (EMPTY.equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the builder in place and returns the same instance, so callers can chain appends onto
     * a reused buffer.
     */
    public static StringBuilder reuseStringBuilder(StringBuilder sb) {
        sb.delete(0, sb.length());
        return sb;
    }

    public static boolean isValidEmailAddress(String email) {
        if (email == null) {
            return false;
        }
        return validEmailPattern.matcher(email).matches();
    }

    /**
     * A null list or delimiter yields null. An empty list yields "", and a single element is
     * returned as is. Otherwise the elements are joined with delim between each pair.
     */
    public static String join(List<String> list, String delim) {

        if (list == null || delim == null) {
            return null;
        }

        if (list.isEmpty()) {
            return "";
        }

        int size = list.size();

        if (size == 1) {
            return list.get(0);
        }

        StringBuilder sb = new StringBuilder(list.get(0));
        for (int i = 1; i < size; i++) {
            sb.append(delim).append(list.get(i));
        }

        return sb.toString();
    }

    public static final String EMPTY = "";

    /**
     * Rewrites every "sz=<digits>" parameter to the new size, so "photo?sz=50" with 200 becomes
     * "photo?sz=200". Null input gives EMPTY, and text without the parameter is returned
     * unchanged.
     */
    public static final String replaceGooglePlusImageSize(String originalUrl, int newSize) {
        if (originalUrl == null) {
            return EMPTY;
        }

        return originalUrl.replaceAll("sz=[0-9]+", "sz=" + newSize);
    }
}
