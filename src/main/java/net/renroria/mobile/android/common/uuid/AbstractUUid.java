/*
 * Subclasses say where the installation file lives and supply a device identifier; getId does the
 * rest. On first call it creates the file if missing and then always reads the id back from disk,
 * so the returned value is exactly what the file holds. The result is cached in memory for the
 * rest of the object's life.
 */
package net.renroria.mobile.android.common.uuid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import net.renroria.mobile.android.util.IOUtils;

/**
 * Gives the installation id: it is read from the installation file in the parent path, or made
 * once (from the device identifier, else a random UUID) and written there.
 */
public abstract class AbstractUUid {
    private static final String CHARSET = "UTF-8";

    /**
     * Null until getId succeeds; stays null after a failure, so the next call tries again.
     */
    private String id;

    public abstract String getFileName();

    public abstract File getParentPath();

    public abstract String getDeviceIdentifier();

    /**
     * Synchronized so two threads calling it for the first time cannot both create the file.
     */
    public synchronized String getId() {
        if (id == null) {
            File installation = new File(getParentPath(), getFileName());
            try {
                // An existing file is never rewritten, so an id made once persists across runs.
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                id = readInstallationFile(installation);
            } catch (IOException e) {
                // IO errors surface as an unchecked exception carrying the IOException.
                throw new RuntimeException(e);
            }
        }
        return id;
    }

    private String readInstallationFile(File installation) throws IOException {
        InputStream input = new FileInputStream(installation);
        try {
            return new String(IOUtils.readFully(input), CHARSET);
        } finally {
            input.close();
        }
    }

    private void writeInstallationFile(File installation) throws IOException {
        String deviceIdentifier;
        try {
            deviceIdentifier = getDeviceIdentifier();
        } catch (RuntimeException e) {
            deviceIdentifier = null;
        }
        // nameUUIDFromBytes is deterministic, so the same identifier always gives the same id;
        // without one the id is random and only the file keeps it.
        String newId = deviceIdentifier != null
                ? UUID.nameUUIDFromBytes(deviceIdentifier.getBytes(CHARSET)).toString()
                : UUID.randomUUID().toString();
        OutputStream output = new FileOutputStream(installation);
        try {
            output.write(newId.getBytes(CHARSET));
        } finally {
            output.close();
        }
    }
}
