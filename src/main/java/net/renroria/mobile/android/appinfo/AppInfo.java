/*
 * Holds the result of one app lookup: an installed flag, version code, version name and label. The
 * two static factories set the fields, and since there are no setters the values stay fixed after
 * creation.
 */
package net.renroria.mobile.android.appinfo;

public class AppInfo { 
	private boolean isInstalled = false;
	private int versionCode;
	private String versionName;
	private String labelName;

	public static AppInfo createInstalledApp(int versionCode, String versionName, String labelName) {
		AppInfo installedApp = new AppInfo();
		installedApp.versionCode = versionCode;
		installedApp.versionName = versionName;
		installedApp.labelName = labelName;
		installedApp.isInstalled = true;
		return installedApp;
	}
	
	/**
	 * Only the label is set here, so versionCode stays 0 and versionName null; callers should
	 * check isInstalled before reading versions.
	 */
	public static AppInfo createNotInstalledApp(String labelName) {	
		AppInfo notInstalledApp = new AppInfo();
		notInstalledApp.labelName = labelName;
		notInstalledApp.isInstalled = false;
		return notInstalledApp;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public String getVersionName() {
		return versionName;
	}
	
	public String getLabelName() {
		return labelName;
	}
	
	public boolean isInstalled() {
		return isInstalled;
	}

	@Override
	public String toString() {
		return "AppInfo [isInstalled=" + isInstalled + ", versionCode=" + versionCode + ", versionName=" + versionName + ", labelName=" + labelName + "]";

	}
}
