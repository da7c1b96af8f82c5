/* Stand-in for Google Mobile Ads' AdSize: an ad service is not rebuilt here; the sizes a banner asks for. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Full width (-1), height chosen by the screen (-2). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
