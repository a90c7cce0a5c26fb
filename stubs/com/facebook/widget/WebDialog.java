/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plain Dialog with no web content. Every dialog built is recorded in {@link #built}; a test ends
 * one with {@link #complete(Bundle, FacebookException)}, which dismisses it and calls its listener.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /** Every dialog built since the last reset, in order. */
    public static final List<WebDialog> built = Collections.synchronizedList(new ArrayList<WebDialog>());

    private final String action;
    private final Bundle parameters;
    private final OnCompleteListener listener;
    private boolean completed;

    private WebDialog(Context context, String action, Bundle parameters, OnCompleteListener listener) {
        super(context);
        this.action = action;
        this.parameters = parameters;
        this.listener = listener;
    }

    /** Forgets the dialogs built. */
    public static void reset() {
        built.clear();
    }

    /** For tests: the dialog's action, e.g. "apprequests" or "feed". */
    public String getAction() {
        return action;
    }

    /** For tests: the parameters the dialog was built with. */
    public Bundle getParameters() {
        return parameters;
    }

    /**
     * For tests: ends the dialog as the user would, with these values or this error. Dismisses the
     * dialog and calls its listener; a dialog completes once, later calls do nothing.
     */
    public void complete(Bundle values, FacebookException error) {
        if (completed) {
            return;
        }
        completed = true;
        dismiss();
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    public static class Builder {
        private final Context context;
        private final String action;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle parameters) {
            this.context = context;
            this.action = action;
            // The session is ignored, while the SDK's builder takes its access token from it and
            // refuses a session that is not open.
            this.parameters = parameters != null ? parameters : new Bundle();
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            WebDialog dialog = new WebDialog(context, action, parameters, listener);
            built.add(dialog);
            return dialog;
        }
    }

    /** Builds a "feed" dialog. */
    public static class FeedDialogBuilder extends Builder {

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, "feed", parameters);
        }
    }
}
