package com.lorrizo.chat;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Process-wide values and start-up. The channel values come from the manifest meta-data
 * UMENG_CHANNEL (channel name), CHANNEL_CODE and APP_NAME (app label when absent).
 */
public class MyApplication extends Application {
    public static Context appContext;
    public static Context context;
    public static String channelName = "";
    public static String channel = "";
    public static String appChannel = "";
    public static String channelCode = "";
    public static String appName = "";
    public static String appVersion = "";
    public static String version = "";
    public static String deviceId = "";
    public static String packageInfo = "";
    /** MobLink scene parameter sent with a registration; null when the app was not opened from a link. */
    public static String sceneKey;

    private static DisplayImageOptions avatarOptions;
    private static DisplayImageOptions plainOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        context = appContext;
        readChannel();
        version = AppUtils.getVersionName(this);
        appVersion = version;
        packageInfo = getPackageName();
        deviceId = AppUtils.getDeviceId(this);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppDatabase.init(this);

        // After the privacy agreement has been accepted once, the SDKs start with every launch.
        if (!PrefHelper.getBoolean(PrefHelper.FIRST_INSTALL, true)) {
            initThirdParty();
        }
    }

    /**
     * Starts the third-party SDKs; SplashActivity calls it when the user accepts the agreement.
     */
    public void initThirdParty() {
        // ---- third-party SDK start-up (RongCloud IM init + message types + RongManager.init(this),
        // Umeng, MobSDK) goes here once their stand-ins exist ----
    }

    private void readChannel() {
        Bundle meta = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (meta == null) {
            meta = new Bundle();
        }
        // Interned, since some screens compare the channel name with == against a literal.
        channelName = text(meta, "UMENG_CHANNEL", "").intern();
        channel = channelName;
        appChannel = channelName;
        channelCode = text(meta, "CHANNEL_CODE", "");
        appName = text(meta, "APP_NAME", AppUtils.getAppName(this));
    }

    /**
     * Meta-data values may be numbers (for example a channel code), so they are read as text.
     */
    private static String text(Bundle meta, String key, String defValue) {
        Object value = meta.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Cached in memory and on disk, with the default portrait while loading and on failure.
     */
    public static DisplayImageOptions getAvatarDisplayOptions() {
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.user_default)
                    .showImageForEmptyUri(R.drawable.user_default)
                    .showImageOnFail(R.drawable.user_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return avatarOptions;
    }

    public static DisplayImageOptions getDisplayOptions() {
        return getAvatarDisplayOptions();
    }

    public static DisplayImageOptions getImageOptions() {
        return getAvatarDisplayOptions();
    }

    /**
     * Cached in memory and on disk, with no placeholder image.
     */
    public static DisplayImageOptions getPlainDisplayOptions() {
        if (plainOptions == null) {
            plainOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return plainOptions;
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        return getPlainDisplayOptions();
    }
}
