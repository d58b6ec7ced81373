package com.eltatra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns task pictures into the bytes of the picture column and back, and keeps them small.
 */
public class BitmapHelper {

    /**
     * Largest width or height, in pixels, of a picture kept with a task.
     */
    public static final int MAX_SIDE = 256;

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Scales the picture down, keeping its proportions, so that neither side passes MAX_SIDE. A
     * null picture (a gallery file that could not be decoded) gives null.
     */
    public static Bitmap shrink(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
