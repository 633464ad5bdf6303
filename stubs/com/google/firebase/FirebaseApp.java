/*
 * Stand-in for Firebase, which is not served in a form this code can use and cannot start without
 * the maker's project keys: plain, it connects to nothing.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        // Returns a new object on each call, while Firebase keeps one default app.
        return new FirebaseApp();
    }
}
