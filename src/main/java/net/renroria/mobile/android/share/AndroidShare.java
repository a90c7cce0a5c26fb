/*
 * Shares a screenshot through Android intents and uploads it over HTTP. takeScreenshot gets bytes
 * from ScreenshotInterface, writes them on the task executor to one fixed file in external
 * storage, and records its handle and Uri. uploadScreenshot and shareScreen both read that state,
 * so they work only after a takeScreenshot has finished. openChooserDialog and
 * checkSystemForSharing query activities that accept an image/png send intent, optionally narrowed
 * to given package names; these run on the UI thread and need initialize first.
 */
package net.renroria.mobile.android.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;

public class AndroidShare implements ShareInterface {
    private Activity activity;
    private Logger logger;
    /**
     * Written on an executor thread in takeScreenshot and read on the UI thread in shareScreen;
     * null until the first capture is written.
     */
    private Uri screenshotUri;
    private FileHandle screenshotHandle;
    private TaskExecutorInterface taskExecutorInterface;
    private ScreenshotInterface screenshot;

    public AndroidShare(TaskExecutorInterface taskExecutorInterface, Logger logger, ScreenshotInterface screenshot) {
        this.taskExecutorInterface = taskExecutorInterface;
        this.logger = logger;
        this.screenshot = screenshot;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uploadScreenshot(final String uploadUrl, final UploadScreenshotCallback callback) {
        // The OkHttp call below is synchronous, so it runs on the executor rather than the calling
        // thread.
        taskExecutorInterface.execute(new Runnable() {
            @Override
            public void run() {
                MultipartBuilder multipartBuilder = new MultipartBuilder()
                        .type(MultipartBuilder.FORM)
                        .addFormDataPart("Filedata", screenshotHandle.file().getName(),
                                RequestBody.create(MediaType.parse(HttpUploadFileRequest.MEDIA_TYPE_PNG), screenshotHandle.file()));

                RequestBody postParameterRequestBody = multipartBuilder.build();
                Request request = new Request.Builder().url(uploadUrl).post(postParameterRequestBody).build();

                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    // execute throws IOException only when the request itself fails; an HTTP error
                    // status still reaches uploadComplete along with its body.
                    Response response = httpClient.newCall(request).execute();
                    // string reads the whole response body into memory.
                    callback.uploadComplete(response.body().string());
                } catch (IOException exc) {
                    logger.e("Error occurred while uploading screenshot : " + exc);
                    callback.uploadError(exc);
                }
            }
        });
    }

    @Override
    public void shareScreen(final String packageName, final String subject, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops sharing before any screenshot has been written.
                if (screenshotUri == null) {
                    logger.w("There are no screenshots to share.");
                    return;
                }
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setType("image/png");
                // setPackage sends the intent straight to that app with no chooser; startActivity
                // throws ActivityNotFoundException if the app cannot handle it.
                shareIntent.setPackage(packageName);
                activity.startActivity(shareIntent);
            }
        });
    }

    @Override
    public void openChooserDialog(final String chooserTitle, final ChooserDialog.DialogCallback callback,
            final String... filter) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the type is set, because this intent is used to query matching apps, not
                // sent.
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");

                ChooserDialog dialog = new ChooserDialog(activity, chooserTitle, shareIntent, callback, filter);
                dialog.show();
                // dialogOpened is called right after show, on the UI thread.
                callback.dialogOpened();
            }
        });
    }

    @Override
    public void takeScreenshot(final ScreenshotCallback callback) {
        // The capture runs on the calling thread before the write is queued; a failed capture
        // returns early, and the callback is never called.
        final byte[] screenshotAsByteBuffer = screenshot.getScreenshotAsByteArray();
        if (screenshotAsByteBuffer == null) {
            return;
        }
        taskExecutorInterface.execute(new Runnable() {
            @Override
            public void run() {
                // Each capture overwrites the same spades_screenshot.png in external storage.
                screenshotHandle = new FileHandle(new File(Environment.getExternalStorageDirectory(),
                        "spades_screenshot.png"));
                screenshotHandle.writeBytes(screenshotAsByteBuffer, false);
                screenshotUri = Uri.fromFile(screenshotHandle.file());
                // onComplete fires on the executor thread, after screenshotUri has been set.
                callback.onComplete();
                // Clears any bitmaps queued on the screenshot object; the capture above was never
                // queued.
                screenshot.dispose();
            }
        });
    }

    @Override
    public void checkSystemForSharing(final IntentQueryCallback callback, final String... filter) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");

                List<ResolveInfo> infoList = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
                // With a filter, the result is true only if some package name matches exactly;
                // without one, it is true if any activity handles the intent.
                if (filter.length > 0) {
                    for (ResolveInfo info : infoList) {
                        if (existsInFilter(info, filter)) {
                            callback.queryComplete(true);
                            return;
                        }
                    }
                    callback.queryComplete(false);
                } else {
                    callback.queryComplete(infoList.size() > 0);
                }
            }
        });
    }

    /**
     * Compares the activity's package name with each filter entry using equals, so the match is
     * exact and case-sensitive.
     */
    private boolean existsInFilter(ResolveInfo info, String... filter) {
        for (int i = 0; i < filter.length; i++) {
            if (info.activityInfo.packageName.equals(filter[i])) {
                return true;
            }
        }
        return false;
    }
}
