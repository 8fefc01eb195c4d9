/*
 * Reports and clears the app's cache directories. getTotalCacheSize sums file lengths recursively
 * over the internal cache and, when external storage is mounted, the external cache, then formats
 * the byte count. cleanExternalCache empties only the external cache.
 */
package com.belrivel.kemai.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小统计与清理
 */
public class CacheManager {

    private CacheManager() {
    }

    /**
     * 内部缓存与外部缓存的总大小，例如 "12.30KB"、"1.05MB"
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // When external storage is not mounted, the total covers only the internal cache.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除外部缓存目录下的内容（/mnt/sdcard/android/data/包名/cache）
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteContents(file);
            // Subfolders are emptied first because File.delete fails on a non-empty directory; the
            // top cache directory itself is kept.
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing folder counts as 0 bytes, and a folder whose listFiles returns null
        // adds nothing.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数按 KB、MB、GB、TB 保留两位小数
     */
    private static String getFormatSize(double size) {
        // Sizes under 1 KB still print in KB: 512 bytes gives 0.50KB, and 12595 bytes gives 12595
        // / 1024 = 12.2998, shown as 12.30KB.
        double kiloByte = size / 1024;
        if (kiloByte < 1024) {
            return format(kiloByte) + "KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return format(megaByte) + "MB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1024) {
            return format(gigaByte) + "GB";
        }
        return format(gigaByte / 1024) + "TB";
    }

    private static String format(double value) {
        // Goes through the decimal string, so 1.005 rounds half up to 1.01, and toPlainString
        // never uses an exponent.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
