package com.taobao.myshop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers for picking and uploading photos: EXIF rotation, saving a bitmap as JPEG, and
 * an upright copy of a rotated photo.
 */
public class ImageUtil {

    /** The clockwise rotation (0, 90, 180 or 270) recorded in the photo's EXIF data; 0 if none. */
    public static int readPictureDegree(String path) {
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

    public static File saveBitmap(Bitmap bitmap, String path, int quality) throws IOException {
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * A path to an upright image: the same path when the photo is not rotated, else a rotated copy
     * in the temp (cache) folder. The original path is returned when the copy cannot be made.
     */
    public static String checkOrientation(String path) {
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            return saveBitmap(rotated, File.createTempFile("IMG_", ".jpg").getAbsolutePath(), 90).getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
