// Stand-in for AMap 3D map SDK com.amap.api.maps.model.Marker: a marker kept by the stand-in map.
package com.amap.api.maps.model;

import android.graphics.Point;

import java.util.Collection;

public class Marker {
    private final Collection<Marker> owner;
    private final Runnable redraw;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private Point pixels;
    private Object object;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(MarkerOptions o, Collection<Marker> owner, Runnable redraw) {
        this.owner = owner;
        this.redraw = redraw;
        position = o.position;
        icon = o.icon;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    /** Fixes the marker at a screen pixel, so it no longer moves with the map. */
    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        redraw.run();
    }

    /** The fixed screen pixel, or null when the marker follows its position. */
    public Point getPixels() {
        return pixels;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
