/*
 * Turns a picture upright. getExifOrientation reads the EXIF orientation tag from a file path or
 * through the ContentResolver, and rotateBitmap maps that tag to a rotation or mirror matrix and
 * redraws the bitmap with it. A caller reads the tag from the image's uri first, then passes it
 * with the decoded bitmap. Every read failure falls back to ORIENTATION_NORMAL, which rotateBitmap
 * returns unchanged.
 */
package com.alnovel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/**
 * Reads a picture's EXIF orientation and turns a bitmap upright to match it.
 */
public class ExifUtil {

    /**
     * Private, so the class only offers its static helpers.
     */
    private ExifUtil() {
    }

    /**
     * The EXIF orientation tag of the image at uri; ORIENTATION_NORMAL when it can't be read.
     */
    public static int getExifOrientation(Context context, Uri uri) {
        try {
            ExifInterface exif;
            // A file uri is read by its path. Other schemes, such as content uris, go through a
            // ContentResolver stream, which the finally block closes even if ExifInterface throws
            // on it.
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return ExifInterface.ORIENTATION_NORMAL;
                }
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            }
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            Log.e("ExifUtil", "orientation not read", e);
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Returns the bitmap turned and flipped per the EXIF orientation (the same bitmap when normal).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // Rotating 180 degrees and then mirroring left to right amounts to a vertical
                // flip. TRANSPOSE and TRANSVERSE likewise combine a quarter turn with a mirror.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        try {
            // The input is recycled when a new bitmap replaces it, so callers must use only the
            // returned bitmap. For example, ROTATE_90 on a 400x300 bitmap returns a 300x400 one.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            Log.e("ExifUtil", "bitmap not rotated", e);
            return bitmap;
        }
    }
}
