/*
 * Redirects every external handle to a chosen root so tests keep their files in a temporary
 * folder; all other handle types stay as in LwjglFiles.
 */
package net.renroria.mobile.android.file;

import java.io.File;

/** LwjglFiles whose external storage is the given directory. */
public class TmpFiles extends LwjglFiles {
    private final File root;

    public TmpFiles(File root) {
        this.root = root;
    }

    @Override
    public FileHandle external(String path) {
        return new FileHandle(new File(root, path));
    }
}
