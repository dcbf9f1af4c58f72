package com.taobao.myshop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.taobao.windvane.util.ImageTool;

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
        return ImageTool.readRotationDegree(path);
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
        Bitmap rotated = ImageTool.rotate(bitmap, degree);
        try {
            return saveBitmap(rotated, File.createTempFile("IMG_", ".jpg").getAbsolutePath(), 90).getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
