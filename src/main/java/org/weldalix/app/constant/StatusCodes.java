/*
 * Shared static status integers for loading and result states, plus two short string tags.
 */
package org.weldalix.app.constant;

public class StatusCodes {
    public static int STATUS_IDLE = 0;
    public static int STATUS_UNKNOWN = -1;
    public static int STATUS_FAILED = -2;
    public static int STATUS_SUCCESS = 1;
    public static int STATUS_LOADING = 2;


    public static String TAG_FIRST = "Qx";
    public static String TAG_SECOND = "Qy";
}
