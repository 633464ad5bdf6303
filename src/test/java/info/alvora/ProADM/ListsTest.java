/*
 * Covers the screens that list downloads: the finished tab of MainActivity, search, filter, the
 * downloadlist folder browser and ViewTextActivity. Each test seeds the settings database through
 * download(). That method stores rows under Download/IDM on external storage and can write a small
 * file there, so a row can be completed yet missing from disk. Opening goes through the app's
 * content provider URI and sharing through a file URI. A file no app can view falls back to
 * ViewTextActivity with its path.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ListsTest extends Host {
    /**
     * Every download() call sets this to Download/IDM on external storage; tests read it after
     * seeding to build expected paths and to create extra files.
     */
    private File folder;

    /** A download row as the app makes it: added ready, then marked completed. */
    private void download(String name, String type, boolean completed, boolean onDisk) throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "Download/IDM");
        database db = settings();
        // The key is the current row count plus one, so on an empty table the first call gets "1",
        // the second "2", and so on.
        String key = String.valueOf(db.countAllDownloads() + 1);
        db.insertDownload(name, folder + "/" + name, "http://127.0.0.1/files/" + name, "ready", key, type, "Size: 1.00 KB");
        // Completion is a separate status update after the row is inserted as "ready"; a row left
        // ready, like waiting.zip below, never reaches the finished tab or search.
        if (completed) db.setDownloadStatus("completed", key);
        if (onDisk) {
            folder.mkdirs();
            // The file holds "text of " plus its name, so a.txt is 13 bytes, which the folder
            // browser later shows as "13 B".
            Files.write(new File(folder, name).toPath(), ("text of " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh view at the position instead of a laid-out child, so rows
        // can be read without measuring the ListView.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedTabListsOpensCopiesSharesAndDeletes() throws Exception {
        download("notes.txt", "7", true, true);
        download("movie.mkv", "1", true, false);
        download("waiting.zip", "4", false, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        ListView list = activity.findViewById(R.id.search_listview);
        // Only the two completed rows appear, since waiting.zip is still "ready".
        assertEquals(2, list.getAdapter().getCount());
        View newest = row(list, 0);
        // movie.mkv was inserted after notes.txt and sits at position 0, so the newest row comes
        // first.
        assertEquals("movie.mkv", text(newest, R.id.item_name));
        assertEquals(folder + "/movie.mkv", text(newest, R.id.item_address));
        // A row stored with type "1" shows the f_video icon.
        assertEquals(R.drawable.f_video, shadowOf(((ImageView) newest.findViewById(R.id.item_format)).getDrawable()).getCreatedFromResId());

        newest.findViewById(R.id.item_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/files/movie.mkv", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied to Clipboard", ShadowToast.getTextOfLatestToast());
        // movie.mkv was never written to disk, so sharing it only shows the missing-file toast,
        // unlike notes.txt below.
        newest.findViewById(R.id.item_share).performClick();
        assertEquals("This file not existed or deleted!!!", ShadowToast.getTextOfLatestToast());

        View notes = row(list, 1);
        notes.findViewById(R.id.item_open).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening sends the provider content URI with type text/plain. Sharing, below, puts an
        // ACTION_SEND carrying a plain file URI inside the EXTRA_INTENT of the started intent.
        assertEquals("content://info.alvora.ProADM.provider/external_files/Download/IDM/notes.txt", view.getData().toString());
        assertEquals("text/plain", view.getType());
        notes.findViewById(R.id.item_share).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file://" + folder + "/notes.txt", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // With activity checking on, Robolectric fails startActivity when no activity resolves the
        // VIEW intent, and the app answers by opening ViewTextActivity with the file path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        notes.findViewById(R.id.item_open).performClick();
        Intent fallback = nextStarted();
        assertEquals(ViewTextActivity.class.getName(), fallback.getComponent().getClassName());
        assertEquals(folder + "/notes.txt", fallback.getStringExtra("path"));

        // Clearing removes the row from the adapter and from the database, leaving one completed
        // download.
        newest.findViewById(R.id.item_clear).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, settings().countCompletedDownloads());
    }

    @Test
    public void searchListsCompletedNamesWithTheQuery() throws Exception {
        download("holiday movie.mkv", "1", true, false);
        download("movie trailer.mp4", "1", false, false);
        download("song.mp3", "2", true, false);
        search activity = Robolectric.buildActivity(search.class).setup().get();
        EditText query = activity.findViewById(R.id.search_edit);
        ListView list = activity.findViewById(R.id.search_listview);
        // An upper-case query still finds "holiday movie.mkv", so matching ignores case. "movie
        // trailer.mp4" is left out because it is not completed.
        query.setText("MOVIE");
        activity.findViewById(R.id.serch_btn).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("holiday movie.mkv", text(row(list, 0), R.id.item_name));
    }

    @Test
    public void searchRejectsShortQueriesAndToastsNoMatch() throws Exception {
        download("song.mp3", "2", true, false);
        search activity = Robolectric.buildActivity(search.class).setup().get();
        EditText query = activity.findViewById(R.id.search_edit);
        ListView list = activity.findViewById(R.id.search_listview);
        // A query under 3 characters is refused and the list stays hidden; a long enough query
        // that matches nothing also hides the list and shows a different toast.
        query.setText("so");
        activity.findViewById(R.id.serch_btn).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Please insert 3 character for a successful search", ShadowToast.getTextOfLatestToast());
        query.setText("video");
        activity.findViewById(R.id.serch_btn).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("No items to show!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterPicksRowsByStateAndType() throws Exception {
        download("movie.mkv", "1", true, true);
        download("song.mp3", "2", false, false);
        download("photo.png", "3", true, false);
        filter activity = Robolectric.buildActivity(filter.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.filter_list);
        CheckBox finished = activity.findViewById(R.id.filter_finished);
        CheckBox unfinished = activity.findViewById(R.id.filter_unfinished);
        Spinner types = activity.findViewById(R.id.filyet_spinner);
        // At the start all three rows show, completed or not.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Videos", types.getItemAtPosition(1));

        // Each click toggles one box, so the result depends on the order of clicks. After the
        // first click only the unfinished song.mp3 is left, its address shown as "Not Downloaded".
        // The next click leaves nothing and hides the list, and the third brings back the two
        // completed rows.
        finished.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Not Downloaded", text(row(list, 0), R.id.item_address));
        unfinished.performClick();
        assertEquals(View.INVISIBLE, list.getVisibility());
        finished.performClick();
        assertEquals(2, list.getAdapter().getCount());
        // Spinner position 3 keeps only photo.png, stored with type "3". Position 5 matches no
        // seeded type, which hides the list and shows a toast. idle lets the selection listener
        // run.
        types.setSelection(3);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("photo.png", text(row(list, 0), R.id.item_name));
        types.setSelection(5);
        idle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("No Item to Show!!!", ShadowToast.getTextOfLatestToast());

        types.setSelection(1);
        idle();
        // Back on Videos, the only row is movie.mkv, and clicking it opens the file through the
        // provider URI.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("content://info.alvora.ProADM.provider/external_files/Download/IDM/movie.mkv", nextStarted().getData().toString());
    }

    @Test
    public void folderBrowserEntersFoldersAndGoesBack() throws Exception {
        download("b.txt", "7", true, true);
        // a.txt is written second yet is listed first, and the Music folder comes after both
        // files.
        download("a.txt", "7", true, true);
        new File(folder, "Music").mkdirs();
        // 2048 bytes is shown inside the folder as "2.0 KB", while a 13-byte file shows as "13 B".
        Files.write(new File(folder, "Music/tune.mp3").toPath(), new byte[2048]);
        downloadlist activity = Robolectric.buildActivity(downloadlist.class).setup().get();
        RecyclerView files = activity.findViewById(R.id.recycler);
        lay(files);
        assertEquals(folder.getPath(), ((TextView) activity.findViewById(R.id.path)).getText().toString());
        assertEquals(3, files.getChildCount());
        assertEquals("a.txt", text(files.getChildAt(0), R.id.name));
        assertEquals("13 B", text(files.getChildAt(0), R.id.size));
        assertEquals("Music", text(files.getChildAt(2), R.id.name));
        // Folder rows hide their size field.
        assertEquals(View.GONE, files.getChildAt(2).findViewById(R.id.size).getVisibility());

        files.getChildAt(2).performClick();
        lay(files);
        assertEquals(1, files.getChildCount());
        assertEquals("2.0 KB", text(files.getChildAt(0), R.id.size));
        files.getChildAt(0).performClick();
        assertEquals("content://info.alvora.ProADM.provider/external_files/Download/IDM/Music/tune.mp3", nextStarted().getData().toString());

        // The first back press returns from Music to the top folder and its three entries; only a
        // back press at the top folder finishes the activity.
        activity.onBackPressed();
        lay(files);
        assertEquals(3, files.getChildCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textViewerShowsTheFileUnderItsName() throws Exception {
        download("notes.txt", "7", true, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewTextActivity.class)
                .putExtra("name", "notes.txt").putExtra("path", new File(folder, "notes.txt").getPath());
        // The title comes from the "name" extra and the text from the file at "path". The file was
        // written without a newline, yet the shown text ends with one, so each line read gets a
        // newline added.
        ViewTextActivity activity = Robolectric.buildActivity(ViewTextActivity.class, intent).setup().get();
        assertEquals("notes.txt", activity.getSupportActionBar().getTitle());
        assertEquals("text of notes.txt\n", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
