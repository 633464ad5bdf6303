/*
 * Follows downloads end to end through MainActivity against a local HTTP server. The first test
 * adds a 300 KB file through the add dialog and checks the row the app records. It then waits
 * while FileDownloader sizes and fetches the file, and checks the file on disk, the vibration and
 * the move to the finished tab. The second test checks that a Content-Length of 2^30 bytes is
 * shown in gigabytes.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;

public class DownloadJobTest extends Host {
    @Test
    public void addedUrlIsSizedDownloadedAndListedAsFinished() throws Exception {
        // 300 KB served at 100 KB a second takes about three seconds, long enough to see the
        // running task in the current list.
        HttpServer server = serve("/files/", new byte[300 * 1024], "application/zip", 100 * 1024);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Starts the FileDownloader service that MainActivity asked for, so the download can run.
        runDownloadService();
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.url_dialog_url)).setText(url(server, "/files/movie.zip").substring(7));
        // The file name field fills itself from the link's last path segment.
        assertEquals("movie.zip", ((EditText) dialog.findViewById(R.id.url_name_file)).getText().toString());
        dialog.findViewById(R.id.url_dialog_start).performClick();
        assertFalse(dialog.isShowing());

        database db = settings();
        assertEquals(1, db.countReadyDownloads());
        assertEquals("movie.zip", db.getReadyDownload(0, 1));
        assertEquals(url(server, "/files/movie.zip"), db.getReadyDownload(0, 4));
        // In the first ready row, column 1 is the name, column 4 the full URL, column 5 holds "4",
        // and column 6 must equal the last stored task id.
        assertEquals("4", db.getReadyDownload(0, 5));
        assertEquals(db.getReadyDownload(0, 6), db.getLastTaskId());
        assertEquals("1", db.getLastTaskNumber());

        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() == 1
                && ((TextView) rows.getChildAt(0).findViewById(R.id.size_tv)).getText().toString().equals("Size: 300.00 KB"));
        assertEquals("movie.zip", ((TextView) rows.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        assertEquals("Size: 300.00 KB", db.getDownloadByKey(db.getLastTaskId()));
        idleUntil(() -> db.countCompletedDownloads() == 1);
        // The shadowed public Download folder puts the file under the emulated storage, at
        // Download/IDM.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/IDM/movie.zip");
        assertEquals(300 * 1024, file.length());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.VIBRATOR_SERVICE);
        // Completion vibrates for 800 ms.
        assertEquals(800, shadowOf(vibrator).getMilliseconds());
        // The finished task then leaves the current list.
        idleUntil(() -> rows.getAdapter().getItemCount() == 0);

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        ListView finished = activity.findViewById(R.id.search_listview);
        assertEquals(1, finished.getAdapter().getCount());
        // Gives the list a size before a row view is built from its adapter.
        finished.layout(0, 0, 480, 800);
        assertEquals("movie.zip", ((TextView) finished.getAdapter().getView(0, null, finished).findViewById(R.id.item_name)).getText().toString());
        server.stop(0);
    }

    @Test
    public void fileOfAGigabyteIsSizedInGigabytes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only headers are sent, a Content-Length of 1 << 30 = 1,073,741,824 bytes with no
            // body, which is enough for the size to be read.
            exchange.sendResponseHeaders(200, 1L << 30);
            exchange.close();
        });
        server.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        addUrl(activity, url(server, "/disk.iso"));
        // Lays out the list so that its row is bound and can show a size.
        lay(activity.findViewById(R.id.recycler_view));
        database db = settings();
        idleUntil(() -> !db.getDownloadByKey(db.getLastTaskId()).equals(""));
        // 1,073,741,824 divided by 1024³ gives exactly 1.00.
        assertEquals("Size: 1.00 GB", db.getDownloadByKey(db.getLastTaskId()));
        server.stop(0);
    }
}
