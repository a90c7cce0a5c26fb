package net.renroria.mobile.android.file;

/**
 * An abstraction for a file system. A {@link Files} allows to create {@link FileHandle}
 * instances for a given path.
 */
public interface Files {

  /**
   * Each convenience method below is shorthand for getFileHandle with the matching type. Classpath
   * handles are read-only. Check isExternalStorageAvailable or isLocalStorageAvailable before
   * doing IO on External or Local handles.
   */
  public enum FileType {
    /** Path relative to the root of the classpath. Classpath files are always readonly. */
    Classpath,

    /** Path relative to the asset directory on Android. */
    Internal,

    /** Path relative to the root of the SD card on Android. */
    External,

    /** Path that is a fully qualified, absolute filesystem path. */
    Absolute,

    /** Path relative to the private files directory on Android. */
    Local
  }

  /** Returns a {@link FileHandle} representing the file at the given path. */
  public FileHandle getFileHandle(String fileName, FileType type);

  /** Convenience method that returns a {@link FileType#Classpath} file handle. */
  public FileHandle classpath(String path);

  /** Convenience method that returns a {@link FileType#Internal} file handle. */
  public FileHandle internal(String path);

  /** Convenience method that returns a {@link FileType#External} file handle. */
  public FileHandle external(String path);

  /** Convenience method that returns a {@link FileType#Absolute} file handle. */
  public FileHandle absolute(String path);

  /** Convenience method that returns a {@link FileType#Local} file handle. */
  public FileHandle local(String path);

  /** @return The external storage absolute path. */
  public String getExternalStoragePath();

  /** @return Whether the external storage is ready for file IO. */
  public boolean isExternalStorageAvailable();

  /** @return The local storage absolute path. */
  public String getLocalStoragePath();

  /** @return Whether the local storage is ready for file IO. */
  public boolean isLocalStorageAvailable();

}
