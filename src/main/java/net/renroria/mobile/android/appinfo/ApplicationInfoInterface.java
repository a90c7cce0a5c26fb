/*
 * Looks up AppInfo by package name, with a separate call for the Facebook app.
 */
package net.renroria.mobile.android.appinfo;

public interface ApplicationInfoInterface {
    AppInfo getApplicationInfo(String applicationPackageName);

    AppInfo getFacebookApplicationInfo();
}
