/*
 * Checks that the clear menu item empties every store of downloads at once. The test seeds one
 * completed download and adds a live one through the add dialog. It then clears and checks the
 * current list, TasksManager's models, the setting database's downloads, the tasksmanger table and
 * the finished tab.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import info.alvora.ProADM.controller.TasksManager;
import info.alvora.ProADM.model.TasksManagerDBOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ClearAllTest extends Host {
    @Test
    public void clearAllEmptiesTheTasksAndBothLists() throws Exception {
        // The "/" context serves every path, so /old.pdf and /new.pdf both get the same 1 KB body,
        // unthrottled.
        HttpServer server = serve("/", new byte[1024], "application/pdf", 0);
        database db = settings();
        db.insertDownload("old.pdf", "/old.pdf", url(server, "/old.pdf"), "completed", "1", "6", "Size: 1.00 KB");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        addUrl(activity, url(server, "/new.pdf"));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getChildCount() == 1);
        // There are two rows: the seeded completed one and the one just added.
        assertEquals(2, db.countAllDownloads());
        // Only the seeded completed download is listed as finished so far.
        assertEquals(1, ((ListView) activity.findViewById(R.id.search_listview)).getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.item_clear);
        idle();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(0, TasksManager.getInstance().getModelCount());
        assertEquals(0, db.countAllDownloads());
        assertEquals(0, new TasksManagerDBOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select * from tasksmanger", null).getCount());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        ListView finished = activity.findViewById(R.id.search_listview);
        assertEquals(View.GONE, finished.getVisibility());
        assertEquals(0, finished.getAdapter().getCount());
        server.stop(0);
    }
}
