// Stand-in for AMap search SDK com.amap.api.services.core.ServiceSettings (privacy consent calls; search runs locally).
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
