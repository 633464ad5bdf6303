/*
 * Hands one URL to the system DownloadManager, which saves the file under the public Download/IDM
 * folder and shows a notification when the download finishes. The manager and the id of the latest
 * enqueued request are kept in static fields, so each call overwrites the previous id.
 */
package info.alvora.ProADM;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadFile implements iConstants {

    public static DownloadManager downloadManager;
    public static long downloadId;


    private static String destinationDir;

    public static void startDownload(Context context, String text, String title, String folderName) {
        // Spaces and dots in the title become hyphens, and folderName is appended as a suffix,
        // e.g. title "my clip.v2" with folderName "x" gives "my-clip-v2x".
        String fileName = title.replace(" ", "-").replace(".", "-") + folderName;


        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(text));
        request.setTitle(title); //Title for notification.
        request.setDescription("Downloading"); //Description for notification

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //to notify when download is complete

        context.getSharedPreferences("xmatevidedownloader", Context.MODE_PRIVATE);
        destinationDir = Environment.getExternalStorageDirectory()+"/Download/IDM/";
        request.setDestinationInExternalPublicDir("/Download/IDM/", fileName);
        request.allowScanningByMediaScanner();


        // enqueue returns at once and the system performs the transfer; only the newest id is
        // kept.
        downloadId = downloadManager.enqueue(request);
        iUtils.showToast(context, "Downloading Start!");

    }

}
