/*
 * Answers every lookup, the Facebook one included, with a not-installed AppInfo labelled with the
 * requested name, without querying anything.
 */
package net.renroria.mobile.android.appinfo;

public class DesktopAppInfo implements ApplicationInfoInterface {
	public static final String FACEBOOK_APP_PACKAGE_NAME = "com.facebook.desktop";
	
	@Override
	public AppInfo getApplicationInfo(String applicationPackageName) {
		return AppInfo.createNotInstalledApp(applicationPackageName);
	}

	@Override
	public AppInfo getFacebookApplicationInfo() {
		return getApplicationInfo(FACEBOOK_APP_PACKAGE_NAME);
	}	
}
