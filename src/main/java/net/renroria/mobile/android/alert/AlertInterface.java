/*
 * Declares a one-button dialog: both show overloads take a message and button text, one also a
 * title; an Activity must reach init first.
 */
package net.renroria.mobile.android.alert;

import android.app.Activity;

/**
 * A one-button message dialog. init must run before show.
 */
public interface AlertInterface {

    void init(Activity activity);

    void init(Activity activity, String title);

    void show(String message, String okButtonText);

    void show(String title, String message, String okButtonText);
}
