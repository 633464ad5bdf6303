/*
 * Schedules a one-shot wake-up alarm that fires this receiver at a given time. On receipt it sends
 * an implicit "START_DOWNLOAD" broadcast, the starting counterpart of CancelDownload.
 */
package info.alvora.ProADM.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.alvora.ProADM.FragmentCurrent;

import java.util.Calendar;

public class StartDownload extends BroadcastReceiver {

    FragmentCurrent currentFragment = null;

    public void scheduleAlarm(Context context, Calendar calendar) {

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        PendingIntent pi = PendingIntent.getBroadcast(context, 3333,
                new Intent(context, StartDownload.class),
                PendingIntent.FLAG_ONE_SHOT);
        // RTC_WAKEUP takes the calendar's epoch milliseconds and wakes the device to deliver it; a
        // time already in the past is delivered at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent in = new Intent("START_DOWNLOAD");
        context.sendBroadcast(in);
    }
}
