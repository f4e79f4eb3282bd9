// Stand-in for AMap 3D map SDK com.amap.api.maps.AMap: keeps camera, markers, circles and listeners for MapView.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the map's state in fields that MapView reads: each added marker or circle and each camera
 * move runs redraw, which posts an invalidate on the view. Camera and loaded callbacks are posted
 * to the main looper rather than called inline. moveCamera with bounds centres on their midpoint
 * and picks a zoom that fits them in the padded view, clamped to 3 through 19. tap, cameraMoved
 * and loaded are package-level hooks; tap tries the newest marker first and uses a 40-pixel box
 * when a marker has no icon.
 */
public class AMap {
    final MapView view;
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final List<Circle> circles = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable redraw;
    private OnMapLoadedListener loadedListener;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;

    AMap(MapView view) {
        this.view = view;
        redraw = view::postInvalidate;
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Called once the view has its size; a listener set after that is called at once (posted). */
    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        loadedListener = l;
        if (view.loaded) {
            main.post(this::loaded);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerListener = l;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers, redraw);
        markers.add(m);
        redraw.run();
        return m;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options, redraw);
        circles.add(c);
        redraw.run();
        return c;
    }

    /** The markers on the map, fixed-pixel ones included. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            target = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
            double w = view.getWidth() - 2 * update.padding, h = view.getHeight() - 2 * update.padding;
            if (w > 0 && h > 0) {
                double dx = (Projection.x(update.bounds.northeast.longitude) - Projection.x(update.bounds.southwest.longitude)) * 256;
                double dy = (Projection.y(update.bounds.southwest.latitude) - Projection.y(update.bounds.northeast.latitude)) * 256;
                double z = Math.min(Math.log(w / dx), Math.log(h / dy)) / Math.log(2);
                zoom = (float) Math.max(3, Math.min(19, z));
            }
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = update.zoom;
            }
        }
        cameraMoved(true);
    }

    /** Moves at once; there is no animation here. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Tells the camera listener on the main thread, as the SDK does; finished is false while a drag goes on. */
    void cameraMoved(boolean finished) {
        redraw.run();
        final CameraPosition p = getCameraPosition();
        main.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(p);
                if (finished) {
                    cameraListener.onCameraChangeFinish(p);
                }
            }
        });
    }

    void loaded() {
        if (loadedListener != null) {
            loadedListener.onMapLoaded();
        }
    }

    /** A tap: the topmost marker whose icon, widened by slop pixels, covers the point gets the click. */
    void tap(int x, int y, int slop) {
        if (markerListener == null) {
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Point p = m.getPixels() != null ? m.getPixels() : m.getPosition() == null ? null : projection.toScreenLocation(m.getPosition());
            if (p == null) {
                continue;
            }
            int w = m.getIcon() == null ? 40 : m.getIcon().getWidth(), h = m.getIcon() == null ? 40 : m.getIcon().getHeight();
            int left = p.x - Math.round(w * m.getAnchorU()), top = p.y - Math.round(h * m.getAnchorV());
            if (x >= left - slop && x < left + w + slop && y >= top - slop && y < top + h + slop) {
                markerListener.onMarkerClick(m);
                return;
            }
        }
    }

    void clear() {
        markers.clear();
        circles.clear();
        loadedListener = null;
        cameraListener = null;
        markerListener = null;
    }
}
