/*
 * Wraps a File together with its FileType, which decides where reads come from and whether writes
 * are allowed. Classpath handles, and Internal handles whose file is missing from disk, are read
 * through the class loader; all others go to java.io directly. Reads and writes open and close
 * their own streams, except read, which hands its stream to the caller. Listing and deleting
 * always act on the disk file, whatever the type.
 */
package net.renroria.mobile.android.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import net.renroria.mobile.android.util.IOUtils;

/**
 * Represents a file or directory on the filesystem, classpath, Android SD card or Android assets
 * directory, as created by {@link Files}. Classpath and Internal handles are read-only. Internal
 * handles resolve against the working directory first, then against the classpath. IO failures are
 * reported as RuntimeExceptions; readBytes returns null for a file that does not exist.
 */
public class FileHandle {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Both final, so a handle never changes what it points to; listing makes new handles instead.
     */
    protected final File file;
    protected final Files.FileType type;

    public FileHandle(File file) {
        this(file, Files.FileType.Absolute);
    }

    /**
     * Package-private, so the other types reach callers only through Files.
     */
    FileHandle(File file, Files.FileType type) {
        this.file = file;
        this.type = type;
    }

    public File file() {
        return file;
    }

    public String name() {
        return file.getName();
    }

    /**
     * Backslashes become slashes so classpath lookups also work with Windows paths.
     */
    private String path() {
        return file.getPath().replace('\\', '/');
    }

    private boolean onClasspath() {
        // An Internal file that exists on disk is read from disk; only a missing one falls back to
        // the class loader.
        return type == Files.FileType.Classpath || (type == Files.FileType.Internal && !file.exists());
    }

    /**
     * Class loader resource names have no leading slash, so "/data/x.txt" is looked up as
     * "data/x.txt".
     */
    private String classpathName() {
        return path().startsWith("/") ? path().substring(1) : path();
    }

    public boolean exists() {
        if (onClasspath()) {
            return FileHandle.class.getClassLoader().getResource(classpathName()) != null;
        }
        return file.exists();
    }

    public boolean isDirectory() {
        // A classpath handle is never a directory, even when the resource is a folder.
        return !onClasspath() && file.isDirectory();
    }

    public InputStream read() {
        try {
            if (onClasspath()) {
                // The caller owns the returned stream and must close it.
                InputStream input = FileHandle.class.getClassLoader().getResourceAsStream(classpathName());
                if (input == null) {
                    throw new RuntimeException("File not found: " + file + " (" + type + ")");
                }
                return input;
            }
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + file + " (" + type + ")", e);
        }
    }

    public byte[] readBytes() {
        // Null means only that the file does not exist; read errors throw instead.
        if (!exists()) {
            return null;
        }
        InputStream input = read();
        try {
            return IOUtils.readFully(input);
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + file + " (" + type + ")", e);
        } finally {
            close(input);
        }
    }

    /**
     * Unlike readBytes, a missing file throws here instead of giving null.
     */
    public String readString() {
        byte[] bytes = readBytes();
        if (bytes == null) {
            throw new RuntimeException("File not found: " + file + " (" + type + ")");
        }
        return new String(bytes, UTF8);
    }

    public void writeString(String string, boolean append) {
        writeBytes(string.getBytes(UTF8), append);
    }

    public void writeBytes(byte[] bytes, boolean append) {
        // Internal writes are refused even when the file exists on disk, so Internal is always
        // read-only.
        if (type == Files.FileType.Classpath || type == Files.FileType.Internal) {
            throw new RuntimeException("Cannot write to a " + type + " file: " + file);
        }
        // getAbsoluteFile makes a bare relative name like "a.txt" have a parent; if mkdirs fails,
        // the error surfaces when the stream is opened.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream output = null;
        try {
            // With append false an existing file is truncated first.
            output = new FileOutputStream(file, append);
            output.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException("Error writing file: " + file + " (" + type + ")", e);
        } finally {
            close(output);
        }
    }

    public FileHandle[] list() {
        return list((FileFilter) null);
    }

    /**
     * Matches the end of the name, case-sensitively: ".txt" accepts "a.txt" but not "a.TXT".
     */
    public FileHandle[] list(final String suffix) {
        return list(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(suffix);
            }
        });
    }

    public FileHandle[] list(FileFilter filter) {
        // listFiles returns null for a non-directory or on an IO error; both give an empty array
        // here.
        File[] files = file.listFiles(filter);
        if (files == null) {
            return new FileHandle[0];
        }
        FileHandle[] handles = new FileHandle[files.length];
        for (int i = 0; i < files.length; i++) {
            // Children keep this handle's type, so children of a Local directory are Local too.
            handles[i] = new FileHandle(files[i], type);
        }
        return handles;
    }

    public boolean delete() {
        return file.delete();
    }

    public boolean deleteDirectory() {
        return deleteDirectory(file);
    }

    /**
     * Depth-first; children's results are ignored, so the return value reports only this entry,
     * and a child that could not be removed makes it false. Also works on a plain file.
     */
    private static boolean deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return directory.delete();
    }

    /**
     * Errors while closing are swallowed, so they never hide the result or the exception of the
     * main operation.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public String toString() {
        return path();
    }
}
