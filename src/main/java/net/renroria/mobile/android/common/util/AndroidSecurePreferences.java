/*
 * Stores string preferences on top of AndroidPreferences, with both key and value encrypted by a
 * DES cipher and then Base64-encoded. initialize must run first: it builds the encrypt and decrypt
 * ciphers from secureKey, opens the named preferences and only then sets secureModeOn. Until that
 * flag is set, encrypt and decrypt return their input unchanged. Every public read, write and
 * removal passes the key through encrypt, so finding an entry relies on the same key always
 * encrypting to the same text.
 */
package net.renroria.mobile.android.common.util;

import android.app.Activity;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

import org.apache.commons.codec.binary.Base64;

public class AndroidSecurePreferences implements SecurePreferencesInterface {

    private static final String TRANSFORMATION = "DES";
    private static final String CHARSET = "UTF-8";

    private Logger logger;

    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    private AndroidPreferences preferences;

    /**
     * Set only after both ciphers and the preferences are initialized; if init throws part way, it
     * stays false.
     */
    private boolean secureModeOn = false;

    /**
     * This is the encryption key. We obfuscate this key later in the code.
     */
    private String secureKey = "E6418D69";

    @Inject
    public AndroidSecurePreferences(Logger logger) {
        preferences = new AndroidPreferences(logger);
        this.logger = logger;
    }

    public void initialize(Activity activity, String preferenceName) {
        init(activity, preferenceName);
    }

    /**
     * Initializes the ciphers with the built-in key and the underlying preferences.
     *
     * @param activity       Android activity needed to initialize the preferences.
     * @param preferenceName Name of the preferences that will be used to access actual data.
     */
    private void init(Activity activity, String preferenceName) {
        try {
            // Rewrites secureKey in place before it becomes the cipher key. Each replace sees the
            // result of the one before it, and every replacement swaps three characters for three,
            // so the key keeps its eight characters, the eight bytes a DES key takes.
            obfuscateSecureKey();

            encryptCipher = Cipher.getInstance(TRANSFORMATION);
            decryptCipher = Cipher.getInstance(TRANSFORMATION);

            SecretKeySpec secretKeySpec = new SecretKeySpec(secureKey.getBytes(), TRANSFORMATION);

            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            preferences.initialize(activity, preferenceName);
            secureModeOn = true;
        } catch (Exception e) {
            // Any failure leaves secureModeOn false, so later encrypt and decrypt calls pass text
            // through unchanged.
            logger.e("Error occured while creating ciphers ! ", e);
        }
    }

    /**
     * Returns true as soon as one write succeeds; after a failure the same write is tried once
     * more and its result is returned.
     */
    public boolean putString(String key, String value) {
        if (putEncryptedString(key, value)) {
            return true;
        }
        return putEncryptedString(key, value);
    }

    /**
     * A null result means the lookup or decryption failed; the read is then tried once more, and
     * null can still reach the caller.
     */
    public String getString(String key, String defaultValue) {
        String result = getDecryptedString(key, defaultValue);
        if (result == null) {
            result = getDecryptedString(key, defaultValue);
        }
        return result;
    }

    private String getDecryptedString(String key, String defaultValue) {
        try {
            String encryptedValue = preferences.getString(encrypt(key), defaultValue);
            // A stored value equal to the default, ignoring case, is returned as the default
            // without being decrypted.
            if (encryptedValue.equalsIgnoreCase(defaultValue)) {
                return defaultValue;
            } else {
                return decrypt(encryptedValue);
            }
        } catch (Exception e) {
            logger.e(Utils.getStackTrace(e));
            return null;
        }
    }

    private boolean putEncryptedString(String key, String value) {
        try {
            String encryptedKey = encrypt(key);
            String encryptedValue = encrypt(value);
            preferences.putString(encryptedKey, encryptedValue);
            return true;
        } catch (Exception e) {
            logger.e(Utils.getStackTrace(e));
            return false;
        }
    }

    private String encrypt(String toBeEncrypted) throws Exception {
        if (secureModeOn) {
            byte[] toBeEncryptedByteArray = toBeEncrypted.getBytes(CHARSET);
            byte[] encryptedBytes = encryptCipher.doFinal(toBeEncryptedByteArray);
            // Base64 turns the cipher bytes into text that can be stored as a preference string;
            // decrypt undoes the two steps in the opposite order.
            byte[] encodedAsString = Base64.encodeBase64(encryptedBytes);
            return new String(encodedAsString, CHARSET);
        } else {
            return toBeEncrypted;
        }
    }

    private String decrypt(String toBeDecrypted) throws Exception {
        if (secureModeOn) {
            byte[] toBeDecryptedByteArray = decryptCipher.doFinal(Base64.decodeBase64(toBeDecrypted.getBytes()));
            return new String(toBeDecryptedByteArray, CHARSET);
        } else {
            return toBeDecrypted;
        }
    }

    private void obfuscateSecureKey() {
        secureKey = secureKey.replace("418", "141");
        secureKey = secureKey.replace("D69", "6Z1");
        secureKey = secureKey.replace("16Z", "GJ2");
    }

    public boolean remove(String key) {
        try {
            return preferences.remove(encrypt(key));
        } catch (Exception e) {
            logger.e(Utils.getStackTrace(e));
            return false;
        }
    }

    public boolean clear() {
        return preferences.clear();
    }
}
