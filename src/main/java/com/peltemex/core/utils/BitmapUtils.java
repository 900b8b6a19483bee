/*
 * Decodes bitmaps from resources, files and Base64, scales, crops and EXIF-rotates them, and
 * writes them out as JPEG thumbnails. Decoding and cropping retry on OutOfMemoryError with a
 * smaller sample size or scale, and most transforms recycle the bitmap they replace, so callers
 * must not reuse an input they passed with recycling enabled. compressFile chains the pieces:
 * decodeFile shrinks to a width, rotateByExif turns the image through cropBitmap (which also caps
 * the width at 640), and saveThumbnail writes the JPEG and recycles what it was given.
 */
package com.peltemex.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static Bitmap decodeResource(Context context, int resId) {
        return decodeResourceScaled(context, resId, 0);
    }

    /**
     * A maxWidth of 0 or less skips scaling; a positive value forces that exact width, enlarging
     * as well as shrinking, with height kept in proportion.
     */
    public static Bitmap decodeResourceScaled(Context context, int resId, int maxWidth) {
        Bitmap result = null;
        Resources mgr = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        int nRetry = 0;
        int sample = 1;
        // On OOM, retry with a doubled sample size, up to 10 attempts
        do {
            options.inSampleSize = sample;
            try {
                result = BitmapFactory.decodeResource(mgr, resId, options);
                if (null != result) {
                    if(maxWidth > 0){
                        int width = result.getWidth();
                        int height = result.getHeight();
                        int newWidth = maxWidth;
                        // Height keeps the aspect ratio, e.g. a 1200x900 decode with maxWidth 600
                        // gives 900*600/1200 = 450.
                        int newHeit = (int)((float)height * newWidth / width);
                        Bitmap tmpBmp = Bitmap.createScaledBitmap(result, newWidth, newHeit, true);
                        // The scaled copy is returned only when it is a distinct object; otherwise
                        // control falls to the break and the decoded bitmap is returned.
                        if(tmpBmp != result && !result.isRecycled()) {
                            result.recycle();
                            return tmpBmp;
                        }
                    }
                }
                break;
            } catch (OutOfMemoryError e) {
                nRetry++;
                if (nRetry < 10) {
                    sample *= 2;
                } else {
                    break;
                }
            }
        } while (true);
        // After ten failures this is still null unless a decode succeeded and only its scaling ran
        // out of memory.
        return result;
    }

    /**
     * Extracts the region through the matrix, then shrinks the result to at most 640 pixels wide
     * without recycling the intermediate. autoRotate is passed as createBitmap's filter flag. A
     * caller-supplied matrix is modified on retries; null is returned after ten OutOfMemoryErrors.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height, Matrix matrix, boolean autoRotate) {
        float scale = 1f;

        if(matrix == null) {
            matrix = new Matrix();
        }

        int nRetry = 0;
        // On OOM, halve the scale and retry, up to 10 attempts
        do {
            try {
                bitmap = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, autoRotate);
                bitmap = shrinkToWidth(bitmap, 640, false);
                break;
            } catch (OutOfMemoryError e) {
                // The halved scale is post-multiplied onto a matrix that already holds earlier
                // factors, so the total shrink grows quickly: 0.5, then 0.5*0.25 = 0.125, and so
                // on.
                scale *= 0.5f;
                nRetry++;
                if (nRetry < 10) {
                    matrix.postScale(scale, scale);
                } else {
                    bitmap = null;
                    break;
                }
            }
        } while (true);

        return bitmap;
    }

    /**
     * Scales down, keeping the aspect ratio, so the pixel data fits about areaLimiter bytes; a
     * bitmap already under the limit is returned as is.
     */
    public static Bitmap scaleToArea(Bitmap source, int areaLimiter, boolean recycle) {
        if (source == null) {
            return null;
        }

        int byPP = 1;
        switch (source.getConfig()) {
            case ALPHA_8:
                byPP = 1;
                break;
            case ARGB_4444:
            case RGB_565:
                byPP = 2;
                break;
            case ARGB_8888:
            default:
                byPP = 4;
                break;
        }

        long areaOriginal = source.getHeight() * source.getWidth() * byPP;
        Bitmap tempBitmap = source;

        if (areaOriginal >= areaLimiter) {
            // The square root applies to both sides so the byte count scales linearly, e.g. an
            // ARGB_8888 1000x800 bitmap is 3,200,000 bytes; a limit of 800,000 gives sqrt(0.25) =
            // 0.5 and a 500x400 result of 800,000 bytes.
            double scaleFactor = Math.sqrt((areaLimiter) / (areaOriginal * 1.0D));

            try {
                tempBitmap = Bitmap.createScaledBitmap(source, (int) Math.round(source.getWidth() * scaleFactor), (int) Math.round(source.getHeight() * scaleFactor), true);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError tempBitmap still refers to source, so the check below leaves
                // it unrecycled and it is returned unscaled.
                e.printStackTrace();
            }

            if (tempBitmap != source) {
                if (recycle) {
                    if (!source.isRecycled()) {
                        source.recycle();
                    }
                }
            }
        }

        return tempBitmap;
    }

    /**
     * Returns the input unchanged when the EXIF cannot be read or the bitmap is null. Otherwise
     * the result comes from cropBitmap, so it is also capped at 640 pixels wide even when no
     * rotation is needed.
     */
    public static Bitmap rotateByExif(Bitmap bitmap, String sourceImagePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(sourceImagePath);
        } catch (IOException e) {
            LogUtils.logVerbose("error reading exif for %s", sourceImagePath);
        }

        if (exif != null && bitmap != null) {
            int angle = 0;

            // A missing tag reads as -1 and, like the flip orientations, falls to the default with
            // angle 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }

            Matrix mat = new Matrix();
            mat.postRotate(angle);
            Bitmap bitmap1 = cropBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);

            // The input is recycled only when a distinct bitmap came back; on a null result from
            // cropBitmap the original is kept and returned.
            if (bitmap1 != null && bitmap1 != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = bitmap1;
            }
        }

        return bitmap;
    }

    public static Bitmap decodeFile(String pathName, int maxWidth) {
        return decodeFileSampled(pathName, true, maxWidth);
    }

    /**
     * Returns null for an empty path, a missing file, or after ten out-of-memory decode attempts
     * with sample sizes doubling from 1. When sampling is true the decoded image is shrunk to
     * maxWidth and the full-size decode is recycled.
     */
    public static Bitmap decodeFileSampled(String pathName, boolean sampling, int maxWidth) {
        Bitmap result = null;
        if (!TextUtils.isEmpty(pathName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            File source = new File(pathName);
            if (source.exists()) {
                int nRetry = 0;
                int sample = 1;
                do {
                    options.inSampleSize = sample;
                    try {
                        result = BitmapFactory.decodeFile(pathName, options);
                        break;
                    } catch (OutOfMemoryError e) {
                        nRetry++;
                        if (nRetry < 10) {
                            sample *= 2;
                        } else {
                            return null;
                        }
                    }
                } while (true);
            }
            if(sampling) {
                // shrinkToWidth passes null through, so a missing file still yields null here.
                result = shrinkToWidth(result, maxWidth, true);
            }
        }

        return result;
    }

    /**
     * With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth,
     * outHeight and outMimeType on the returned options; null is returned for an empty or
     * nonexistent path.
     */
    public static BitmapFactory.Options readImageBounds(String imagePath) {
        BitmapFactory.Options options = null;
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
        }
        return options;
    }

    /**
     * Writes the bitmap as JPEG at quality 85 under the storage root and returns the path, or null
     * for a null bitmap or when the file cannot be opened. The bitmap is always recycled,
     * including on failure, so the caller loses it.
     */
    public static String saveThumbnail(Context context, Bitmap bitmap) {
        String ret = null;
        if (bitmap != null) {
            String thumbnailPath = "";
            File dir = new File(StorageManager.getStorage(context, false).getRootPath(), "/peltemex_travel/camera_thumb");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String st = "/";
            // The name is a random number from 0 to 999 with no extension, so two saves can land
            // on the same path; the old file is then deleted and overwritten.
            int rand = (int) (Math.random() * 1000);
            thumbnailPath = dir.getPath() + st + rand + "_thumb";
            File file = new File(thumbnailPath);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            FileOutputStream fis = null;
            try {
                fis = new FileOutputStream(thumbnailPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fis);

            } catch (FileNotFoundException e) {
                LogUtils.logException(e);
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }

                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                }
            }
            LogUtils.logVerbose("压缩后的图片大小为：%f", FileUtils.getFileSizeIn(thumbnailPath, 2));
            ret = thumbnailPath;
        }
        return ret;

    }

    /**
     * A do-while(false) block lets each failure break straight to the return: null for a null
     * bitmap, an empty string when the file cannot be created or opened, otherwise the JPEG path
     * named by the current time in milliseconds.
     */
    public static String saveThumbnailScaled(Context context, Bitmap bitmap, int width, boolean releaseBitmap) {
        String thumbnailPath = null;

        do {
            if (bitmap == null) {
                break;
            }

            String path = StorageManager.getStorage(context, false).getRootPath();
            File cameraDir = new File(path, "camera_thumb");
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }

            thumbnailPath = cameraDir.getPath() + "/thumb_" + System.currentTimeMillis() + ".jpg";
            File file = new File(thumbnailPath);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                thumbnailPath = "";
                break;
            }

            if (width > 0) {
                // Height keeps the aspect ratio, e.g. 800x600 with width 400 gives 600*400/800 =
                // 300; scaling is unfiltered.
                int h = bitmap.getHeight() * width / bitmap.getWidth();
                Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, width, h, false);
                if (tmpBitmap != null) {
                    LogUtils.logVerbose("生成缩略图 width：%d, height:%d", tmpBitmap.getWidth(), tmpBitmap.getHeight());
                    bitmap = tmpBitmap;
                }
            }

            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(thumbnailPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);

            } catch (FileNotFoundException e) {
                LogUtils.logException(e);
                thumbnailPath = "";
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        LogUtils.logException(e);
                    }
                }

                // If scaling ran, bitmap now refers to the scaled copy, so only that copy is
                // recycled and the caller's original stays untouched.
                if (releaseBitmap && bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
            }

        } while (false);

        return thumbnailPath;
    }

    /**
     * A null decode propagates: rotateByExif returns null and saveThumbnail then returns null.
     */
    public static String compressFile(Context context, String path, int width) {
        String compressPath = null;
        if (!TextUtils.isEmpty(path)) {
            LogUtils.logVerbose("压缩前的图片大小为：%f", FileUtils.getFileSizeIn(path, 2));
            compressPath = BitmapUtils.saveThumbnail(context, BitmapUtils.rotateByExif(BitmapUtils.decodeFile(path, width), path));
        }
        return compressPath;
    }

    /**
     * The temporary bitmap is opaque RGB_565 only when the drawable reports OPAQUE, otherwise
     * ARGB_8888. Any exception, such as a drawable with no intrinsic size, yields null, and the
     * bitmap is recycled either way.
     */
    public static synchronized byte[] drawableToBytes(Drawable drawable) {
        byte[] imgData = null;
        if (drawable != null) {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                // Only the stream's starting capacity; the JPEG output is normally much smaller.
                int bytes = bitmap.getWidth() * bitmap.getHeight() * 4;
                ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                imgData = baos.toByteArray();
            } catch (Exception e) {

            } finally {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        return imgData;
    }


    /**
     * Always scales to a square of side sqrt(areaLimiter / bytes per pixel), enlarging as well as
     * shrinking and not keeping the aspect ratio, e.g. a limit of 1,000,000 for ARGB_8888 gives
     * 500x500.
     */
    public static Bitmap scaleToSquareArea(Bitmap source, int areaLimiter, boolean recycle) {
        if (source == null) {
            return null;
        }

        int byPP = 1;
        switch (source.getConfig()) {
            case ALPHA_8:
                byPP = 1;
                break;
            case ARGB_4444:
            case RGB_565:
                byPP = 2;
                break;
            case ARGB_8888:
            default:
                byPP = 4;
                break;
        }

        int nEdge = (int) Math.sqrt(areaLimiter / (byPP * 1.0D));
        Bitmap tempBitmap = null;

        try {
            tempBitmap = Bitmap.createScaledBitmap(source, nEdge, nEdge, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // On OutOfMemoryError tempBitmap is null, so with recycle set the source is recycled and
        // null is returned.
        if (tempBitmap != source) {
            if (recycle) {
                if (!source.isRecycled()) {
                    source.recycle();
                }
            }
        }

        return tempBitmap;
    }

    /**
     * Malformed Base64 throws and is logged, returning null; bytes that are not an image make
     * decodeByteArray return null.
     */
    public static Bitmap decodeBase64(String base64) {
        Bitmap result = null;
        try {
            byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
            result = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return result;
    }

    /**
     * Only shrinks, keeping the aspect ratio, e.g. 1280x960 with maxWidth 640 gives scale 0.5 and
     * 640x480. On OutOfMemoryError the source is returned unscaled; it is recycled only when
     * recycle is set and a new bitmap was actually made.
     */
    private static Bitmap shrinkToWidth(Bitmap source, int maxWidth, boolean recycle) {
        if (source != null) {
            int nRawWidth = source.getWidth();
            if (nRawWidth > maxWidth) {
                float scale = (float) maxWidth / (float) nRawWidth;
                int newWidth = (int) (nRawWidth * scale);
                int newHeight = (int) (source.getHeight() * scale);
                Bitmap tmpBitmap = source;

                LogUtils.logVerbose("新的bitmap的最大宽或高为：%d, %d", newWidth, newHeight);
                try {
                    tmpBitmap = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    if (tmpBitmap != source) {
                        if (!source.isRecycled()) {
                            if (recycle) {
                                source.recycle();
                            }
                        }

                        source = tmpBitmap;
                    }
                }
            }
        }

        return source;
    }
}
