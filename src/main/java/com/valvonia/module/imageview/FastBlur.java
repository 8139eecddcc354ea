package com.valvonia.module.imageview;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap for the fastBlur image source: the picture is shrunk, box blurred a few times
 * (which comes close to a gaussian blur) and scaled back to its size.
 */
public class FastBlur {

    /**
     * The blur works on a copy this many times smaller on each side.
     */
    private static final int SCALE = 8;
    /**
     * Box radius in pixels of the small copy.
     */
    private static final int RADIUS = 4;
    private static final int PASSES = 3;

    /**
     * Returns a new blurred bitmap of the same size as the input; the input is left as it is.
     */
    public static Bitmap applyBlur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int w = Math.max(1, width / SCALE);
        int h = Math.max(1, height / SCALE);

        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != bitmap) {
            small.recycle();
        }

        int[] temp = new int[w * h];
        for (int i = 0; i < PASSES; i++) {
            // Rows into temp, then columns back into pixels.
            blurLines(pixels, temp, h, w, w, 1, RADIUS);
            blurLines(temp, pixels, w, h, 1, w, RADIUS);
        }

        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createScaledBitmap(blurred, width, height, true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /**
     * Box blurs lines of pixels from in to out. Line n starts at n * lineStep and its pixels are
     * pixelStep apart, so the same code does rows (lineStep = width, pixelStep = 1) and columns
     * (lineStep = 1, pixelStep = width). Pixels past the ends repeat the edge pixel.
     */
    private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep,
                                  int pixelStep, int radius) {
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * pixelStep];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < length; x++) {
                out[start + x * pixelStep] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);

                // Slide the window one pixel on: drop its first pixel, add the next one.
                int old = in[start + clamp(x - radius, length) * pixelStep];
                int next = in[start + clamp(x + radius + 1, length) * pixelStep];
                a += (next >>> 24) - (old >>> 24);
                r += ((next >> 16) & 0xff) - ((old >> 16) & 0xff);
                g += ((next >> 8) & 0xff) - ((old >> 8) & 0xff);
                b += (next & 0xff) - (old & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
