/*
 * Connects an android.hardware.Camera to the holder of a given SurfaceView. The preview starts
 * only when both a camera and a valid surface exist: setCamera starts it if the surface is already
 * valid, and surfaceCreated starts it otherwise. A surface change restarts it and destruction
 * stops it. Focus runs as auto-focus or with a touch-based focus area. This class never releases
 * the camera; setNull only drops the reference.
 */
package com.lorrizo.chat.wdiget.FaceVerify;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Collections;

/**
 * 把相机预览接到 SurfaceView 上：画面竖屏显示，支持自动对焦和点按对焦。
 */
public class CustomCameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private SurfaceHolder holder;
    private Camera camera;

    public CustomCameraPreview(Context context, SurfaceView surfaceView) {
        super(context);
        this.surfaceView = surfaceView;
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera != null && holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            startPreview();
        }
    }

    public void setNull() {
        camera = null;
    }

    public void reAutoFocus() {
        if (camera == null) return;
        try {
            // The callback ignores the result; camera errors thrown as RuntimeException are
            // swallowed, so the method returns quietly.
            camera.autoFocus((success, c) -> { });
        } catch (RuntimeException ignored) {
        }
    }

    /** 把点按位置换算到相机的 -1000..1000 坐标，设为对焦区域后对焦 */
    public void pointFocus(MotionEvent event) {
        if (camera == null || surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0) return;
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumFocusAreas() > 0) {
                // With the display rotated 90 degrees, screen y becomes camera x and screen x
                // becomes camera y, both reversed. A tap at the center gives (0, 0); a tap at the
                // top-left corner gives (1000, 1000).
                int x = (int) (1000 - event.getY() / surfaceView.getHeight() * 2000);
                int y = (int) (1000 - event.getX() / surfaceView.getWidth() * 2000);
                // A 200-unit square around the tap, clamped to the camera range: the corner tap
                // gives (900, 900, 1000, 1000).
                Rect rect = new Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100));
                params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
                // Focusing in progress is stopped before the new area is applied.
                camera.cancelAutoFocus();
                camera.setParameters(params);
            }
            // Runs even when the camera has no focus areas, so every tap at least triggers a fresh
            // auto-focus.
            reAutoFocus();
        } catch (RuntimeException ignored) {
        }
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    private void startPreview() {
        try {
            // Turns the preview into portrait; pointFocus relies on this rotation for its axis
            // swap.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) return;
        try {
            // A preview must be stopped before the surface is attached again at the new size.
            camera.stopPreview();
        } catch (RuntimeException ignored) {
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
