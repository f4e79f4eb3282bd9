// Stand-in for AMap location SDK com.amap.api.location.AMapLocationClient: answers from the settings amap.lat, amap.lng, amap.city.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Each startLocation builds one fix from system properties, with fixed coordinates as defaults,
 * and posts it to the listener on the main looper; the privacy calls keep nothing.
 */
public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) throws Exception {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Delivers one fix to the listener on the main thread, as the SDK does; an unreadable setting gives error 12. */
    public void startLocation() {
        AMapLocation fix;
        try {
            fix = new AMapLocation(Double.parseDouble(System.getProperty("amap.lat", "39.908722")),
                    Double.parseDouble(System.getProperty("amap.lng", "116.397499")),
                    option.needAddress ? System.getProperty("amap.city", "北京市") : "", 0, "success");
        } catch (NumberFormatException e) {
            fix = new AMapLocation(0, 0, "", 12, "no location: " + e.getMessage());
        }
        final AMapLocation f = fix;
        main.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(f);
            }
        });
    }

    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }
}
