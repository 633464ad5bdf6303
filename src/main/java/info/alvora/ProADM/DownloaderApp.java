/*
 * Application subclass that stores itself in a static field when the process starts.
 */
package info.alvora.ProADM;

import android.app.Application;

public class DownloaderApp extends Application {
    private static DownloaderApp instance;
    public static final String TAG = "DownloaderApp";


    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }
}
