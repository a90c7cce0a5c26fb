/*
 * Applies the same offset to every digit and letter of a string, wrapping within 0-9, A-Z or a-z,
 * and decodeKey undoes encodeKey when given the same offset. Digits take the offset modulo 10 and
 * letters modulo 26, so one offset can move them by different amounts: 29 shifts digits by 9 and
 * letters by 3.
 */
package net.renroria.mobile.android.newbilling;

/**
 * Shifts the digits and letters of a key by a fixed offset; other characters are kept.
 */

public class Vigenere {

    /**
     * Builds the result one character at a time, so output length equals input length; a character
     * such as '-' passes through unchanged.
     */
    public static String encodeKey(String unEncryptedKey, int secret) {
        String encryptedKey = new String();
        char[] keyArray = unEncryptedKey.toCharArray();

        for (char c : keyArray) {
            if (Character.isDigit(c)) {
                encryptedKey += encodeDigit(c, secret);
            } else if (Character.isLetter(c)) {
                encryptedKey += encodeLetter(c, secret);
            } else {
                encryptedKey += c;
            }
        }
        return encryptedKey;
    }

    private static String encodeDigit(char digit, int secret) {
        // Reducing the offset keeps the sum below 20, so one subtraction of 10 is enough to wrap;
        // digit 7 with offset 25 becomes 7+5=12, then 2.
        secret %= 10;
        int digitIndex = Character.getNumericValue(digit);
        digitIndex += secret;
        if (digitIndex >= 10) digitIndex -= 10;
        return String.valueOf(digitIndex);
    }

    private static char encodeLetter(char letter, int secret) {
        secret %= 26;
        if (Character.isUpperCase(letter)) {
            // A-Z encode
            letter += secret;
            // With offset 3, 'Y' passes 'Z' and is wrapped back to 'B'.
            if (letter > 'Z') letter -= 26;
        } else {
            // a-z encode
            letter += secret;
            if (letter > 'z') letter -= 26;
        }
        return letter;
    }

    public static String decodeKey(String encryptedKey, int secret) {
        String unEncryptedKey = new String();
        char[] keyArray = encryptedKey.toCharArray();
        for (char c : keyArray) {
            if (Character.isDigit(c)) {
                unEncryptedKey += decodeDigit(c, secret);
            } else if (Character.isLetter(c)) {
                unEncryptedKey += decodeLetter(c, secret);
            } else {
                unEncryptedKey += c;
            }
        }
        return unEncryptedKey;
    }

    private static String decodeDigit(char digit, int secret) {
        secret %= 10;
        int digitIndex = Character.getNumericValue(digit);
        digitIndex -= secret;
        // Mirror of the encoding wrap: digit 2 with offset 25 gives 2-5=-3, then 7.
        if (digitIndex < 0) digitIndex += 10;
        return String.valueOf(digitIndex);
    }

    private static char decodeLetter(char letter, int secret) {
        secret %= 26;
        if (Character.isUpperCase(letter)) {
            // A-Z decode
            letter -= secret;
            if (letter < 'A') letter += 26;
        } else {
            // a-z decode
            letter -= secret;
            // With offset 3, 'a' drops below 'a' and wraps to 'x'.
            if (letter < 'a') letter += 26;
        }
        return letter;
    }
}
