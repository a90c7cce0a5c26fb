/*
 * Defines the build and device details the app reads, so the Android implementation and the
 * fixed-value desktop one can be swapped. Every detail is a plain getter except the advertising
 * id, which comes back through a listener because it may need a background lookup.
 */
package net.renroria.mobile.android.buildinfo;

public interface ApplicationBuildInterface {
    /**
     * A request is answered through one of these two methods; AndroidBuild may call them from a
     * worker thread.
     */
    public interface GoogleAdvertisingIdListener {
        public void onAdvertisingIdReceived(String advertisingId);

        public void onError(String message);
    }

    public String getManifacturer();

    public String getModel();

    public String getOperatingSystem();

    public String getAppVersion();

    public int getAppVersionCode();

    public boolean isDebug();

    public boolean isAmazon();

    public String getPackageName();

    public void getGoogleAdvertisingId(GoogleAdvertisingIdListener googleAdvertisingIdListener);

    public int getSdkInt();

    public String getSdk();

    public String getCodename();

    public String getBrand();

    public String getDevice();

    public String getDisplay();

    public String getProduct();

    public String getId();

    public String getBoard();

    public String getHardware();

    public String getCpuAbi1();

    public String getCpuAbi2();

    public String getBootloader();

    public String getUser();

    public String getHost();

    public String getTags();

    public String getType();

    public boolean isFreshInstall();
}
