/*
 * Reads, writes, lists and deletes text files through the injected Files module, building every
 * path for its local method from a folder and a file name joined by a slash. Every method except
 * writeTextFile catches failures, logs them, and returns null, an empty list or false instead of
 * throwing.
 */
package net.renroria.mobile.android.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;

public class LocalTextFileManager {

    private Logger log;
    private Files fileModule;

    public LocalTextFileManager(Logger log, Files fileModule) {
        this.log = log;
        this.fileModule = fileModule;
    }

    public void writeTextFile(String folderPath, String fileName, String text, boolean append) {
        FileHandle fileHandle = fileModule.local(folderPath + "/" + fileName);
        // Not wrapped in a try, so a write failure reaches the caller.
        fileHandle.writeString(text, append);
    }

    public String readTextFile(String folderPath, String fileName) {
        try {
            FileHandle fileHandle = fileModule.local(folderPath + "/" + fileName);
            // Null is returned both for a missing file and for a failed read, so callers cannot
            // tell the two apart.
            if (!fileHandle.exists()) {
                return null;
            }

            return fileHandle.readString();
        } catch (Exception e) {
            log.e("Failed to read text file. " + folderPath + "/" + fileName, e);
            return null;
        }
    }

    public List<String> getFilesUnder(String folderPath) {
        return getFilesUnder(folderPath, null);
    }

    public List<String> getFilesUnder(String folderPath, String suffix) {
        try {
            List<String> fileNames = new ArrayList<String>();
            FileHandle[] fileHandles;

            // A null or empty suffix lists every entry; otherwise the list call filters by the
            // suffix.
            if (suffix != null && suffix.length() > 0) {
                fileHandles = fileModule.local(folderPath).list(suffix);
            } else {
                fileHandles = fileModule.local(folderPath).list();
            }

            for (FileHandle fileHandle : fileHandles) {
                // Subfolders are skipped and only bare names are kept, so callers must join them
                // with folderPath themselves.
                if(!fileHandle.isDirectory()) {
                    fileNames.add(fileHandle.name());
                }
            }

            return fileNames;
        } catch (Exception e) {
            log.e("Failed to list files under dir " + folderPath + ", suffix:" + suffix, e);
            // This list cannot be modified, unlike the ArrayList returned on success.
            return Collections.emptyList();
        }
    }

    public boolean deleteFile(String folderPath, String fileName) {
        try {
            return fileModule.local(folderPath + "/" + fileName).delete();
        } catch (Exception e) {
            log.e("Failed to delete file " + folderPath + "/" + fileName, e);
            return false;
        }
    }

    public boolean deleteDirectory(String folderPath) {
        try {
            return fileModule.local(folderPath).deleteDirectory();
        } catch (Exception e) {
            log.e("Failed to delete dir " + folderPath, e);
            return false;
        }
    }
}
