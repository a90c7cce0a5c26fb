/*
 * Opens URLs and the app's store page by starting view intents from a Context that setContext
 * supplies after construction. The build interface decides which store's URI scheme is used.
 */
package net.renroria.mobile.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

public class AndroidUtilsImpl implements AndroidUtilsInterface {
    private Context context;
    private Logger logger;
    private ApplicationBuildInterface buildInterface;

    public AndroidUtilsImpl(Logger logger, ApplicationBuildInterface buildInterface) {
        this.logger = logger;
        this.buildInterface = buildInterface;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void openBrowserWithUrl(String url) {
        // Without a context the request is only logged and dropped.
        if (isContextNull()) return;

        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openMarketPage() {
        // Reads context without the null check used above, so setContext must have been called
        // first.
        String appPackageName = context.getPackageName();
        Uri uri;
        if (buildInterface.isAmazon()) {
            uri = Uri.parse("amzn://apps/android?p=" + appPackageName);
        } else {
            uri = Uri.parse("market://details?id=" + appPackageName);
        }
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed when the context is not an Activity, since Android then requires a new task to
        // start an activity.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(marketIntent);
        } catch (Exception e) {
            logger.e("Failed to start market activity.", e);
        }
    }

    private boolean isContextNull() {
        if (context == null) {
            logger.e(this.getClass().getSimpleName() + " : Context is NULL!");
            return true;
        } else {
            return false;
        }
    }
}
