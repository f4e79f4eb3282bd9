// Stand-in for AMap 3D map SDK com.amap.api.maps.UiSettings.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
