/*
 * Schedules a one-shot wake-up alarm that fires this receiver at a given wall-clock time. When the
 * alarm fires, it relays an implicit "CANCEL_DOWNLOAD" broadcast for other receivers to act on.
 */
package info.alvora.ProADM.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class CancelDownload extends BroadcastReceiver {


    public void scheduleAlarm(Context context, Calendar calendar) {

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // Scheduling again before the alarm fires returns the same PendingIntent, so
        // AlarmManager.set replaces the earlier alarm rather than adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 7777,
                new Intent(context, CancelDownload.class),
                PendingIntent.FLAG_ONE_SHOT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pi);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Intent in = new Intent("CANCEL_DOWNLOAD");
        context.sendBroadcast(in);
    }
}
