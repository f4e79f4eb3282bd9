/*
 * Groups items by their current screen position and draws one marker per group. The constructor
 * posts setup to the main thread, where it registers itself as the map's camera and marker-click
 * listener and runs assignClusters, which reruns after every finished camera move or renderer
 * change. Each marker carries its item list as its object, which onMarkerClick hands to the
 * listener.
 */
package com.lorrizo.chat.wdiget.MapCluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图点聚合：屏幕上相距不到 clusterSize 像素的点合成一个标记，标记上显示数量（1 个时不显示），
 * 背景由 ClusterRender 给出。镜头变化后重新聚合；点击标记回调 ClusterClickListener。
 * 可在任意线程创建，标记都在主线程里加到地图上；同一地图上新建的聚合替换上一次的标记。
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    private final AMap aMap;
    private final List<ClusterItem> items;
    private final int clusterSize;
    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared across all instances so a new overlay on the same map can remove the markers of the
     * one it replaces.
     */
    private static ClusterOverlay current;
    private ClusterRender clusterRender;
    private ClusterClickListener clusterClickListener;

    public ClusterOverlay(AMap aMap, List<ClusterItem> items, int clusterSize, Context context) {
        this.aMap = aMap;
        // Copied, so later changes to the caller's list do not change the clusters.
        this.items = new ArrayList<>(items);
        this.clusterSize = clusterSize;
        this.context = context;
        mainHandler.post(() -> {
            if (current != null && current.aMap == aMap) current.removeMarkers();
            current = this;
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMarkerClickListener(this);
            assignClusters();
        });
    }

    public void setClusterRenderer(ClusterRender render) {
        clusterRender = render;
        // Posted so the rebuild runs on the main thread after the constructor's posted setup, in
        // posting order.
        mainHandler.post(this::assignClusters);
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        clusterClickListener = listener;
    }

    private void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    private void assignClusters() {
        removeMarkers();
        List<Point> centers = new ArrayList<>();
        List<List<ClusterItem>> clusters = new ArrayList<>();
        for (ClusterItem item : items) {
            Point p = aMap.getProjection().toScreenLocation(item.getPosition());
            int found = -1;
            // Greedy: an item joins the first cluster whose first item lies within clusterSize
            // pixels; with size 100, points at x 0, 60 and 130 give clusters {0, 60} and {130},
            // since 130 is measured from 0, not from 60.
            for (int i = 0; i < centers.size() && found < 0; i++) {
                Point c = centers.get(i);
                if (Math.hypot(p.x - c.x, p.y - c.y) < clusterSize) found = i;
            }
            if (found < 0) {
                centers.add(p);
                List<ClusterItem> cluster = new ArrayList<>();
                cluster.add(item);
                clusters.add(cluster);
            } else {
                clusters.get(found).add(item);
            }
        }
        for (List<ClusterItem> cluster : clusters) {
            TextView icon = new TextView(context);
            icon.setGravity(Gravity.CENTER);
            icon.setTextColor(Color.WHITE);
            if (cluster.size() > 1) icon.setText(String.valueOf(cluster.size()));
            if (clusterRender != null) icon.setBackground(clusterRender.getDrawAble(cluster.size()));
            // The marker sits at the cluster's first item, centred on the icon by the 0.5 anchor.
            Marker marker = aMap.addMarker(new MarkerOptions().position(cluster.get(0).getPosition())
                    .icon(BitmapDescriptorFactory.fromView(icon)).anchor(0.5f, 0.5f));
            marker.setObject(cluster);
            markers.add(marker);
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        assignClusters();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed when no listener is set or the marker
        // carries no list.
        if (clusterClickListener == null || !(marker.getObject() instanceof List)) return false;
        clusterClickListener.onClick(marker, (List<ClusterItem>) marker.getObject());
        return true;
    }
}
