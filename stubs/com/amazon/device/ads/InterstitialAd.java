/* Stand-in for the Amazon Mobile Ads SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A full-screen ad with no content and no network. loadAd() reports its outcome only after it
 * returns, posted on the main Looper: onAdLoaded, or onAdFailedToLoad with the error a test set
 * with setNextLoadError. isLoading() is true until then. showAd() shows a loaded ad once; the shown
 * ad is dismissed (onAdDismissed) when a test calls dismiss(), or after show() returns, posted on
 * the main Looper, if a test set setDismissOnShow(true).
 *
 * Calls are recorded in {@link #calls} ("loadAd", "showAd", "dismiss") and every ad made is kept
 * in {@link #instances}.
 */
public class InterstitialAd implements Ad {

    /** Calls in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Every ad made since the last reset, in order. */
    public static final List<InterstitialAd> instances = Collections.synchronizedList(new ArrayList<InterstitialAd>());

    private static AdError nextLoadError;
    private static boolean dismissOnShow;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean loaded;
    private boolean showing;

    /**
     * The activity is ignored here, while the real SDK uses the context it is given to load and
     * show the ad.
     */
    public InterstitialAd(Activity activity) {
        instances.add(this);
    }

    /** The next load fails with this error. */
    public static synchronized void setNextLoadError(AdError error) {
        nextLoadError = error;
    }

    /** Whether a shown ad is dismissed by itself right after show. */
    public static synchronized void setDismissOnShow(boolean dismiss) {
        dismissOnShow = dismiss;
    }

    /** Nothing set and nothing recorded. */
    public static synchronized void reset() {
        nextLoadError = null;
        dismissOnShow = false;
        calls.clear();
        instances.clear();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Starts loading; false while a load is running or the ad is showing.
     */
    public boolean loadAd() {
        final AdError error;
        synchronized (this) {
            if (loading || showing) {
                return false;
            }
            calls.add("loadAd");
            loading = true;
            loaded = false;
            synchronized (InterstitialAd.class) {
                error = nextLoadError;
                nextLoadError = null;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (InterstitialAd.this) {
                    loading = false;
                    loaded = error == null;
                }
                AdListener toTell = listener;
                if (toTell == null) {
                    return;
                }
                if (error == null) {
                    toTell.onAdLoaded(InterstitialAd.this, new AdProperties());
                } else {
                    toTell.onAdFailedToLoad(InterstitialAd.this, error);
                }
            }
        });
        return true;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Shows the loaded ad; false when none is loaded or it is already showing. A shown ad must be
     * loaded again before it can show again.
     */
    public boolean showAd() {
        boolean dismissLater;
        synchronized (this) {
            if (!loaded || showing) {
                return false;
            }
            calls.add("showAd");
            loaded = false;
            showing = true;
            synchronized (InterstitialAd.class) {
                dismissLater = dismissOnShow;
            }
        }
        if (dismissLater) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
        return true;
    }

    /** For tests: the user closes the shown ad. Does nothing when no ad is showing. */
    public void dismiss() {
        synchronized (this) {
            if (!showing) {
                return;
            }
            showing = false;
            calls.add("dismiss");
        }
        AdListener toTell = listener;
        if (toTell != null) {
            toTell.onAdDismissed(this);
        }
    }
}
