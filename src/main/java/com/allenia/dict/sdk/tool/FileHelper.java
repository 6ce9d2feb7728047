/*
 * Static file helpers: finding a usable external storage root or the app's files directory,
 * searching those two for a named file, copying assets or files, deleting, sizing, and computing a
 * salted MD5 hex digest. Directory paths come back with a trailing separator so callers can append
 * a bare file name, and null means no directory is usable. Failures in copying, deleting, sizing
 * and hashing are logged and reported as false, 0 or null rather than thrown.
 */
package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 资源管理器
 */
public class FileHelper {

    private static final String LOG_TAG = "AlleniaDataManager";

    /**
     * Upper-case nibble lookup table used by toHex.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns the external storage root only when it is mounted and both readable and writable;
     * otherwise it returns null.
     */
    public static String getExternalDirPath() {
        String dirPath = null;
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File externalDirFile = Environment.getExternalStorageDirectory();
            if (externalDirFile != null && externalDirFile.canWrite()
                    && externalDirFile.canRead()) {
                dirPath = externalDirFile.getPath();
                // The trailing separator lets callers build a path as root plus file name with no
                // further joining.
                dirPath = dirPath + File.separator;
            }
        }
        return dirPath;
    }

    /**
     * Returns the absolute path of the app's private files directory plus a separator, or null
     * when the context or the directory is missing.
     */
    public static String getFilesDirPath(Context context) {
        String fileDirPath = null;
        if (context != null) {
            File fileDir = context.getFilesDir();
            if (fileDir != null) {
                String absolutePath = fileDir.getAbsolutePath();
                if (!CommonUtil.isEmpty(absolutePath)) {
                    fileDirPath = absolutePath + File.separator;
                }
            }
        }
        return fileDirPath;
    }

    /**
     * External storage takes precedence: a file found there is returned even if internal storage
     * also has one. Returns null when the name is empty or neither location holds the file.
     */
    public static String findExistingFile(Context context, String fileName) {
        String uri = null;
        if (!CommonUtil.isEmpty(fileName)) {
            // 存储卡下的文件
            String curDirPath = FileHelper.getExternalDirPath();
            if (curDirPath != null) {
                String curFilePath = curDirPath + fileName;
                // 如果存在，从当前目录寻找
                if (FileHelper.fileExists(curFilePath)) {
                    uri = curFilePath;
                    return uri;
                }
            }

            // 内部存储
            curDirPath = FileHelper.getFilesDirPath(context);
            if (curDirPath != null) {
                String curFilePath = curDirPath + fileName;
                // 如果存在，从当前目录寻找
                if (FileHelper.fileExists(curFilePath)) {
                    uri = curFilePath;
                }
            }
        }
        return uri;
    }

    public static String toHex(byte[] rawBytes) {
        // Each byte becomes two characters, so the capacity is exactly twice the byte count.
        StringBuilder stringBuffer = new StringBuilder(rawBytes.length * 2);
        for (int i = 0; i < rawBytes.length; ++i) {
            // Masking before the unsigned shift keeps sign extension out of the index; byte 0xA7
            // (-89) gives high index 10, which is 'A', and low index 7, which is '7'.
            stringBuffer.append(HEX_DIGITS[(rawBytes[i] & 0xF0) >>> 4]);
            stringBuffer.append(HEX_DIGITS[rawBytes[i] & 0x0F]);
        }
        return stringBuffer.toString();
    }

    /**
     * Copies an asset, optionally under assetsDir, to dirPath + fileName, replacing any existing
     * file. dirPath must already end with a separator because none is inserted. Returns true only
     * after every byte has been written and flushed.
     */
    public static boolean copyAssetFile(Context context, String assetsDir,
                                        String fileName, String dirPath) {
        boolean result = false;
        if (context == null || CommonUtil.isEmpty(fileName)
                || CommonUtil.isEmpty(dirPath)) {
            return result;
        }

        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            // A null assetsDir means the asset is opened from the asset root.
            if (assetsDir != null) {
                inStream = assetManager.open(assetsDir + File.separator
                        + fileName);
            } else {
                inStream = assetManager.open(fileName);
            }

            String targetPath = dirPath + fileName;
            File wayWord = new File(targetPath);
            // The delete result is ignored; FileOutputStream truncates an existing file in any
            // case.
            if (wayWord.exists()) {
                wayWord.delete();
            }

            outStream = new FileOutputStream(wayWord);

            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // The loop stops on the first read that returns 0 or -1.
            while ((byteCount = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, byteCount);
            }
            outStream.flush();
            result = true;
        } catch (Exception e) {
            LogUtil.log(LOG_TAG, e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                    outStream = null;
                } catch (Exception e) {
                    LogUtil.log(LOG_TAG, e);
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                    inStream = null;
                } catch (Exception e) {
                    LogUtil.log(LOG_TAG, e);
                }
            }
        }
        return result;
    }

    /**
     * Only regular files are removed; directories and missing paths give false.
     */
    public static boolean deleteFile(String filePath) {
        boolean success = false;
        if (!CommonUtil.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists() && !file.isDirectory()) {
                    success = file.delete();
                }
            } catch (Exception e) {
                LogUtil.log(LOG_TAG, e);
            }
        }
        return success;
    }

    /**
     * Identical paths are refused because deleting dest first would remove the source before it is
     * read.
     */
    public static boolean copyFile(String srcFilePath, String destFilePath) {
        boolean success = false;
        if (CommonUtil.isEmpty(srcFilePath)
                || CommonUtil.isEmpty(destFilePath)
                || srcFilePath.equals(destFilePath)) {
            return success;
        }

        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            File src = new File(srcFilePath);
            // A missing source yields false and leaves dest untouched.
            if (src.exists()) {
                File dest = new File(destFilePath);
                if (dest.exists()) {
                    dest.delete();
                }

                inStream = new FileInputStream(src);
                outStream = new FileOutputStream(dest);
                byte[] buffer = new byte[1024 * 4];
                while (true) {
                    int read = inStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outStream.write(buffer, 0, read);
                }
                success = true;
            }
        } catch (Exception e) {
            LogUtil.log(LOG_TAG, e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                    outStream = null;
                } catch (Exception e) {
                    LogUtil.log(LOG_TAG, e);
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                    inStream = null;
                } catch (Exception e) {
                    LogUtil.log(LOG_TAG, e);
                }
            }
        }
        return success;
    }

    /**
     * Prefers external storage and falls back to the internal files directory; it can still return
     * null when neither is available.
     */
    public static String getStorageOrFilesDir(Context context) {
        String dirPath = getExternalDirPath();
        if (dirPath == null) {
            dirPath = getFilesDirPath(context);
        }
        return dirPath;
    }

    public static boolean fileExists(String filePath) {
        boolean exists = false;
        if (CommonUtil.isEmpty(filePath)) {
            return exists;
        }
        File file = new File(filePath);
        if (file.exists()) {
            exists = true;
        }
        return exists;
    }

    /**
     * 与当前应用数据目录同级的海词应用目录
     */
    public static String getAppDataPath(Context context) {
        String path = null;
        if (context != null) {
            String filePath = getFilesDirPath(context);
            if (filePath != null) {
                String packageName = context.getPackageName();
                if (!CommonUtil.isEmpty(packageName)) {
                    // Cuts the files-dir path at the first occurrence of this app's package name
                    // and appends a fixed other package name, so a path of the form base +
                    // thisPackage + /files/ becomes base + thatPackage + separator. Returns null
                    // if the package name does not occur in the path.
                    int index = filePath.indexOf(packageName);
                    if (index != -1) {
                        filePath = filePath.substring(0, index);
                        filePath += "cn.dict.android.pro";
                        path = filePath + File.separator;
                    }
                }
            }
        }
        return path;
    }

    /**
     * Returns 0 for an empty path, a missing file or any exception, so a result of 0 does not
     * separate an empty file from an absent one.
     */
    public static long getFileSize(String filePath) {
        long size = 0;
        try {
            if (CommonUtil.isEmpty(filePath)) {
                return size;
            }
            File file = new File(filePath);
            if (file.exists()) {
                size = file.length();
            }
        } catch (Exception e) {
            LogUtil.log(LOG_TAG, e);
        }
        return size;
    }

    /**
     * Hashes the file contents followed by a fixed UTF-8 suffix, so the result differs from a
     * plain MD5 of the file. It is 32 upper-case hex characters, or null if the path is empty, the
     * file is missing or reading fails.
     */
    public static String computeMd5(String filePath) {
        if (CommonUtil.isEmpty(filePath)) {
            return null;
        }

        String fileMd5 = null;
        InputStream inStream = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return fileMd5;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024 * 1];
            inStream = new FileInputStream(file);
            int readLength = 0;
            while ((readLength = inStream.read(buffer)) > 0) {
                digest.update(buffer, 0, readLength);
            }
            // Appended after all the file bytes; the digest covers the concatenation in this
            // order.
            digest.update("dIct.CnsEcRet".getBytes("utf-8"));
            // Closed and nulled on the success path so the finally block does not close it a
            // second time.
            inStream.close();
            inStream = null;

            fileMd5 = FileHelper.toHex(digest.digest());
        } catch (Exception e) {
            LogUtil.log(LOG_TAG, e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    LogUtil.log(LOG_TAG, e);
                }
            }
        }
        return fileMd5;
    }
}
