/*
 * Keeps files under one root directory, resolving each relative path to root + separator + path in
 * getFile. The constructor creates the root. save first creates any parent directories, then
 * replaces an existing file and copies the stream into it. exists and open resolve their paths
 * through the same getFile.
 */
package com.peltemex.core.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStorage implements Storage {
    protected String rootPath;

    public FileStorage(String rootPath) {
        // With a null root the paths resolve against the separator alone, e.g. getFile("a") gives
        // "/a".
        if (rootPath == null) {
            rootPath = "";
        }

        this.rootPath = rootPath;

        ensureDirectory(new File(rootPath));

    }

    public String getRootPath() {
        // Adds a trailing separator, e.g. "/data/app" becomes "/data/app/".
        StringBuffer buffer = new StringBuffer(rootPath);
        buffer.append(File.separator);

        return buffer.toString();
    }

    protected void ensureDirectory(File dir) {
        if (dir != null && dir.exists() == false) {
            dir.mkdirs();
        }
    }

    public boolean exists(String filePath) {
        File file = getFile(filePath == null ? "" : filePath);
        return file.exists();
    }

    public boolean save(String filePath, InputStream fis) {

        boolean hasSaved = false;
        // do/while(false) lets the empty-path check break straight to the return with hasSaved
        // still false.
        do {
            if (TextUtils.isEmpty(filePath)) {
                break;
            }
            InputStream is = new BufferedInputStream(fis);
            try {
                // 保证目录存在
                if (filePath.contains(File.separator)) {
                    // For "img/a/b.png" the directory "img/a" is created under the root with
                    // mkdirs.
                    ensureDirectory(getFile(filePath.substring(0, filePath.lastIndexOf(File.separator))));
                }
                File file = getFile(filePath);
                if (file.exists()) {
                    file.delete();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(getFile(filePath)));
                byte[] buffer = new byte[2048];
                int read = 0;
                // The copy stops on a read of zero or fewer bytes; the caller's stream fis is not
                // closed here.
                while ((read = is.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                }
                os.close();
                hasSaved = true;
            } catch (IOException e) {
                // A failed copy deletes the partial file so that exists does not report it.
                File file = getFile(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } while (false);

        return hasSaved;
    }

    public InputStream open(String filePath) {
        InputStream result = null;
        try {
            if (filePath == null) {
                filePath = "";
            }
            // Returns null when the file cannot be opened, e.g. when it is missing; the caller
            // must close any stream it gets back.
            result = new FileInputStream(getFile(filePath));
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return result;
    }

    protected File getFile(String filePath) {
        if (filePath == null) {
            filePath = "";
        }
        StringBuffer buffer = new StringBuffer(rootPath);
        return new File(buffer.append(File.separator).append(filePath).toString());
    }
}
