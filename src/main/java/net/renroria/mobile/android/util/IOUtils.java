/*
 * Stream helper that copies the remaining bytes of an InputStream into one array.
 */
package net.renroria.mobile.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Reads the stream to its end. The stream is not closed.
     */
    public static byte[] readFully(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at end of stream; a 10,000-byte stream typically arrives as 4,096,
        // 4,096 and 1,808 bytes, though any read may return fewer.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }
}
