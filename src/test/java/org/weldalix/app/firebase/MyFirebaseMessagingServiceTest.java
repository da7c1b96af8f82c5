/*
 * Feeds data-only messages to MyFirebaseMessagingService.onMessageReceived and inspects the shadow
 * NotificationManager to see what gets posted. A title with a body posts a notification whose
 * content intent starts SplashActivity, while a message with no body posts nothing. setUp builds a
 * fresh service and shadow for each test, so each test starts with no notifications.
 */
package org.weldalix.app.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.weldalix.app.activity.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Turns alternating key and value arguments into the data map, e.g. ("title", "A", "body",
     * "B") gives {title=A, body=B}; an odd number of arguments reads past the end and throws.
     */
    private static RemoteMessage message(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(data);
    }

    @Test
    public void dataMessagePostsNotificationThatOpensSplash() {
        service.onMessageReceived(message("title", "New movies", "body", "Three added today"));

        // The notification is looked up under the id 10000002, so it has to be posted under
        // exactly that id; any other id returns null and the next line fails.
        Notification notification = notifications.getNotification(10000002);
        assertEquals("New movies", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Three added today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutBodyPostsNothing() {
        service.onMessageReceived(message("title", "New movies"));

        // size() counts notifications under every id, so zero shows that nothing at all was
        // posted.
        assertEquals(0, notifications.size());
    }
}
