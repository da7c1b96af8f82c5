package org.weldalix.app.util;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** Each pixel takes the mean of its neighbours within the radius; at the edges, of those inside. */
    @Test
    public void blurAveragesWithinTheRadius() {
        int[] row = {0xFF000000, 0xFFFFFFFF, 0xFF000000};
        Bitmap source = Bitmap.createBitmap(row, 3, 1, Bitmap.Config.ARGB_8888);

        Bitmap blurred = new ImageLoader.BlurTransformation(1).transform(source);
        int[] pixels = new int[3];
        blurred.getPixels(pixels, 0, 3, 0, 0, 3, 1);
        assertArrayEquals(new int[]{0xFF7F7F7F, 0xFF555555, 0xFF7F7F7F}, pixels);
    }
}
