/*
 * Looks up an installed Android package through PackageManager and turns it into an AppInfo
 * holding its version code, version name and visible label. init must supply the PackageManager
 * before any lookup. Any exception during the three PackageManager calls is logged and answered
 * with a not-installed AppInfo whose label is the requested package name.
 */
package net.renroria.mobile.android.appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AndroidAppInfo implements ApplicationInfoInterface {

	private PackageManager packageManager;
	private Logger log;
	private static final String FACEBOOK_APP_PACKAGE_NAME = "com.facebook.katana";
	private static final int NO_FLAG = 0;

	@Inject
	public AndroidAppInfo(Logger log) {
		this.log = log;
	}

	public void init(PackageManager packageManager) {
		this.packageManager = packageManager;
	}

	@Override
	public AppInfo getApplicationInfo(String applicationPackageName) {
		try {
			ApplicationInfo item = packageManager.getApplicationInfo(applicationPackageName, PackageManager.GET_META_DATA);
			CharSequence appLabel = packageManager.getApplicationLabel(item);
			// NO_FLAG asks for the plain PackageInfo; versionCode and versionName are filled in
			// without extra flags.
			PackageInfo packageInfo = packageManager.getPackageInfo(applicationPackageName, NO_FLAG);
			return AppInfo.createInstalledApp(packageInfo.versionCode, packageInfo.versionName, appLabel.toString());
		} catch(Exception e) {
			log.e("Application couldn't find on device", e);
			return AppInfo.createNotInstalledApp(applicationPackageName);
		}

	}

	public AppInfo getFacebookApplicationInfo() {
		return getApplicationInfo(FACEBOOK_APP_PACKAGE_NAME);
	}
}
