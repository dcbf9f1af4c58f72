/*
 * Stand-in for the hybrid container SDK's image helpers (android.taobao.windvane.util.ImageTool):
 * EXIF rotation, scaled decoding, zoom and rotate, done with the platform's ExifInterface,
 * BitmapFactory and Matrix.
 */
package android.taobao.windvane.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class ImageTool {

    public static int readRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** Decodes the file sampled down by powers of two while it stays at least maxSize wide. */
    public static Bitmap readZoomImage(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxSize && options.outHeight / (sample * 2) > 0) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales down to maxSize wide, keeping the aspect ratio; a narrower bitmap is returned as is. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null || bitmap.getWidth() <= maxSize) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * maxSize / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, maxSize, height, true);
    }

    public static Bitmap rotate(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
