// Stand-in for the outside helper library com.chinaj.library: writes a bitmap to a file of the app.
package com.chinaj.library.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Writes bitmap as PNG when fileName ends in .png, otherwise as JPEG. quality 1..100 (anything
     * else means 100). The file goes into dir when given, else into the app's cache dir (inCache)
     * or files dir. Returns the file's path, or null when writing fails.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, int quality, String dir, String fileName,
            boolean inCache) {
        File folder = dir != null ? new File(dir) : inCache ? context.getCacheDir() : context.getFilesDir();
        folder.mkdirs();
        File file = new File(folder, fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, quality > 0 && quality <= 100 ? quality : 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
