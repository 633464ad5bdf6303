/*
 * Feeds messages to MyFirebaseMessagingService and checks the notification it posts under id 100;
 * it also counts MainActivity launches in ads_db and the settings database. A message's "data"
 * value is JSON whose "a", "b" and "c" become the title, the text and the URL opened on tap. An
 * empty "c" opens MainActivity instead, and text that is not JSON posts nothing.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import info.alvora.ProADM.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

public class PushAndAdsTest extends Host {
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void push(String data) {
        // A new service is created for each message, so the notification manager is the only state
        // carried between pushes.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("data", data)));
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsUrl() {
        push("{\"a\": \"New version\", \"b\": \"Faster downloads\", \"c\": \"https://example.org/news\"}");
        Notification notification = shadowOf(notifications()).getNotification(100);
        assertEquals("New version", shadowOf(notification).getContentTitle().toString());
        assertEquals("Faster downloads", shadowOf(notification).getContentText().toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.org/news", tap.getDataString());

        // Posting again under id 100 replaces the first notification, so the count stays at one.
        push("{\"a\": \"Hello\", \"b\": \"Welcome\", \"c\": \"\"}");
        tap = shadowOf(shadowOf(notifications()).getNotification(100).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void pushMessageWithoutJsonPostsNothing() {
        push("not json");
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void launchesAreCountedAndTheSixthShowsTheInterstitial() {
        ads_db ads = new ads_db(RuntimeEnvironment.getApplication());
        for (int launch = 1; launch <= 6; launch++) {
            // Each pass builds a fresh MainActivity and destroys it afterwards, counting as one
            // separate launch.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            ads.ensureDatabase();
            ads.openDatabase();
            assertEquals(String.valueOf(launch), ads.getVideo());
            // The video counter and the launch count follow the launch number. The full counter
            // climbs to 5 and reads "0" on the sixth launch, the one that shows the interstitial.
            assertEquals(launch < 6 ? String.valueOf(launch) : "0", ads.getFull());
            assertEquals(String.valueOf(launch), settings().getLaunchCount());
            controller.pause().stop().destroy();
        }
    }
}
