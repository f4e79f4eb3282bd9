package com.lorrizo.chat;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lorrizo.chat.message.CallTipsMessage;
import com.lorrizo.chat.message.EarnMessage;
import com.lorrizo.chat.message.FreeChatNoticeMessage;
import com.lorrizo.chat.message.GiftMessage;
import com.lorrizo.chat.message.MapNoticeMessage;
import com.lorrizo.chat.message.NoticeMessage;
import com.lorrizo.chat.message.TestMessage;
import com.lorrizo.chat.message.plugin.MessageExtensionModule;
import com.lorrizo.chat.message.provider.CallTipsMessageItemProvider;
import com.lorrizo.chat.message.provider.EarnMessageProvider;
import com.lorrizo.chat.message.provider.FreeChatNoticeProvider;
import com.lorrizo.chat.message.provider.GiftMessageProvider;
import com.lorrizo.chat.message.provider.ImageMessageItemProvider2;
import com.lorrizo.chat.message.provider.NoticeMessageProvider;
import com.lorrizo.chat.message.provider.SightMessageProvider;
import com.lorrizo.chat.message.provider.TipMessageProvider;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;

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
        deviceId = AppUtils.getUdid(this);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // After the privacy agreement has been accepted once, the SDKs start with every launch.
        if (!PrefHelper.getBoolean(PrefHelper.FIRST_INSTALL, true)) {
            initThirdParty();
        }
    }

    /**
     * Starts the third-party SDKs; SplashActivity calls it when the user accepts the agreement.
     */
    public void initThirdParty() {
        // The RongCloud app key stays a placeholder.
        RongIM.init(this, "YOUR_RONG_APP_KEY");
        RongIM.registerMessageType(CallTipsMessage.class);
        RongIM.registerMessageType(EarnMessage.class);
        RongIM.registerMessageType(FreeChatNoticeMessage.class);
        RongIM.registerMessageType(GiftMessage.class);
        RongIM.registerMessageType(MapNoticeMessage.class);
        RongIM.registerMessageType(NoticeMessage.class);
        RongIM.registerMessageType(TestMessage.class);
        RongConfigCenter.conversationConfig().addMessageProvider(new CallTipsMessageItemProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new EarnMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new FreeChatNoticeProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new GiftMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new ImageMessageItemProvider2());
        RongConfigCenter.conversationConfig().addMessageProvider(new NoticeMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new SightMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new TipMessageProvider());
        // RongManager takes out the kit's own extension module; the app's module and plugin config replace it.
        RongManager.init(this);
        RongExtensionManager.getInstance().registerExtensionModule(new MessageExtensionModule());
        RongExtensionManager.getInstance().setExtensionConfig(new ChatExtensionConfig());
        RongIM.setUserInfoProvider(RongManager.getInstance(), true);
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
}
