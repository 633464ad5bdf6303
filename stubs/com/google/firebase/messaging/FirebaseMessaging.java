/*
 * Stand-in for Firebase, which is not served in a form this code can use and cannot start without
 * the maker's project keys: plain, it connects to nothing.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes to nothing here; Firebase registers the device for the topic.
     */
    public void subscribeToTopic(String topic) {
    }
}
