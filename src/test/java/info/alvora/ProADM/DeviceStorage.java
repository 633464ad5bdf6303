/*
 * Robolectric shadows that turn public folders and DownloadManager destinations into real folders
 * under the emulated external storage. With them, a test can find a downloaded file on disk at the
 * path the app chose.
 */
package info.alvora.ProADM;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The host's storage as on a device that gives this app legacy storage: a public folder lies in
 * the external storage folder under the name it is asked for, and a download may go to any of them.
 */
public class DeviceStorage {
    @Implements(Environment.class)
    public static class PublicFolders extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // A null type means the storage root; "Download" gives <storage>/Download.
            return type == null ? Environment.getExternalStorageDirectory() : new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    @Implements(DownloadManager.Request.class)
    public static class DownloadDestinations extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File folder = Environment.getExternalStoragePublicDirectory(dirType);
            // The folder is made first so the file has somewhere to land; the destination is the
            // file Uri of the folder plus subPath, for example <storage>/Download/IDM/movie.zip.
            folder.mkdirs();
            return request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(folder), subPath));
        }
    }
}
