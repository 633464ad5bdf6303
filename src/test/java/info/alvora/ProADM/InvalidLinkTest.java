/*
 * Checks how the task list handles links whose server sends an empty body. Each new row first
 * shows the loading status with its action button disabled. Once the stored download state for the
 * last task reads "000", the row shows the invalid-link text and a clear button. Clearing removes
 * one model from TasksManager, and the other row is then removed through its delete confirmation,
 * which the cancel button hides and the ok button accepts.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import info.alvora.ProADM.controller.TasksManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InvalidLinkTest extends Host {
    @Test
    public void linkWithoutLengthIsInvalidAndItsRowsCanBeCleared() throws Exception {
        HttpServer server = serve("/", new byte[0], "text/plain", 0);
        database db = settings();
        db.setLang("2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        for (String name : new String[]{"a.bin", "b.bin"}) {
            addUrl(activity, url(server, "/" + name));
            lay(rows);
            View row = rows.getChildAt(rows.getChildCount() - 1);
            assertEquals(activity.getString(R.string.tasks_manager_demo_status_loading_fa), ((TextView) row.findViewById(R.id.task_status_tv)).getText().toString());
            assertFalse(row.findViewById(R.id.task_action_btn).isEnabled());
            // Waiting on the stored state before adding the next link means the second row is
            // added only after the first has settled, so each pass checks only its own newest row.
            idleUntil(() -> db.getDownloadByKey(db.getLastTaskId()).equals("000"));
        }
        assertEquals(2, rows.getChildCount());
        TextView size = rows.getChildAt(0).findViewById(R.id.size_tv);
        assertEquals("لینک نامعتبر", size.getText().toString());
        Button action = rows.getChildAt(0).findViewById(R.id.task_action_btn);
        assertEquals(activity.getString(R.string.clear_fa), action.getText().toString());

        action.performClick();
        idle();
        // Clearing the first row drops "a.bin" from TasksManager, which is why the only model left
        // is "b.bin".
        assertEquals(1, TasksManager.getInstance().getModelCount());
        assertEquals("b.bin", TasksManager.getInstance().getModelAt(0).getName());

        View row = rows.getChildAt(0);
        View confirm = row.findViewById(R.id.delete_layout);
        row.findViewById(R.id.item_del).performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        row.findViewById(R.id.item_delete).performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        // The click on item_delete only checks that cancelling hides the confirmation, so item_del
        // must be clicked again to show it before item_ok accepts the removal.
        row.findViewById(R.id.item_del).performClick();
        row.findViewById(R.id.item_ok).performClick();
        assertEquals(activity.getString(R.string.tasks_manager_demo_status_completed_fa), ((TextView) row.findViewById(R.id.task_status_tv)).getText().toString());
        assertEquals(0, TasksManager.getInstance().getModelCount());
        server.stop(0);
    }
}
