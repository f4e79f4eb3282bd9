// Stand-in for AMap 3D map SDK com.amap.api.maps.Projection: Web Mercator over the stand-in map's camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng p) {
        double w = worldSize(map.zoom);
        LatLng t = map.target;
        return new Point((int) Math.round((x(p.longitude) - x(t.longitude)) * w + map.view.getWidth() / 2.0),
                (int) Math.round((y(p.latitude) - y(t.latitude)) * w + map.view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double w = worldSize(map.zoom);
        LatLng t = map.target;
        double px = x(t.longitude) + (p.x - map.view.getWidth() / 2.0) / w;
        double py = y(t.latitude) + (p.y - map.view.getHeight() / 2.0) / w;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py)))), px * 360 - 180);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world width. */
    static double x(double lng) {
        return (lng + 180) / 360;
    }

    /** Latitude as a fraction of the world height, 0 at the top. */
    static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
