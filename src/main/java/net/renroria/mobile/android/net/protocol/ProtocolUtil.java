/*
 * Static helpers for building checksums: an MD5 hex digest delegated to TextUtils, and a fixed
 * character transform.
 */
package net.renroria.mobile.android.net.protocol;

import net.renroria.mobile.android.util.TextUtils;

public class ProtocolUtil {

    /**
     * Lowercase hex MD5 of the text.
     */
    public static String md5(String text) {
        return TextUtils.md5Hex(text);
    }

    /**
     * A fixed transform of the text, mixed into checksums so that they cannot be made again from the
     * plain content alone: the characters are reversed and each is shifted by its position.
     */
    public static String stringScrambler(String text) {
        StringBuilder scrambled = new StringBuilder(text.length());
        // i walks the text backwards while position counts up from 0, so the shift cycles through
        // 1 to 7: "abc" becomes 'c'+1, 'b'+2, 'a'+3, that is "ddd".
        for (int i = text.length() - 1, position = 0; i >= 0; i--, position++) {
            scrambled.append((char) (text.charAt(i) + position % 7 + 1));
        }
        return scrambled.toString();
    }
}
