/*
 * Downloads 400 KB from the local server through the download service, pauses it once the row's
 * button reads "Pause", and then resumes it. The file on disk must then equal the served bytes, so
 * the part fetched before the pause and the part fetched after must join exactly.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

public class PauseResumeTest extends Host {
    @Test
    public void pausedDownloadResumesToTheWholeFile() throws Exception {
        byte[] body = new byte[400 * 1024];
        // A fixed seed gives random but repeatable content, so a missing, repeated or misplaced
        // byte range fails the array comparison.
        new Random(7).nextBytes(body);
        HttpServer server = serve("/", body, "application/octet-stream", 100 * 1024);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        runDownloadService();
        addUrl(activity, url(server, "/song.mp3"));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() == 1
                && ((Button) rows.getChildAt(0).findViewById(R.id.task_action_btn)).getText().toString().equals("Pause"));
        Button action = rows.getChildAt(0).findViewById(R.id.task_action_btn);
        action.performClick();
        idleUntil(() -> action.getText().toString().equals("Start"));
        File file = new File(Environment.getExternalStorageDirectory(), "Download/IDM/song.mp3");
        // While the download is paused nothing counts as completed; the second click on the same
        // button resumes it.
        assertEquals(0, settings().countCompletedDownloads());

        action.performClick();
        idleUntil(() -> settings().countCompletedDownloads() == 1);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        server.stop(0);
    }
}
