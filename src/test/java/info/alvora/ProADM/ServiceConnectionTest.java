/*
 * Checks that a task row in the main list waits for the download service before showing anything
 * about the task. The model for a local address is taken from TasksManager, and a size of "000" is
 * stored under its id before MainActivity is built, so the row exists on the first draw. Until
 * runDownloadService is called, the row reads "Loading…" and its button is off. Afterwards the row
 * shows "Not downloaded" with a "Clear" action.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import info.alvora.ProADM.controller.TasksManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceConnectionTest extends Host {
    @Test
    public void rowsWaitForTheDownloadServiceThenShowTheirStatus() {
        int id = TasksManager.getInstance().getModel("http://127.0.0.1:9/broken.iso").getId();
        settings().setDownloadSize(String.valueOf(id), "000");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        TextView status = rows.getChildAt(0).findViewById(R.id.task_status_tv);
        Button action = rows.getChildAt(0).findViewById(R.id.task_action_btn);
        assertEquals("Loading…", status.getText().toString());
        assertFalse(action.isEnabled());

        runDownloadService();
        // The row's views are fetched again from the list rather than reused from before the
        // service ran.
        status = rows.getChildAt(0).findViewById(R.id.task_status_tv);
        action = rows.getChildAt(0).findViewById(R.id.task_action_btn);
        assertEquals("Not downloaded", status.getText().toString());
        assertEquals("Clear", action.getText().toString());
    }
}
