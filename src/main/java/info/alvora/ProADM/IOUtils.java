/*
 * Tells whether the device runs API level 23 or later, where storage permission has to be asked
 * for while the app runs.
 */
package info.alvora.ProADM;

import android.os.Build;

public class IOUtils {
    /**
     * Storage permission is asked for at run time from Android 6 on.
     */
    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
