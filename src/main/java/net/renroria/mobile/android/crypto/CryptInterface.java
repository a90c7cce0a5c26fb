/*
 * Declares a string cipher: initialize with a key first, then encrypt to Base64 text and decrypt
 * that text back.
 */
package net.renroria.mobile.android.crypto;

import javax.crypto.SecretKey;

public interface CryptInterface {
    void initialize(SecretKey key) throws Exception;

    String encryptBase64(String unencryptedString) throws Exception;

    String decryptBase64(String encryptedString) throws Exception;
}
