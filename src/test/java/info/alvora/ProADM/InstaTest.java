/*
 * Tests the Instagram downloader from post page to list. fetch serves a post page locally and runs
 * instadownloader's GetUrl task on it. DownloadManager is a Robolectric shadow, so its requests
 * are only recorded; enqueued reads them back, and row reads the record in the data table. Later
 * tests open instalist and its tabs, drive DownloadService through the clipboard, and check the
 * link check and the auto download box with and without storage permission.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import info.alvora.ProADM.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class InstaTest extends Host {
    /**
     * A post page with an og:image and an og:description naming the poster after "@". The %s is
     * where a test puts an og:video:secure_url tag, or nothing for an image post. The media URLs
     * are never fetched, since downloads are only recorded.
     */
    private static final String POST = "<html><head>"
            + "<meta property=\"og:image\" content=\"http://127.0.0.1:9/thumb.jpg\">"
            + "%s<meta property=\"og:description\" content=\"12 likes - @poster • Instagram photo\"></head></html>";

    private static DownloadManager.Request enqueued() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must be enqueued; its id comes from the first row of the manager's
        // query and is used to fetch the recorded request.
        assertEquals(1, downloads().getRequestCount());
        Cursor enqueued = manager.query(new DownloadManager.Query());
        enqueued.moveToFirst();
        return downloads().getRequest(enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID)));
    }

    /** Fetches a post page served at /p/1/ through the downloader's own fetch path, as its button does. */
    private static void fetch(instadownloader screen, String path, String page) throws Exception {
        // Only /p/1/ is served, so any other path, such as /p/gone/, gets the server's 404 and an
        // unreadable page.
        HttpServer server = serveText("/p/1/", page, "text/html");
        ((EditText) screen.findViewById(R.id.insta_link)).setText("https://www.instagram.com" + path);
        // The progress is shown as the button would show it, so the test can check that the task
        // hides it again.
        screen.findViewById(R.id.insta_progress).setVisibility(View.VISIBLE);
        instadownloader.GetUrl task = screen.new GetUrl();
        task.execute(new String[]{url(server, path)});
        // The task works on a background thread; its status turns FINISHED only after
        // onPostExecute has run on the idled looper.
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        server.stop(0);
    }

    private static instadownloader fetch(String page) throws Exception {
        instadownloader screen = Robolectric.buildActivity(instadownloader.class).setup().get();
        fetch(screen, "/p/1/", page);
        // A successful fetch hides the progress and clears the link field.
        assertEquals(View.GONE, screen.findViewById(R.id.insta_progress).getVisibility());
        assertEquals("", ((EditText) screen.findViewById(R.id.insta_link)).getText().toString());
        return screen;
    }

    private static Cursor row() {
        // Exactly one row must have been recorded.
        Cursor data = new DBHelper(RuntimeEnvironment.getApplication()).rawQuery("select * from data");
        assertEquals(1, data.getCount());
        data.moveToFirst();
        return data;
    }

    private static RecyclerView listTab(instalist list, int tab) {
        // Takes the tab's fragment from the pager adapter and lays out its list, so its rows are
        // bound and can be clicked.
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) list.findViewById(R.id.viewpager)).getAdapter()).getItem(tab);
        RecyclerView rows = fragment.getView().findViewById(R.id.recycler);
        lay(rows);
        return rows;
    }

    @Test
    public void videoPostIsDownloadedRecordedAndListed() throws Exception {
        fetch(String.format(POST, "<meta property=\"og:video:secure_url\" content=\"http://127.0.0.1:9/clip.mp4\">"));
        // The request goes to the og:video:secure_url link, not to the og:image.
        DownloadManager.Request request = enqueued();
        assertEquals("http://127.0.0.1:9/clip.mp4", shadowOf(request).getUri().toString());
        Cursor data = row();
        String id = data.getString(data.getColumnIndex("name"));
        // The video goes to Insta Downloader/videos under the shadowed Download/IDM folder, named
        // after the row's name column plus ".mp4".
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/IDM/Insta Downloader/videos/" + id + ".mp4"));
        assertEquals("video", data.getString(data.getColumnIndex("type")));
        // The poster is the handle after "@" in og:description, so "@poster" gives "poster".
        assertEquals("poster", data.getString(data.getColumnIndex("by")));

        // After three seconds of looper time the downloader opens instalist by itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted();
        assertEquals(instalist.class.getName(), next.getComponent().getClassName());
        instalist list = Robolectric.buildActivity(instalist.class, next).setup().get();
        // When opened after a video download, the list's first tab is Videos.
        assertEquals("Videos", ((android.support.design.widget.TabLayout) list.findViewById(R.id.tabs)).getTabAt(0).getText());
        RecyclerView videos = listTab(list, 0);
        assertEquals(1, videos.getChildCount());
        assertEquals(id, ((TextView) videos.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());
        assertEquals("poster", ((TextView) videos.getChildAt(0).findViewById(R.id.textView_PostBy)).getText().toString());
        // The other tab stays empty.
        assertEquals(0, listTab(list, 1).getChildCount());

        // The shadow never writes files, so the video is written by hand, so that the shared path
        // names a real file.
        Files.write(new File(data.getString(data.getColumnIndex("video")) + ".mp4").toPath(), new byte[16]);
        videos.getChildAt(0).performLongClick();
        Intent share = nextStarted();
        assertEquals("video/*", share.getType());
        assertEquals("file", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void unreadablePostPageShowsTheWrongLinkToastAndDownloadsNothing() throws Exception {
        // Language "2" sets the language of the toast checked below.
        settings().setLang("2");
        instadownloader screen = Robolectric.buildActivity(instadownloader.class).setup().get();
        // /p/gone/ is not served, so the page cannot be read.
        fetch(screen, "/p/gone/", "");
        assertEquals(View.GONE, screen.findViewById(R.id.insta_progress).getVisibility());
        assertEquals("لینک وارد شده صحیح نمی باشد!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
        assertEquals(0, new DBHelper(RuntimeEnvironment.getApplication()).rawQuery("select * from data").getCount());

        // The same screen then fetches a readable post and enqueues it, so the failure left the
        // screen usable.
        fetch(screen, "/p/1/", String.format(POST, ""));
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void imagePostIsDownloadedAndOpensFromTheList() throws Exception {
        // Without "@" no poster is found, so the by column is empty; with no video tag, the
        // og:image is downloaded.
        fetch(String.format(POST, "").replace("@poster", "poster"));
        DownloadManager.Request request = enqueued();
        assertEquals("http://127.0.0.1:9/thumb.jpg", shadowOf(request).getUri().toString());
        Cursor data = row();
        assertEquals("", data.getString(data.getColumnIndex("by")));
        String image = data.getString(data.getColumnIndex("image"));
        // The image goes to Insta Downloader/images, named from the row's column 1 plus ".jpeg".
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/IDM/Insta Downloader/images/" + data.getString(1) + ".jpeg"));
        assertEquals("image", data.getString(data.getColumnIndex("type")));
        Files.write(new File(image + ".jpeg").toPath(), new byte[16]);

        // Built without extras, the list's first tab holds the images.
        instalist list = Robolectric.buildActivity(instalist.class).setup().get();
        RecyclerView images = listTab(list, 0);
        assertEquals(1, images.getChildCount());
        images.getChildAt(0).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(image + ".jpeg", open.getData().getPath());
        assertEquals("image/jpeg", open.getType());
        images.getChildAt(0).performLongClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
    }

    @Test
    public void emptyListShowsItsEmptyView() {
        instalist list = Robolectric.buildActivity(instalist.class).setup().get();
        RecyclerView images = listTab(list, 0);
        // With no rows the list is hidden and its sibling empty view is shown.
        assertEquals(View.GONE, images.getVisibility());
        assertEquals(View.VISIBLE, ((View) images.getParent()).findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void copiedPostLinkIsDownloadedWhileAutoDownloadIsOn() {
        settings().setInstaAuto("1");
        // Creating the service is enough to register its clipboard listener; no start command is
        // needed.
        Robolectric.buildService(DownloadService.class).create();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://example.org/p/1/"));
        assertEquals(null, nextStarted());
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/B1/"));
        Intent handed = nextStarted();
        assertEquals(instadownloader.class.getName(), handed.getComponent().getClassName());

        // A no-op executor keeps the screen's fetch task from ever running, so the screen stays as
        // the hand-off left it, with the link filled in and the progress shown.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        instadownloader screen = Robolectric.buildActivity(instadownloader.class, handed).setup().get();
        assertEquals("https://www.instagram.com/p/B1/", ((EditText) screen.findViewById(R.id.insta_link)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.insta_progress).getVisibility());

        // With auto download off, the next clip change starts nothing; activities started so far
        // are cleared, so the check below sees only new ones.
        settings().setInstaAuto("0");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/B2/"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void otherLinksAreRefused() {
        instadownloader screen = Robolectric.buildActivity(instadownloader.class).setup().get();
        ((EditText) screen.findViewById(R.id.insta_link)).setText("https://example.org/p/1/");
        screen.findViewById(R.id.insta_dl).performClick();
        // A link outside Instagram is refused with a toast, and no progress is shown.
        assertEquals("Please insert a correct instagram link!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.insta_progress).getVisibility());
    }

    @Test
    public void autoBoxTurnsOnOnlyWithStoragePermission() {
        instadownloader screen = Robolectric.buildActivity(instadownloader.class).setup().get();
        CheckBox auto = screen.findViewById(R.id.auto_dl);
        auto.performClick();
        // Without WRITE_EXTERNAL_STORAGE the click is undone, and the setting stays "0".
        assertEquals("Please Grant Storage Permission to use this feature", ShadowToast.getTextOfLatestToast());
        assertFalse(auto.isChecked());
        assertEquals("0", settings().getInstaAuto());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new screen is built so that it starts with the permission already granted.
        screen = Robolectric.buildActivity(instadownloader.class).setup().get();
        auto = screen.findViewById(R.id.auto_dl);
        auto.performClick();
        assertTrue(auto.isChecked());
        assertEquals("1", settings().getInstaAuto());
        // A third screen starts checked, so the box is restored from the stored setting.
        assertTrue(((CheckBox) Robolectric.buildActivity(instadownloader.class).setup().get().findViewById(R.id.auto_dl)).isChecked());
        // Clicking again unchecks the box and stores "0".
        auto.performClick();
        assertFalse(auto.isChecked());
        assertEquals("0", settings().getInstaAuto());
    }
}
