/*
 * Sets an auto-download schedule on the setting screen and follows it through AlarmManager to a
 * running download. A touch on the timing view opens one dialog that takes four picks in turn:
 * start date, start time, end date and end time. The schedule is then stored in settings, and two
 * alarms are set, one for StartDownload and one for CancelDownload. Sending those PendingIntents
 * by hand pauses the download in the current tab and then starts it again.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sun.net.httpserver.HttpServer;

import info.alvora.ProADM.receiver.CancelDownload;
import info.alvora.ProADM.receiver.StartDownload;
import info.alvora.ProADM.view.TaskItemAdapter;
import info.alvora.ProADM.view.TaskItemViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class ScheduleTest extends Host {
    private static void pick(Dialog dialog, int year, int month, int day) {
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month, day);
        dialog.findViewById(R.id.dilaog_ok).performClick();
    }

    private static void pick(Dialog dialog, int hour, int minute) {
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(hour);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(minute);
        dialog.findViewById(R.id.dilaog_ok).performClick();
    }

    /**
     * Builds the local time of a schedule point in whole seconds. Seconds are set to 0, but
     * Calendar.getInstance keeps the current milliseconds, and dividing by 1000 drops them so the
     * value matches alarm times cut the same way.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void scheduleSetsBothAlarmsWhoseBroadcastsStartAndPauseTheCurrentTab() throws Exception {
        setting screen = Robolectric.buildActivity(setting.class).setup().get();
        // The timing view reacts to a touch event, so a synthetic ACTION_DOWN is dispatched
        // instead of a click.
        screen.findViewById(R.id.timing).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, 2027, 0, 20);
        pick(dialog, 9, 5);
        pick(dialog, 2027, 0, 21);
        pick(dialog, 18, 30);
        assertEquals("Set Schedule Completed...!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", settings().getTiming());
        // Stored times keep picker values unpadded, with the zero-based month and four spaces
        // between date and time, so a 9:05 pick is stored as "9:5".
        assertEquals("2027/0/20    9:5", settings().getStartTime());
        assertEquals("2027/0/21    18:30", settings().getEndTime());
        TextView start = screen.findViewById(R.id.timing_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals("Auto Download Start Time : 2027/0/20    9:5", start.getText().toString());

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        PendingIntent startAlarm = null;
        PendingIntent stopAlarm = null;
        // The list gives no fixed order, so each alarm is identified by the receiver class of its
        // saved intent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            if (receiver.equals(StartDownload.class.getName())) {
                assertEquals(at(2027, 0, 20, 9, 5), alarm.getTriggerAtMs() / 1000);
                startAlarm = alarm.operation;
            } else {
                assertEquals(CancelDownload.class.getName(), receiver);
                assertEquals(at(2027, 0, 21, 18, 30), alarm.getTriggerAtMs() / 1000);
                stopAlarm = alarm.operation;
            }
        }

        // A fresh setting screen reads the stored end time back into timing_finish.
        assertEquals("Auto Download Stop Time : 2027/0/21    18:30",
                ((TextView) Robolectric.buildActivity(setting.class).setup().get().findViewById(R.id.timing_finish)).getText().toString());

        HttpServer server = serve("/", new byte[400 * 1024], "application/octet-stream", 50 * 1024);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        runDownloadService();
        addUrl(activity, url(server, "/big.rar"));
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Waiting for progress above zero ensures bytes have arrived before the stop alarm fires,
        // so the pause acts on a running transfer.
        idleUntil(() -> rows.getChildCount() == 1 && action(rows).equals("Pause")
                && ((ProgressBar) rows.getChildAt(0).findViewById(R.id.task_pb)).getProgress() > 0);

        stopAlarm.send();
        idleUntil(() -> action(rows).equals("Start"));
        assertEquals("Paused", ((TextView) rows.getChildAt(0).findViewById(R.id.task_status_tv)).getText().toString());
        assertEquals("All Downloads Paused Automatically...!", ShadowToast.getTextOfLatestToast());
        // the scheduled start clicks each holder of the adapter: each must be a row of the list
        for (TaskItemViewHolder holder : ((TaskItemAdapter) rows.getAdapter()).holders) assertEquals(rows, holder.itemView.getParent());
        // Sending the start alarm resumes the paused row and shows its own toast.
        startAlarm.send();
        idleUntil(() -> action(rows).equals("Pause"));
        assertEquals("Download Started Automatically...!", ShadowToast.getTextOfLatestToast());
        server.stop(0);
    }

    /**
     * Reads the first row's action label, which switches between "Start" and "Pause".
     */
    private static String action(RecyclerView rows) {
        return ((Button) rows.getChildAt(0).findViewById(R.id.task_action_btn)).getText().toString();
    }
}
