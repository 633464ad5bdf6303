/*
 * Builds and posts one notification whose tap either opens MainActivity or views a url, chosen by
 * whether the url is empty.
 */
package info.alvora.ProADM.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import info.alvora.ProADM.MainActivity;
import info.alvora.ProADM.R;

public class NotifUtil {
    public static void showNotification(Context context, String title, String message, String url) {

        PendingIntent pendingIntent;

        // With no url, a tap reopens MainActivity through a one-shot intent and clears the
        // activities above it; otherwise the tap fires an ACTION_VIEW intent for the url.
        if (TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            pendingIntent = PendingIntent.getActivity(context, 0, browserIntent, 0);

        }

        // The vibration pattern waits 0 ms, vibrates 100, pauses 200 and vibrates 300. Auto-cancel
        // removes the notification when it is tapped.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 100, 200, 300})
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent);

        Notification notification1 = notification.build();
        notification1.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Because the id is fixed at 100, each new notification replaces the one already
            // shown.
            notificationManager.notify(100, notification.build());
        }
    }
}
