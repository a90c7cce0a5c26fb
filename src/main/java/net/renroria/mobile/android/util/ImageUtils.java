/*
 * Shrinks images by re-encoding them as JPEG. Input from a file path, a byte array or a Bitmap is
 * decoded, compressed into bytes at a given quality, and, for the compress overloads, decoded back
 * into a new Bitmap. The public compress overloads use DEFAULT_COMPRESS_RATIO and return null for
 * a null argument. The compressAsByteArray methods take the quality from the caller.
 */
package net.renroria.mobile.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * Passed to Bitmap.compress as the JPEG quality on its 0–100 scale, so 10 trades most detail
     * for size.
     */
    private static final int DEFAULT_COMPRESS_RATIO = 10;

    public static Bitmap compress(String file) {
        if (file == null) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file);
        return compress(bitmap, DEFAULT_COMPRESS_RATIO);
    }

    public static Bitmap compress(byte[] data) {
        if (data == null) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return compress(bitmap, DEFAULT_COMPRESS_RATIO);
    }

    public static byte[] compressAsByteArray(byte[] data, int compressRatio) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return compressAsByteArray(bitmap, compressRatio);
    }

    public static byte[] compressAsByteArray(Bitmap bitmap, int compressRatio) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, bos);
        return bos.toByteArray();
    }

    private static Bitmap compress(Bitmap bitmap, int compressRatio) {
        byte[] compressedData = compressAsByteArray(bitmap, compressRatio);
        // Decoding the JPEG bytes again yields a Bitmap that carries the compression loss, not the
        // original pixels.
        return BitmapFactory.decodeByteArray(compressedData, 0, compressedData.length);
    }
}
