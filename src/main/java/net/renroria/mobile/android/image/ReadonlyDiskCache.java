/*
 * Reads bytes from files in internal storage, treating each key as a file path, and refuses
 * writes: put, remove and clear only log an error and change nothing, and initialize only logs.
 */
package net.renroria.mobile.android.image;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;

public class ReadonlyDiskCache implements CacheInterface {

    private final ApplicationBuildInterface buildInterface;
    private final Logger log;
    private final Files fileModule;

    public ReadonlyDiskCache(ApplicationBuildInterface buildInterface, Logger log, Files fileModule) {
        this.buildInterface = buildInterface;
        this.log = log;
        this.fileModule = fileModule;
    }

    @Override
    public void initialize() {
        log.d("Readonly cache initialized!!!");
    }

    @Override
    public byte[] get(String path) {
        // The key goes straight to fileModule.internal as a path, not hashed the way DiskCache
        // does.
        return fileModule.internal(path).readBytes();
    }

    @Override
    public void put(String key, byte[] value) {
        logError();
    }

    @Override
    public void remove(String url) {
        logError();
    }

    @Override
    public void clear() {
        logError();
    }

    private void logError() {
        log.e("Readonly cache is only for reading data");
    }
}
