/*
 * Stand-in for Firebase, which is not served in a form this code can use and cannot start without
 * the maker's project keys: plain, it connects to nothing.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
