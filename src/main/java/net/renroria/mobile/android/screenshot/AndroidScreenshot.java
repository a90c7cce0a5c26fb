/*
 * Captures the current GL frame of a game view, flips it, scales it into bitmaps, and then queues,
 * saves or uploads them. takeScreenshot adds scaled bitmaps to an in-memory list. saveScreenShots
 * writes each queued bitmap to local storage and empties the list, and uploadScreenshots saves
 * first and then uploads each saved file. getScreenshotAsByteArray returns one compressed capture
 * without queueing it. initialize must receive the view before any capture, because every size is
 * read from it, and captures must run where the GL context is current.
 */
package net.renroria.mobile.android.screenshot;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLException;
import android.view.View;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;
import net.renroria.mobile.android.util.ImageUtils;
import net.renroria.mobile.android.util.ScreenshotUtils;

public class AndroidScreenshot implements ScreenshotInterface {
    /**
     * Quality passed to ImageUtils by getScreenshotAsByteArray; queued screenshots are saved with
     * DEFAULT_COMPRESS_RATIO instead.
     */
    private static final int LOSSLESS_COMPRESS_RATIO = 100;
    private static final int DEFAULT_COMPRESS_RATIO = 10;

    private Logger log;
    private HttpRequestInterface httpInterface;
    private Files fileModule;
    /**
     * Set by initialize; every capture reads its width and height, so a capture before initialize
     * fails on null.
     */
    private View gameView;

    private String extension = ".png";
    /**
     * Holds captures between takeScreenshot and saveScreenShots or dispose, growing by one per
     * successful capture.
     */
    private List<Bitmap> screenshots = new ArrayList<Bitmap>();

    @Inject public AndroidScreenshot(Logger log, HttpRequestInterface httpInterface, Files fileModule) {
        this.log = log;
        this.httpInterface = httpInterface;
        this.fileModule = fileModule;
    }

    public void initialize(View gameView) {
        this.gameView = gameView;
    }

    @Override
    public void takeScreenshot() {
        log.d("Take Screenshot");
        try {
            // A null buffer from a failed read passes through scaleScreenshot as null, so nothing
            // is queued.
            ByteBuffer bitmapSource = getScreenshot();
            Bitmap scaledScreenshot = scaleScreenshot(bitmapSource);

            if (scaledScreenshot != null) {
                screenshots.add(scaledScreenshot);
            }
        } catch (GLException e) {
            log.e("Exception occured while getting screenshot!", e);
        }
    }

    private ByteBuffer getScreenshot() {
        log.d("getScreenshot");

        int h = gameView.getHeight();
        int w = gameView.getWidth();
        log.d("screen width : " + w);
        log.d("screen height : " + h);

        // Four bytes per RGBA pixel; for example, a 1280 by 720 view needs 3,686,400 bytes.
        int numBytes = w * h * 4;
        ByteBuffer pixels = ByteBuffer.allocateDirect(numBytes);
        log.d("buffer allocated");

        try {
            GLES10.glReadPixels(0, 0, w, h, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, pixels);

            log.d("pixels loaded into buffer");

            // Scratch array the rows are copied into, so rows are never read from and written to
            // the same buffer.
            byte[] lines = new byte[numBytes];
            int numBytesPerLine = w * 4;

            // GL rows start at the bottom, so flip them vertically
            for (int i = 0; i < h; i++) {
                // Example for w=2, h=3: numBytesPerLine is 8, and row i=0 is read from buffer
                // offset (3-0-1)*8=16 and written to offset 0 of lines.
                pixels.position((h - i - 1) * numBytesPerLine);
                pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
            }

            // clear resets position to zero and limit to capacity so the flipped rows overwrite
            // the buffer from the start; flip then sets the limit to the bytes written and the
            // position back to zero, ready for copyPixelsFromBuffer to read.
            pixels.clear();
            pixels.put(lines);
            pixels.flip();

            return pixels;
        } catch (GLException e) {
            log.e("Exception occured while getting screenshot!", e);
        }

        // Reached only when glReadPixels or the row copy throws GLException; callers treat null as
        // no capture.
        return null;
    }

    private Bitmap scaleScreenshot(ByteBuffer screenshotAsByteBuffer) {
        if (screenshotAsByteBuffer != null) {

            // The target size comes from ScreenshotUtils, given the view size and DEFAULT_WIDTH;
            // the full-size bitmap is still built first, so both bitmaps exist at once.
            int screenshotWidth = ScreenshotUtils.getScreenshotWidth(gameView.getWidth(), gameView.getHeight(),
                    DEFAULT_WIDTH);
            int screenshotHeight = ScreenshotUtils.getScreenshotHeight(gameView.getWidth(), gameView.getHeight(),
                    DEFAULT_WIDTH);

            log.d("decoding byte array into bitmap!");
            // The bitmap must match the view size, because copyPixelsFromBuffer copies the buffer
            // into it as-is and throws if the buffer holds too few bytes.
            Bitmap bitmap = Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(screenshotAsByteBuffer);

            // The false filter flag picks nearest-neighbour sampling instead of bilinear
            // filtering.
            return Bitmap.createScaledBitmap(bitmap, screenshotWidth, screenshotHeight, false);
        }

        return null;
    }

