/*
 * Stand-in for Firebase, which is not served in a form this code can use and cannot start without
 * the maker's project keys: plain, it connects to nothing.
 */
package com.google.firebase.messaging;

import java.util.Map;

/** A push message: its data map. */
public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * A map constructor Firebase lacks; it builds messages through RemoteMessage.Builder.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
