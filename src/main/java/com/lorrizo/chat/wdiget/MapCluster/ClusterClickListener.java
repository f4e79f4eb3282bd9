/*
 * Receives the tapped cluster marker and the items grouped under it.
 */
package com.lorrizo.chat.wdiget.MapCluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

// 点击聚合标记，带上它包含的所有点
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
