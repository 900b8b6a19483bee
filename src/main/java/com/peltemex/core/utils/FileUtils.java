/*
 * Computes file and directory sizes in a chosen unit, saves bitmaps as PNG (optionally into the
 * camera folder with a media-scan broadcast), reads the bundled emoji asset line by line and
 * builds temporary image paths. getFileSizeIn walks directories through getDirBytes and
 * getFileBytes, then rounds the byte count with formatSize.
 */
package com.peltemex.core.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    /**
     * Unit 1 is bytes, 2 KB, 3 MB, 4 GB with 1024 steps; any other value returns 0. The US symbols
     * force a '.' separator so Double.valueOf can parse the text, e.g. 1536 bytes in unit 2 gives
     * "1.50" and 1.5.
     */
    private static double formatSize(long size, int resultType) {
        DecimalFormat format = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double result = 0;
        switch (resultType) {
            case 1:
                result = Double.valueOf(format.format((double) size));
                break;
            case 2:
                result = Double.valueOf(format.format(size / 1024.0));
                break;
            case 3:
                result = Double.valueOf(format.format(size / 1048576.0));
                break;
            case 4:
                result = Double.valueOf(format.format(size / 1073741824.0));
                break;
        }
        return result;
    }

    public static double getFileSizeIn(String filePath, int unit) {
        File file = new File(filePath);
        long size = 0;
        try {
            // Any exception from the walk, including a directory that cannot be listed, is logged
            // and reported as size 0.
            if (file.isDirectory()) {
                size = getDirBytes(file);
            } else {
                size = getFileBytes(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }

        return formatSize(size, unit);
    }

    /**
     * Returns 2 for an empty name, a null bitmap or unmounted external storage, and 1 when a PNG
     * of that name already exists in DCIM/Camera, writing nothing. 0 is returned once
     * saveBitmapPng has been called, whatever path it returned, and that path is handed to the
     * media scanner.
     */
    public static int saveBitmapToCamera(Context context, String fileName, Bitmap bm) {
        if (TextUtils.isEmpty(fileName) || bm == null) {
            return 2;
        }
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return 2;
        }

        String pathName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName + ".png";
        if (new File(pathName).exists()) {
            return 1;
        } else {
            String path2 = saveBitmapPng(bm, Environment.getExternalStorageDirectory() + "/DCIM/Camera", fileName);
            scanMediaFile(path2, context);
            return 0;
        }
    }

    /**
     * A missing file is created empty as a side effect and counted as 0. available() is used as
     * the size.
     */
    private static long getFileBytes(File file) throws Exception {
        long size;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
            size = 0;
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * Returns the full PNG path on success and an empty string otherwise. The file is deleted on
     * an I/O exception but left in place when compress returns false. The quality argument has no
     * effect for PNG, which is lossless.
     */
    public static String saveBitmapPng(Bitmap bitmap, String path, String bitName) {
        String fileName = "";
        File file;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            return "";
        }
        file = new File(path, bitName + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (null != fos) {
                if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    fos.flush();
                    fileName = file.toString();
                    System.out.println(fileName);
                }
                return fileName;
            }
        } catch (FileNotFoundException e) {
            file.delete();
            e.printStackTrace();
        } catch (IOException e) {
            file.delete();
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return "";
    }

    /**
     * Returns one entry per line of the UTF-8 "emoji" asset, or null if it cannot be opened or
     * read.
     */
    public static List<String> readEmojiList(Context context) {
        List<String> list = new ArrayList<String>();
        try {
            InputStream is = context.getResources().getAssets().open("emoji");
            BufferedReader br = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"));
            String str = null;
            while ((str = br.readLine()) != null) {
                list.add(str);
            }
            is.close();
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the media scanner, through a broadcast, to index the file so it appears in gallery
     * apps.
     */
    public static void scanMediaFile(String path, Context context) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * The suffix match is case-sensitive, so ".JPG" is not recognised, and a null path throws.
     */
    public static boolean isImageFile(String filePath) {
        return filePath.endsWith(".jpg") || filePath.endsWith(".jpeg")
                || filePath.endsWith(".png");
    }

    /**
     * Recursively sums file sizes from getFileBytes; missing entries encountered during the walk
     * are created empty.
     */
    private static long getDirBytes(File dir) throws Exception {
        long size = 0;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size = size + getDirBytes(files[i]);
            } else {
                size = size + getFileBytes(files[i]);
            }
        }
        return size;
    }

    /**
     * Creates the "camera" directory under the storage root if needed but only builds the file
     * path; the file itself is not created.
     */
    public static String createTempImagePath(Context context) {
        File file = new File(StorageManager.getStorage(context, false).getRootPath(), "camera");
        if (!file.exists()) {
            file.mkdirs();
        }

        return new File(file, "tmp_img_" + String.valueOf
                (System.currentTimeMillis()) + ".jpg").getPath();
    }
}
