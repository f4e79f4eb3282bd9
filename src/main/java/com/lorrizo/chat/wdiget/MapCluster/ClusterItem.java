/*
 * Supplies the map coordinate that clustering projects to screen pixels.
 */
package com.lorrizo.chat.wdiget.MapCluster;

import com.amap.api.maps.model.LatLng;

// 参与地图聚合的一个点
public interface ClusterItem {
    LatLng getPosition();
}
