/*
 * Chooses a Storage for the app: the external cache directory (type 1) or the external app
 * directory (type 0) when external storage is mounted, and otherwise the internal files directory
 * (type 2). FileStorage instances are cached in a static map keyed by root path, so each directory
 * gets one instance and its constructor, which creates the directory, runs once per path.
 */
package com.peltemex.core.utils;

import android.content.Context;
import android.os.Environment;

import com.peltemex.travel.constants.Constants;

import java.io.File;
import java.util.HashMap;

/**
 * 存储管理器。
 */
public class StorageManager {
    /**
     * Keyed by path rather than type, so types 0 and 1 share an entry when the external cache
     * directory is null.
     */
    private static HashMap<String, Storage> storageCache = new HashMap<String, Storage>(3);

    public static Storage getStorage(Context context, boolean cacheStorage) {
        Storage storage = null;

        // The mount check uses type 1 whatever cacheStorage is; types 0 and 1 both need mounted
        // external storage.
        if (isStorageAvailable(context, 1)) {

            if (cacheStorage) {
                storage = getStorageByType(context, 1);
            } else {
                storage = getStorageByType(context, 0);
            }

        }

        if (storage == null) {
            // Type 2 is reported as always available, so this fallback gives a non-null storage.
            storage = getStorageByType(context, 2);
        }

        return storage;
    }

    public static boolean isStorageAvailable(Context context, int storageType) {
        boolean isAvailable = true;

        // Every type other than 2, unknown values included, requires external storage to be
        // mounted; context is not read.
        if (storageType != 2) {
            isAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }

        return isAvailable;
    }

    public static Storage getStorageByType(Context context, int storageType) {
        Storage storage = null;

        if (isStorageAvailable(context, storageType)) {
            String rootPath = getDirectoryPath(context, storageType);
            storage = storageCache.get(rootPath);
            if(storage == null){
                storage = new FileStorage(rootPath);
                storageCache.put(rootPath, storage);
            }
        }

        return storage;
    }

    private static String getDirectoryPath(Context context, int storageType) {
        String directory = "";
        switch (storageType) {
            case 0:// sdcard
                directory = Environment.getExternalStorageDirectory().getPath() + File.separator + Constants.AppKeys.appDirName;
                break;
            case 1:// cache
                // getExternalCacheDir returns null when external storage is unavailable; the path
                // then falls back to the same one as type 0.
                if (context.getExternalCacheDir() == null) {
                    directory = Environment.getExternalStorageDirectory().getPath() + File.separator + Constants.AppKeys.appDirName;
                } else {
                    directory = context.getExternalCacheDir().getPath();
                }
                break;
            case 2:// internal
                directory = context.getFilesDir().getPath();
                break;
        }

        return directory;
    }
}
