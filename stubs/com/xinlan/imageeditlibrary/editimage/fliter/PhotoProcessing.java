// Stand-in for imageeditlibrary's PhotoProcessing (native, not served): smooths and whitens the pixels of
// the bitmap in place.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

public class PhotoProcessing {

    /**
     * smoothingLevel is the blur radius in pixels (0: none); whiteLevel lifts the dark and middle tones
     * along a log curve (0: none).
     */
    public static void handleSmoothAndWhiteSkin(Bitmap bitmap, float smoothingLevel, int whiteLevel) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        IntBuffer buffer = IntBuffer.allocate(w * h);
        bitmap.copyPixelsToBuffer(buffer);
        int[] px = buffer.array();
        int radius = Math.round(smoothingLevel);
        if (radius > 0) px = blur(px, w, h, radius);
        if (whiteLevel > 0) {
            double beta = 1 + whiteLevel;
            int[] curve = new int[256];
            for (int v = 0; v < 256; v++) curve[v] = (int) Math.round(255 * Math.log(v / 255.0 * (beta - 1) + 1) / Math.log(beta));
            for (int i = 0; i < px.length; i++) {
                int c = px[i];
                px[i] = (c & 0xFF000000) | curve[(c >> 16) & 255] << 16 | curve[(c >> 8) & 255] << 8 | curve[c & 255];
            }
        }
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(px));
    }

    private static int[] blur(int[] px, int w, int h, int r) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - r); yy <= Math.min(h - 1, y + r); yy++) {
                    for (int xx = Math.max(0, x - r); xx <= Math.min(w - 1, x + r); xx++) {
                        int c = px[yy * w + xx];
                        a += c >>> 24; red += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
