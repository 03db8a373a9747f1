// Stand-in written for this project: a plain replacement of Google Play services' GcmPubSub (push topics are a Google service, not available here).
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Keeps the subscribed topics in memory; nothing is sent anywhere. */
public class GcmPubSub {

    private static GcmPubSub instance;

    private final Set<String> topics = new HashSet<>();

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        topics.add(topic);
    }

    public synchronized void unsubscribe(String registrationToken, String topic) throws IOException {
        topics.remove(topic);
    }
}
