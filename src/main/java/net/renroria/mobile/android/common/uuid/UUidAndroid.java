/*
 * Android source for AbstractUUid. It places the installation file in the app's private files
 * directory, names it after the package, and takes the device identifier from the system
 * ANDROID_ID setting. setContext must be called before any getter; each getter throws otherwise.
 */
package net.renroria.mobile.android.common.uuid;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.io.File;

public class UUidAndroid extends AbstractUUid {
    private Context context;

    public UUidAndroid() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getFileName() {
        if (context == null) {
            throw new RuntimeException("Context must be set before calling getFileName");
        }
        // For example, package "com.example.app" yields "installation_com.example.app".
        return "installation_" + context.getPackageName();
    }

    @Override
    public File getParentPath() {
        if (context == null) {
            throw new RuntimeException("Context must be set before calling getParentPath");
        }
        return context.getFilesDir();
    }

    @Override
    public String getDeviceIdentifier() {
        if (context == null) {
            throw new RuntimeException("Context must be set before calling getDeviceIdentifier");
        }
        final ContentResolver contentResolver = context.getContentResolver();
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

}
