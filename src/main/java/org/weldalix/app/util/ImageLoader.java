/*
 * Sends image requests through one lazily built Picasso instance. createRequest handles an empty
 * url by setting the placeholder itself and returning null, and both load methods check for that
 * null. Otherwise it returns a request that shows the placeholder while loading and on error.
 * loadWithBlur adds BlurTransformation when the server config gives a positive radius.
 */
package org.weldalix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import org.weldalix.app.R;
import org.weldalix.app.store.AppConfig;

/**
 * Loads remote images into views with Picasso. An empty url shows the placeholder.
 */
public class ImageLoader {
    private static Picasso picasso;

    private static Picasso getPicasso(Context context) {
        // Built once from the application context, so the instance does not hold on to the first
        // view's activity.
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    public static void load(String url, ImageView imageView) {
        RequestCreator request = createRequest(url, imageView);
        if (request != null) {
            request.into(imageView);
        }
    }

    /**
     * Blurs by the server's control.imageBlur radius when it is above 0, otherwise loads as is.
     */
    public static void loadWithBlur(String url, ImageView imageView) {
        RequestCreator request = createRequest(url, imageView);
        if (request == null) {
            return;
        }
        int radius = AppConfig.getServerInfo().control.imageBlur;
        if (radius > 0) {
            request.transform(new BlurTransformation(radius));
        }
        request.into(imageView);
    }

    private static RequestCreator createRequest(String url, ImageView imageView) {
        // TextUtils.isEmpty is true for null as well as for "".
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.placeholder_image);
            return null;
        }
        return getPicasso(imageView.getContext()).load(url)
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image);
    }

    /**
     * A box blur: each pixel becomes the mean of the pixels within the radius, first along rows,
     * then along columns.
     */
    static class BlurTransformation implements Transformation {
        private final int radius;

        BlurTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            int[] pixels = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);
            pixels = blurPass(pixels, width, height, true);
            // The vertical pass reads the output of the horizontal pass, so together they average
            // over roughly a square with sides of 2 * radius + 1 pixels.
            pixels = blurPass(pixels, width, height, false);
            Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            // The source is recycled because a new bitmap is returned, which Picasso expects of a
            // transformation.
            source.recycle();
            return result;
        }

        private int[] blurPass(int[] src, int width, int height, boolean horizontal) {
            int[] dst = new int[src.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    // Samples outside the bitmap are skipped and not counted, so edge pixels
                    // average fewer neighbours. k = 0 is always inside, so n is at least 1.
                    for (int k = -radius; k <= radius; k++) {
                        int sx = horizontal ? x + k : x;
                        int sy = horizontal ? y : y + k;
                        if (sx < 0 || sy < 0 || sx >= width || sy >= height) {
                            continue;
                        }
                        int c = src[sy * width + sx];
                        // The unsigned shift keeps alpha in the range 0 to 255 even when the top
                        // bit is set.
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                    // Integer division truncates. With radius 1 and red values 0, 30, 90 in a row,
                    // the middle pixel becomes (0+30+90)/3 = 40 and the first becomes (0+30)/2 =
                    // 15.
                    dst[y * width + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
            return dst;
        }

        @Override
        public String key() {
            // Picasso uses this key in its cache, so blurs of different radii stay apart from each
            // other and from the plain image.
            return "blur" + radius;
        }
    }
}
