/*
 * Captures device and app build details from Android's Build constants and the app's PackageInfo,
 * then serves them through ApplicationBuildInterface getters. initialize must run before any
 * getter; until then strings are null and numbers zero. The Activity held here serves both the
 * package lookup and the advertising-id fetch. That fetch runs off the UI thread in an AsyncTask
 * and stores its result in a field that later requests return directly. The debug and Amazon flags
 * come only from their setters.
 */
package net.renroria.mobile.android.buildinfo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AndroidBuild implements ApplicationBuildInterface {

    private String manufacturer;
    private String model;
    private String operatingSystem;
    private String appVersion;
    private int appVersionCode;
    /**
     * Both flags start false and change only through setDebug and setAmazon. The Amazon flag must
     * be set before getGoogleAdvertisingId is called, or it has no effect on that request.
     */
    private boolean debug = false;
    private boolean isAmazon = false;
    private Activity activity;
    private String packageName;
    /**
     * Stays null until a background fetch succeeds; after that every request is answered from this
     * field without a new fetch.
     */
    private String googleAdvertisingId = null;
    private long lastUpdateTime;
    private long firstInstallTime;

    private int sdkInt;
    private String sdk;
    private String codename;
    private String brand;
    private String device;
    private String product;
    private String display;
    private String id;
    private String board;
    private String hardware;
    private String cpuAbi1;
    private String cpuAbi2;
    private String bootloader;
    private String user;
    private String host;
    private String tags;
    private String type;

    public void initialize(Activity activity) {
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.activity = activity;

        this.operatingSystem = Build.VERSION.RELEASE;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            this.appVersion = packageInfo.versionName;
            this.appVersionCode = packageInfo.versionCode;
            this.packageName = packageInfo.packageName;
            this.firstInstallTime = packageInfo.firstInstallTime;
            this.lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            this.appVersion = "No Version!!!";
            this.firstInstallTime = 0L;
            this.lastUpdateTime = 0L;
        }

        this.sdkInt = Build.VERSION.SDK_INT;
        this.sdk = Build.VERSION.SDK;
        this.codename = Build.VERSION.CODENAME;
        this.brand = Build.BRAND;
        this.device = Build.DEVICE;
        this.product = Build.PRODUCT;
        this.display = Build.DISPLAY;
        this.id = Build.ID;
        this.board = Build.BOARD;
        this.hardware = Build.HARDWARE;
        this.cpuAbi1 = Build.CPU_ABI;
        this.cpuAbi2 = Build.CPU_ABI2;
        this.bootloader = Build.BOOTLOADER;
        this.user = Build.USER;
        this.host = Build.HOST;
        this.tags = Build.TAGS;
        this.type = Build.TYPE;
    }

    @Override
    public String getManifacturer() {
        return this.manufacturer;
    }

    @Override
    public String getModel() {
        return this.model;
    }

    @Override
    public String getOperatingSystem() {
        return this.operatingSystem;
    }

    @Override
    public String getAppVersion() {
        return this.appVersion;
    }

    @Override
    public int getAppVersionCode() {
        return this.appVersionCode;
    }

    @Override
    public boolean isDebug() {
        return this.debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean isAmazon() {
        return this.isAmazon;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void getGoogleAdvertisingId(final GoogleAdvertisingIdListener listener) {
        if (listener == null)
            return;
        if (isAmazon()) {
            listener.onError("Google Play Services not supported for amazon devices.");
            return;
        }

        if (googleAdvertisingId != null) {
            listener.onAdvertisingIdReceived(googleAdvertisingId);
            return;
        }

        if (activity != null) {
            // The task is started from the UI thread because AsyncTask expects execute there; the
            // listener still hears back from doInBackground on the worker thread, not on the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new FetchGoogleAdIdTask().execute(listener);
                }
            });
        }
    }

    /**
     * Runs the blocking AdvertisingIdClient lookup on a worker thread and uses only the first
     * listener passed. Because the listener is called from doInBackground, callers must move to
     * the UI thread themselves before touching views.
     */
    private class FetchGoogleAdIdTask extends AsyncTask<GoogleAdvertisingIdListener, Void, String> {

        @Override
        protected String doInBackground(GoogleAdvertisingIdListener... params) {
            GoogleAdvertisingIdListener listener = params[0];
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                String id = adInfo.getId();
                // Stored before the callback, so a request made from inside
                // onAdvertisingIdReceived is served from the field.
                AndroidBuild.this.googleAdvertisingId = id;
                listener.onAdvertisingIdReceived(id);
                return id;
            } catch (Exception e) {
                listener.onError("Failed to get google ad id. " + e.getMessage());
                return null;
            }
        }
    }

    public void setAmazon(boolean isAmazon) {
        this.isAmazon = isAmazon;
    }

    @Override
    public int getSdkInt() {
        return sdkInt;
    }

    @Override
    public String getSdk() {
        return sdk;
    }

    @Override
    public String getCodename() {
        return codename;
    }

    @Override
    public String getBrand() {
        return brand;
    }

    @Override
    public String getDevice() {
        return device;
    }

    @Override
    public String getProduct() {
        return product;
    }

    @Override
    public String getDisplay() {
        return display;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getBoard() {
        return board;
    }

    @Override
    public String getHardware() {
        return hardware;
    }

    @Override
    public String getCpuAbi1() {
        return cpuAbi1;
    }

    @Override
    public String getCpuAbi2() {
        return cpuAbi2;
    }

    @Override
    public String getBootloader() {
        return bootloader;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getTags() {
        return tags;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Missing times count as a fresh install; otherwise fresh means never updated. For example,
     * first 1000 and last 1000 gives true, while first 1000 and last 5000 gives false.
     */
    @Override
    public boolean isFreshInstall() {
        if (lastUpdateTime == 0L || firstInstallTime == 0L)
            return true;

        return lastUpdateTime == firstInstallTime;
    }

}
