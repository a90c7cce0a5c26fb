/*
 * Downloads image bytes through the HTTP interface, decodes them into a Bitmap and re-encodes that
 * bitmap as PNG, so the returned bytes are PNG whatever format was fetched. A null download result
 * is passed through as null; on older Android versions the decoded bitmap is recycled once its
 * bytes are extracted.
 */
package net.renroria.mobile.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class AndroidImageDownload implements ImageDownloadInterface {

    private Logger log;
    private ApplicationBuildInterface buildInterface;
    private HttpRequestInterface httpInterface;

    public AndroidImageDownload(HttpRequestInterface httpInterface, ApplicationBuildInterface buildInterface, Logger log) {
        this.buildInterface = buildInterface;
        this.log = log;
        this.httpInterface = httpInterface;
    }

    @Override
    public byte[] download(String url) throws Exception {
        byte[] imageData = httpInterface.download(url);

        if (imageData != null) {
            Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            byte[] compressedData = bitmapToByteArray(imageBitmap);
            // Comes after bitmapToByteArray because a recycled bitmap can no longer be compressed.
            clearNativeBitmapData(imageBitmap);
            return compressedData;
        } else {
            return null;
        }
    }

    // Bitmaps are recycled explicitly only below API level 11
    private void clearNativeBitmapData(Bitmap imageBitmap) {
        if (buildInterface.getSdkInt() < Build.VERSION_CODES.HONEYCOMB) {
            imageBitmap.recycle();
        }
    }

    private byte[] bitmapToByteArray(Bitmap imageBitmap) {
        // Initial buffer capacity is guessed at two bytes per pixel, e.g. a 100x50 image starts at
        // 10000 bytes.
        int size = imageBitmap.getWidth() * imageBitmap.getHeight() * 2;
        while (true) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(size);
            // PNG is lossless, so the quality argument 0 does not affect the output.
            if (imageBitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)) {
                return outputStream.toByteArray();
            } else {
                // Grows the capacity by half before retrying, e.g. 10000 becomes 15000.
                size = size * 3 / 2;
            }
        }
    }
}
