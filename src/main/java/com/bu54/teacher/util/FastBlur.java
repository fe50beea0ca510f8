/*
 * Blurs a bitmap cheaply: blur shrinks the source by SCALE and copies it to a mutable ARGB_8888
 * bitmap. It then runs three rounds of horizontal-then-vertical box passes through boxBlur, moving
 * between two pixel arrays, and returns the small result.
 */
package com.bu54.teacher.util;

import android.graphics.Bitmap;

/**
 * Strong blur for backgrounds: the picture is scaled down, box-blurred three times (close to a
 * gaussian) and returned at the small size; an ImageView stretches it back.
 */
public class FastBlur {
    /**
     * 1080x1920 becomes 135x240, a 64th of the pixels.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    public static Bitmap blur(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Math.max keeps each side at least 1, so a 5-pixel-wide source still gives a width of 1.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap bitmap = small.copy(Bitmap.Config.ARGB_8888, true);
        // createScaledBitmap may hand back the source itself, which belongs to the caller and must
        // not be recycled.
        if (small != source) {
            small.recycle();
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, RADIUS, true);
            // The horizontal pass writes tmp and the vertical pass writes back, so each round ends
            // in pixels.
            boxBlur(tmp, pixels, w, h, RADIUS, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One pass of a moving-average blur along rows (horizontal) or columns. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // clamp repeats the edge pixels, so the window keeps 2r+1 = 9 samples.
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, len), w, horizontal)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16
                        | (g / count) << 8 | (b / count));
                // Slide the window: drop the pixel at i-r and add the one at i+r+1, one step per
                // output.
                int pOut = in[index(line, clamp(i - r, len), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