    /**
     * Uses the same capture and scale path as takeScreenshot, but the bitmap is compressed at
     * LOSSLESS_COMPRESS_RATIO and returned instead of queued; null means the capture failed.
     */
    public byte[] getScreenshotAsByteArray() {
        log.d("Take Screenshot");
        try {
            ByteBuffer bitmapSource = getScreenshot();
            Bitmap scaledScreenshot = scaleScreenshot(bitmapSource);

            if (scaledScreenshot == null) {
                return null;
            }

            return ImageUtils.compressAsByteArray(scaledScreenshot, LOSSLESS_COMPRESS_RATIO);
        } catch (GLException e) {
            log.e("Exception occured while getting screenshot!", e);
        }

        return null;
    }

    @Override
    public List<String> saveScreenShots() {
        // Only names that were written are returned; a bitmap whose save throws is logged, still
        // removed by iter.remove, and not retried.
        List<String> filenames = new ArrayList<String>();
        Iterator<Bitmap> iter = screenshots.iterator();
        while (iter.hasNext()) {
            Bitmap screenshotBitmap = iter.next();
            try {
                // The count keeps the names of captures saved within one millisecond apart.
                String filename = System.currentTimeMillis() + "_" + filenames.size() + extension;
                log.d("Saving Screenshot : " + filename);

                byte[] compressedData = ImageUtils.compressAsByteArray(screenshotBitmap, DEFAULT_COMPRESS_RATIO);
                // Files.local resolves the name in local storage, and uploadScreenshots uses the
                // same lookup to find the file again.
                FileHandle fileHandle = fileModule.local(filename);
                fileHandle.writeBytes(compressedData, false);

                filenames.add(filename);
            } catch (Exception exc) {
                log.e("Could not save screenshot ", exc);
            }
            // Removing through the iterator empties the list as the loop goes, without a
            // ConcurrentModificationException.
            iter.remove();
        }

        return filenames;
    }

    @Override
    public void uploadScreenshots(String uploadUrl, String fileDataParameterName, Map<String, String> extraParameters,
            ScreenshotListener listener) {
        // The whole queue is saved and emptied first, so queued bitmaps are used up even if every
        // upload fails.
        List<String> filenames = saveScreenShots();
        List<String> successFiles = new ArrayList<String>();
        for (final String filename : filenames) {
            FileHandle fileHandle = fileModule.local(filename);

            HttpUploadFileRequest uploadFileRequest = new HttpUploadFileRequest.HttpUploadRequestBuilder(uploadUrl,
                    extraParameters).file(fileHandle.file()).fileParameterName(fileDataParameterName)
                    .fileType(HttpUploadFileRequest.MEDIA_TYPE_PNG).build();

            // This overload gives the outcome as a return value; on false the file stays in local
            // storage and is left out of the listener's list.
            boolean success = httpInterface.upload(uploadFileRequest);
            if (success) {
                log.d("Screenshot uploaded : " + filename);
                successFiles.add(filename);
                // Only uploaded files are deleted; the others stay on disk under their saved
                // names.
                fileHandle.delete();
            }
        }
        // The listener is called once per call, with an empty list when nothing was queued or
        // every upload failed.
        if (listener != null) {
            listener.onScreenshotUploaded(successFiles);
        }
    }

    @Override
    public void uploadScreenshotFile(String uploadUrl, final String filename, String fileDataParameterName,
            Map<String, String> extraParameters, final ScreenshotListener listener) {
        final List<String> successFiles = new ArrayList<String>();
        final FileHandle fileHandle = fileModule.local(filename);

        HttpUploadFileRequest uploadFileRequest = new HttpUploadFileRequest.HttpUploadRequestBuilder(uploadUrl,
                extraParameters).file(fileHandle.file()).fileParameterName(fileDataParameterName)
                .fileType(HttpUploadFileRequest.MEDIA_TYPE_PNG).build();

        // The outcome comes through the callback: on success the local file is deleted and the
        // listener gets a one-element list; on failure nothing is called, so the listener never
        // hears of it.
        httpInterface.upload(uploadFileRequest, new HttpRequestInterface.UploadFileListener() {

            @Override
            public void onUploadSuccess() {
                successFiles.add(filename);
                fileHandle.delete();
                if (listener != null) {
                    listener.onScreenshotUploaded(successFiles);
                }
            }

            @Override
            public void onUploadFailure(int statusCode, String payload) {
            }
        });
    }

    @Override
    public void uploadScreenshotFile(String uploadUrl, final File file, String fileDataParameterName,
            Map<String, String> extraParameters, final ScreenshotListener listener) {
        final List<String> successFiles = new ArrayList<String>();

        HttpUploadFileRequest uploadFileRequest = new HttpUploadFileRequest.HttpUploadRequestBuilder(uploadUrl,
                extraParameters).file(file).fileParameterName(fileDataParameterName).fileType(HttpUploadFileRequest.MEDIA_TYPE_PNG).build();

        httpInterface.upload(uploadFileRequest, new HttpRequestInterface.UploadFileListener() {

            @Override
            public void onUploadSuccess() {
                // Unlike the file-name overload, the file is not deleted after a successful
                // upload; only its name is reported.
                successFiles.add(file.getName());
                if (listener != null) {
                    listener.onScreenshotUploaded(successFiles);
                }
            }

            @Override
            public void onUploadFailure(int statusCode, String payload) {
            }
        });
    }

    @Override
    public void setExtension(String extension) {
        // Changes only the suffix of names saved afterwards; uploads still declare MEDIA_TYPE_PNG
        // whatever the suffix.
        this.extension = extension;
    }

    @Override
    public void dispose() {
        log.d("Dispose Screenshots");
        // Drops the queued bitmaps without saving them.
        screenshots.clear();
    }

}
