/*
 * Decodes image bytes into a Bitmap, first reading only the dimensions and then decoding with a
 * power-of-two sample size chosen from MAX_DIMENSION.
 */
package com.jalmenix.opensdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Utilities for dealing with <code>Bitmap</code>s.
 */
public class BitmapUtils {

    private static final int MAX_DIMENSION = 512;

    /**
     * Makes a <code>Bitmap</code> from the given array of bytes.
     *
     */
    public static Bitmap makeBitmap(byte[] iconBytes) {
        Bitmap bitmap = null;
        if (iconBytes != null) {
            int sampleSize = 1;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled; no pixels are allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            // Halves while both halved sides stay at least 512; 2048x1536 stops after one step
            // with sampleSize 2, giving about 1024x768.
            while ((width / 2 >= MAX_DIMENSION) && (height / 2 >= MAX_DIMENSION)) {
                sampleSize <<= 1;
                width /= 2;
                height /= 2;
            }
            // A fresh Options object clears inJustDecodeBounds so the second call decodes pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length, opts);
        }
        return bitmap;
    }
}
