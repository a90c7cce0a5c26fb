/*
 * Checks a store purchase signature. The Base64 X.509 public key is decoded into an RSA key, and
 * the UTF-8 bytes of the purchase data are verified with SHA1withRSA against the Base64-decoded
 * signature. Every failure, from an empty argument to a malformed key, collapses into false, so
 * callers only ever see a yes or no.
 */
package net.renroria.mobile.android.newbilling;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * The purchase signature check: the store signs each purchase's data with the application's key,
 * and only data that verifies against the application's public key counts as bought.
 */
public class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * @param base64PublicKey the application's X.509 RSA public key, Base64-encoded
     * @param signedData      the purchase data as the store sent it
     * @param signature       the store's Base64-encoded signature of signedData
     * @return true only when the signature verifies; false on empty input, a bad key or a bad
     *         signature
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Checked first so that a missing field returns false without building a key.
        if (isEmpty(base64PublicKey) || isEmpty(signedData) || isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(base64PublicKey.getBytes("UTF-8"))));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            // initVerify must come before update and verify; Signature throws otherwise.
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decodeBase64(signature.getBytes("UTF-8")));
        } catch (Exception e) {
            // An unknown algorithm, a malformed key spec or signature, and encoding errors all end
            // here as false.
            return false;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
