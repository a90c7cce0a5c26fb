/*
 * Desktop implementation of Files, in which every factory method delegates to getFileHandle with
 * its own type. External and Local names resolve against base paths fixed once at class load. The
 * other types keep the name as given, so an Internal name resolves against the working directory
 * before FileHandle falls back to the classpath. Both storage kinds report themselves as available
 * without checking.
 */
package net.renroria.mobile.android.file;

import java.io.File;

/**
 * Desktop {@link Files}: External paths are relative to the user's home directory, Local and
 * Internal paths to the working directory (Internal falls back to the classpath).
 */
public class LwjglFiles implements Files {
    /**
     * Read once when the class loads, with a trailing separator.
     */
    public static final String externalPath = System.getProperty("user.home") + File.separator;
    /**
     * The absolute path of an empty File is the working directory at class load, e.g. /home/game/
     * when started there.
     */
    public static final String localPath = new File("").getAbsolutePath() + File.separator;

    @Override
    public FileHandle getFileHandle(String fileName, FileType type) {
        switch (type) {
            case External:
                return new FileHandle(new File(externalPath, fileName), type);
            case Local:
                return new FileHandle(new File(localPath, fileName), type);
            // Classpath, Internal and Absolute keep the name unchanged; a relative Absolute name
            // therefore resolves against the working directory.
            default:
                return new FileHandle(new File(fileName), type);
        }
    }

    @Override
    public FileHandle classpath(String path) {
        return getFileHandle(path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return getFileHandle(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return externalPath;
    }

    /**
     * Always true; nothing is checked.
     */
    @Override
    public boolean isExternalStorageAvailable() {
        return true;
    }

    @Override
    public String getLocalStoragePath() {
        return localPath;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }
}
