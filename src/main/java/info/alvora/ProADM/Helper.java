/*
 * Holds two static helpers for the file lists: a short Snackbar message and an extension reader.
 */
package info.alvora.ProADM;

import android.support.design.widget.Snackbar;
import android.view.View;

import java.io.File;
import java.util.Locale;

/**
 * Small helpers of the file lists.
 */
public class Helper {
    public static void showMessage(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The lower-case text after the last dot of the file name, or "" when it has none, as
     * MimeTypeMap looks it up.
     */
    public static String getFileExtension(String path) {
        // Only the last path segment is read, so a dot in a folder name is ignored: "/a.b/readme"
        // gives "", "Clip.MP4" gives "mp4" and "x.tar.gz" gives "gz".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
