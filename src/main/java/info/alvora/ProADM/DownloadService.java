/*
 * Keeps a clipboard listener registered for as long as the service runs. onCreate opens the app's
 * setting database and then registers the listener, and onDestroy unregisters it. On each clip
 * change the listener reads the first clip item. When auto download is stored as "1" and that text
 * is an Instagram link, it starts instadownloader in a new task with the text as the "link" extra.
 */
package info.alvora.ProADM;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity. While auto download is on, an Instagram post link copied to the
 * clipboard is handed to instadownloader, which downloads it as if it had been pasted there.
 */
public class DownloadService extends Service {
    private ClipboardManager clipboard;
    private database db;

    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) return;
            // An item with no text becomes the string "null", which never passes the prefix check
            // below.
            String link = String.valueOf(clip.getItemAt(0).getText());
            // The setting is read again on every clip change, so turning auto download off stops
            // the hand-off at once, without restarting the service.
            if (db.getInstaAuto().equals("1") && link.startsWith("https://www.instagram.com/")) {
                // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its own to
                // start an activity in.
                startActivity(new Intent(DownloadService.this, instadownloader.class)
                        .putExtra("link", link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        db = new database(getApplicationContext());
        db.ensureDatabase();
        db.openDatabase();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        // Without this the clipboard would keep calling a listener whose service is gone.
        clipboard.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
