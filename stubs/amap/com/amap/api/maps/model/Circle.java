// Stand-in for AMap 3D map SDK com.amap.api.maps.model.Circle: a circle kept by the stand-in map.
package com.amap.api.maps.model;

public class Circle {
    private final Runnable redraw;
    private LatLng center;
    private final double radius;
    private final float strokeWidth;

    /** Made by AMap.addCircle. */
    public Circle(CircleOptions o, Runnable redraw) {
        this.redraw = redraw;
        center = o.center;
        radius = o.radius;
        strokeWidth = o.strokeWidth;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        redraw.run();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean contains(LatLng p) {
        return center != null && distance(center, p) <= radius;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double dLa = la2 - la1, dLo = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
