/*
 * Small working replacement for the snatik storage library, which is not served: the external
 * storage folder, a folder's files, a readable size and a name comparator.
 */
package com.snatik.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Storage {
    /**
     * The context is dropped here; the real class keeps it for its internal-storage methods.
     */
    public Storage(Context context) {
    }

    public String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The files and folders in a folder, or null when it is no folder. */
    public List<File> getFiles(String path) {
        File[] files = new File(path).listFiles();
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    /** The file's size as a readable text, such as "1.5 MB". */
    public String getReadableSize(File file) {
        double size = file.length();
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + " B" : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
