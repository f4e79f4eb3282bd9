package com.lorrizo.chat.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lorrizo.chat.storage.PrefHelper;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * App, package and device facts.
 */
public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The device id kept in PrefHelper.UDID. On first use it is the ANDROID_ID, or a random UUID
     * when that is unavailable, and it is stored so later calls return the same value.
     */
    public static String getUdid(Context context) {
        String udid = PrefHelper.getString(PrefHelper.UDID);
        if (udid.length() == 0) {
            udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (udid == null || udid.length() == 0) {
                udid = UUID.randomUUID().toString().replace("-", "");
            }
            PrefHelper.putString(PrefHelper.UDID, udid);
        }
        return udid;
    }

    /**
     * Maker and model, for example "Google Pixel 7".
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getUserId(Context context) {
        return PrefHelper.getString(PrefHelper.USER_ID);
    }

    /**
     * Size of the internal and external cache folders, for example "0K", "512K" or "1.5M".
     */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024 * 1024) {
            return (size / 1024) + "K";
        }
        return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
    }

    /**
     * Deletes everything inside the internal and external cache folders.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
