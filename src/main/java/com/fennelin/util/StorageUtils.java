package com.fennelin.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class StorageUtils {

    public static String getStorageRoot(Context context) {
        // 判断sdcard是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            String dirName = Environment.getExternalStorageDirectory().getPath();
            return dirName.concat("/" + ".minevex" + "/");
        } else {
            return context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
    }

    public static String getPropertiesDir(Context context) {
        return getStorageRoot(context) + File.separator + context.getApplicationContext().getPackageName() + File.separator + "properties/";
    }

    public static String getImageDir(Context context) {
        return getStorageRoot(context) + "image/";
    }

    public static String getApkDir(Context context) {
        return getStorageRoot(context) + File.separator + "apk/" + context.getApplicationContext().getPackageName() + File.separator;
    }

    public static String getApkDirPath(Context context) {
        return getApkDir(context);
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public static void unzip(String archiveFilePath, String dstDir) throws IOException,
            FileNotFoundException, ZipException {
        @SuppressWarnings("resource")
        ZipFile zfile = new ZipFile(archiveFilePath);
        @SuppressWarnings("rawtypes")
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;

        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            String zipEntryName = ze.getName();
            String entryFilePath = dstDir + "/" + zipEntryName;
            checkEntryPath(dstDir, entryFilePath);
            if (ze.isDirectory()) {
                String dirstr = entryFilePath;
                File f = new File(dirstr);
                if (!f.exists()) {
                    f.mkdirs();
                }
            } else {
                String entryFileDir = entryFilePath.substring(0, entryFilePath.lastIndexOf("/"));
                File entryFileDirF = new File(entryFileDir);
                if (!entryFileDirF.exists()) {
                    entryFileDirF.mkdirs();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dstDir + "/" + zipEntryName));
                BufferedInputStream bis = new BufferedInputStream(zfile.getInputStream(ze));
                byte[] readContent = new byte[1024];
                int readCount = bis.read(readContent);
                while (readCount != -1) {
                    bos.write(readContent, 0, readCount);
                    readCount = bis.read(readContent);
                }

                bos.close();
            }
        }
        zfile.close();

    }

    private static void checkEntryPath(String dstDir, String entryFilePath) throws IOException {
        String base = new File(dstDir + "/").getCanonicalPath();
        String target = new File(entryFilePath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new ZipException("Entry is outside of the target dir: " + entryFilePath);
        }
    }

    /**
     * 保存apk,image等操作构建存储目录
     */
    public static void ensureDirectories(Context context) {
        String path;
        // 创建SD卡存储目录
        File storageDir = new File(getStorageRoot(context));
        if (!storageDir.exists() || !storageDir.isDirectory()) {
            storageDir.mkdirs();
        }
        //创建properties文件路径
        File pDir = new File(getPropertiesDir(context));
        if (!pDir.exists() || !pDir.isDirectory()) {
            pDir.mkdirs();
        }
        //创建image路径
        File iDir = new File(getImageDir(context));
        if (!iDir.exists() || !iDir.isDirectory()) {
            iDir.mkdirs();
        }
        //创建apk保存路径
        File apkDir = new File(getApkDir(context));
        if (!apkDir.exists() || !apkDir.isDirectory()) {
            apkDir.mkdirs();
        }
        path = getApkDir(context);
        File apkImageDirs = new File(path);
        if (!apkImageDirs.exists() || !apkImageDirs.isDirectory()) {
            apkImageDirs.mkdirs();
        }
    }

}
