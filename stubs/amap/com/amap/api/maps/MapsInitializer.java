// Stand-in for AMap 3D map SDK com.amap.api.maps.MapsInitializer (privacy consent calls of SDK 8.1+).
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public final class MapsInitializer {
    // No map servers here, so consent only hands over the context that icon resources need.
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        BitmapDescriptorFactory.setContext(context);
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        BitmapDescriptorFactory.setContext(context);
    }
}
