/*
 * Static settings holder: mutable flags and a set of strings decoded through StringDecoder when
 * the class loads. getVersionInfo builds a string whose ending depends on whether the device is
 * connected at the moment of the call. It reads the context through MyApp, so it needs the
 * application to exist first.
 */
package org.weldalix.app;

import io.text.StringDecoder;
import org.weldalix.app.activity.offline.ConnectionUtils;

public class AppConstants {

    public static boolean enableLogs = true;

    public static boolean enableAnalytics = true;

    public static int retryCount = 0;

    public static final String textA = StringDecoder.decode(183);

    public static final String textB = StringDecoder.decode(184);

    public static final String textC = StringDecoder.decode(185);

    public static final String textD = StringDecoder.decode(186);

    public static final String textE = StringDecoder.decode(187);

    public static final String textF = StringDecoder.decode(188);

    public static final String textG = StringDecoder.decode(189);

    public static final String textH = StringDecoder.decode(190);

    public static final String textI = StringDecoder.decode(191);

    public static final String textJ = StringDecoder.decode(192);

    public static final String textK = StringDecoder.decode(193);

    public static final String textL = StringDecoder.decode(194);

    public static final String textM = StringDecoder.decode(195);

    public static final String textO = StringDecoder.decode(196);

    public static final String textP = StringDecoder.decode(197);

    private static final String textX = StringDecoder.decode(198);

    private static final String textY = StringDecoder.decode(199);

    public static final String textW = StringDecoder.decode(200);

    /**
     * Has no initializer and is read by the three fields below before anything assigns it, so each
     * of them starts as false.
     */
    private static boolean defaultFlag;

    public static boolean cacheEnabled = defaultFlag;

    public static boolean loggingEnabled = defaultFlag;

    public static boolean analyticsEnabled = defaultFlag;

    public static String textV = StringDecoder.decode(201);

    public static String getVersionInfo() {
        // Decode index 180 is used while ConnectionUtils reports a connection, 181 otherwise; the
        // result is decode(182) with that suffix appended.
        String suffix = StringDecoder.decode(ConnectionUtils.isConnected(MyApp.getContext()) ? 180 : 181);
        return StringDecoder.decode(182) + suffix;
    }
}
