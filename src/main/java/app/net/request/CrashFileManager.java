/*
 * Process-wide singleton that lists, reads and deletes crash files in a directory given by
 * setCrashDir. Until that is called, listing finds nothing.
 */
package app.net.request;

import app.security.CrashLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The crash files kept in one directory until they are reported.
 */
public class CrashFileManager {
    private static final CrashFileManager INSTANCE = new CrashFileManager();
    private File crashDir;

    public static CrashFileManager getInstance() {
        return INSTANCE;
    }

    public void setCrashDir(String dir) {
        crashDir = new File(dir);
    }

    public File[] listCrashFiles() {
        // listFiles returns null when the directory is missing or unreadable. Both that case and
        // an unset directory become an empty array, so callers can loop without a null check. The
        // filter leaves out subdirectories.
        File[] files = crashDir == null ? null : crashDir.listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    /** The file's text, or "" when it can't be read. */
    public String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            CrashLog.logError("read " + path + " failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * The path is used as given, not checked against crashDir, and false means the file was not
     * removed.
     */
    public boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
