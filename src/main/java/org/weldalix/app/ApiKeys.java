/*
 * Holds strings filled from StringDecoder lookups when the class loads, plus getKey and
 * getDefaultKey, which return key strings. When the decoded value is empty, both methods
 * base64-decode a string resource read through MyApp's context instead, so they need the
 * application to exist first. The remaining fields copy AppConstants and AppLinks values once, at
 * class load.
 */
package org.weldalix.app;

import android.text.TextUtils;
import android.util.Base64;

import io.text.StringDecoder;
import org.weldalix.app.R;
import org.weldalix.app.util.AppLinks;

public class ApiKeys {


    public static String cachedKey0 = StringDecoder.decode(177);

    public static String cachedKey1 = StringDecoder.decode(178);

    public static String cachedDefaultKey = StringDecoder.decode(179);

    /**
     * Index 1 starts from cachedKey1; every other index, not only 0, starts from cachedKey0.
     */
    public static String getKey(int index) {
        String key = cachedKey0;

        if (index == 1) {
            key = cachedKey1;
        }

        if (TextUtils.isEmpty(key)) {
            // Fallback resource: index 0 reads string_hash0, and any other index reads
            // string_hash1.
            String hash = index == 0 ? MyApp.getContext().getResources().getString(R.string.string_hash0) : MyApp.getContext().getResources().getString(R.string.string_hash1);
            key = new String(Base64.decode(hash, Base64.DEFAULT));
        }

        // The result is the chosen key followed by decode(165), then decode(164), then
        // decode(166), in that order.
        String part = StringDecoder.decode(164);
        return key + StringDecoder.decode(165) + part + StringDecoder.decode(166);
    }

    /**
     * Unlike getKey, returns the value alone, with nothing appended; the fallback resource is
     * string_hash_1.
     */
    public static String getDefaultKey() {
        if (TextUtils.isEmpty(cachedDefaultKey)) {
            String hash = MyApp.getContext().getResources().getString(R.string.string_hash_1);
            return new String(Base64.decode(hash, Base64.DEFAULT));
        }

        return cachedDefaultKey;
    }

    public static final String keyH = StringDecoder.decode(167);

    public static final String keyI = StringDecoder.decode(168);

    public static final String keyJ = StringDecoder.decode(169);

    public static final String keyK = StringDecoder.decode(170);

    public static final String keyL = StringDecoder.decode(171);

    public static final String keyM = StringDecoder.decode(172);

    public static final String keyN = StringDecoder.decode(173);

    /**
     * Copied once when this class loads, so later changes to AppConstants.analyticsEnabled do not
     * show here.
     */
    public static final boolean enabled = AppConstants.analyticsEnabled;

    public static String keyA = StringDecoder.decode(174);

    public static String keyB = StringDecoder.decode(175);

    public static String keyC = StringDecoder.decode(176);

    public static String appUrl = AppLinks.getAppUrl();

    public static String inviteImageUrl = "";

    public static String sharePageId = "share";
}
