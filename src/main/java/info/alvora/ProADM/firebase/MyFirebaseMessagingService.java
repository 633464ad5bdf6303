/*
 * Receives Firebase messages, reads the JSON string stored under the data key, maps it through
 * Gson onto Notif and shows the result as a notification.
 */
package info.alvora.ProADM.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("Ramand", "Message Received");
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Any failure while parsing the string, such as text that is not a JSON object, is
            // caught and logged, and then no notification is shown.
            try {
                String data = remoteMessage.getData().get("data");
                JsonParser parser = new JsonParser();
                JsonObject json = parser.parse(data).getAsJsonObject();
                handleData(json);
            } catch (Exception e) {
                Log.e("Ramand", "error:" + e.getLocalizedMessage());
            }

        }
    }


    private void handleData(JsonObject data) {
        Gson gson = new Gson();
        try {
            // Gson fills title, message and url from the keys declared on Notif; a key that is
            // missing leaves its field null.
            Notif notif = gson.fromJson(data.toString(), Notif.class);
            NotifUtil.showNotification(this, notif.title, notif.message, notif.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
