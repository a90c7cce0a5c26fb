/*
 * Desktop source for AbstractUUid. It keeps the installation file in the working directory and
 * reads the device identifier from a bundled JSON file through the injected Files module.
 */
package net.renroria.mobile.android.common.uuid;

import java.io.File;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class UUidDesktop extends AbstractUUid {
    private Files fileModule;

    public UUidDesktop (Files fileModule) {
        this.fileModule = fileModule;
    }

    @Override
    public String getFileName() {
        return "installation_file.txt";
    }

    @Override
    public File getParentPath() {
        return new File(".");
    }

    @Override
    public String getDeviceIdentifier() {
        final String filePath = "strings/facebookData.json";
        final FileHandle fileHandle = fileModule.internal(filePath);
        try {
            JSONObject json = new JSONObject(fileHandle.readString());
            return json.getString("deviceId");
        } catch (JSONException e) {
            // Only JSONException is caught, so null means the JSON could not be parsed or has no
            // deviceId key.
            return null;
        }
    }
}
