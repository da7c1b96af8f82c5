/*
 * Subscribes this device to a Firebase Cloud Messaging topic by name, without waiting for the
 * result.
 */
package org.weldalix.app.firebase;

import com.google.firebase.messaging.FirebaseMessaging;

public class TopicSubscriber {
    public static void subscribe(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
}
