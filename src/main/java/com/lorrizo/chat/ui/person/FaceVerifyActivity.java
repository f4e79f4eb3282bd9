/*
 * Takes a photo with the front camera and returns the saved image path to the calling screen.
 * onResume opens the camera, starts the preview, hands the camera to CustomCameraPreview and
 * schedules autofocus; onPause stops and releases it. Tapping the commit button calls takePicture,
 * and the JPEG callback starts SaveImageTask, which decodes, rotates, mirrors and saves the image
 * on a background thread. On success the activity finishes with result code 188 and the extras
 * "Url" and "mCurrentOrientation"; the second comes from isPortrait, which the orientation
 * listener keeps updating while the screen is resumed.
 */
package com.lorrizo.chat.ui.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.util.ImageUploader;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.wdiget.FaceVerify.CustomCameraPreview;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FaceVerifyActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    private SurfaceView surfaceView;
    private TextView commitButton;
    private Camera camera;
    private CustomCameraPreview cameraPreview;
    /**
     * Camera id opened in onResume; decodeRegion also reads it to decide whether to mirror the
     * picture.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private OrientationEventListener orientationListener; // 方向变化监听器
    /**
     * Written by the orientation listener and read only when the result Intent is built, so it
     * holds the device orientation at the moment saving finished.
     */
    private Boolean isPortrait = true;//是否是竖屏
    /**
     * Starting values only; saveBitmapFromBytes overwrites both fields with the real JPEG size
     * before decodeRegion uses them.
     */
    private int pictureWidth = 2000;
    private int pictureHeight = 2000;
    private View focusIndexView;

    /**
     * CustomCameraPreview wraps the existing SurfaceView and fills the R.id.layout container (-1
     * is MATCH_PARENT); it needs surfaceView, so findViews must run first.
     */
    private void initData() {
        cameraPreview = new CustomCameraPreview(this, surfaceView);
        cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        FrameLayout layout = findViewById(R.id.layout);
        layout.addView(cameraPreview);
    }


    /**
     * Order matters: views are looked up, then the preview widget is built from surfaceView, then
     * listeners are attached to those same views.
     */
    @Override
    protected void initData2() {
        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        commitButton.setOnClickListener(this);
        surfaceView.setOnTouchListener(this);
    }

    private void findViews() {
        surfaceView = findViewById(R.id.surfaceView);
        commitButton = findViewById(R.id.tv_commit);
        focusIndexView = findViewById(R.id.focus_index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_verify;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void startCameraPreview() {
        camera.startPreview();
        cameraPreview.setCamera(camera);
    }

    /**
     * If takePicture throws, the user sees a toast and the preview is restarted so another attempt
     * is possible; a failure of that restart is ignored.
     */
    private void takePhoto() {
        try {
            camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);
        } catch (Throwable t) {
            Toast.makeText(getApplication(), "拍照失败，请重试！", Toast.LENGTH_LONG).show();
            try {
                camera.startPreview();
            } catch (Throwable e) {
                return;
            }
        }

    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
        }
    };

    /**
     * Only the JPEG callback does work; the byte array is handed to an AsyncTask so decoding and
     * file writing stay off the main thread.
     */
    Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            SaveImageTask task = new SaveImageTask(data);
            task.execute();
        }
    };

    private class SaveImageTask extends AsyncTask<Void, Void, String> {

        private byte[] imageBytes;

        SaveImageTask(byte[] bytes) {
            this.imageBytes = bytes;
        }

        /**
         * Yields "" when saving throws an IOException and null when decoding fails; onPostExecute
         * treats both as failure through TextUtils.isEmpty.
         */
        @Override
        protected String doInBackground(Void... params) {
            String path = "";
            try {
                path = saveBitmapFromBytes(imageBytes);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return path;

        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // On failure, message 2 shows the "photo failed" toast and the preview is restarted,
            // since the camera stops previewing after takePicture.
            if (!TextUtils.isEmpty(path)) {
                Log.d("DemoLog", "path=" + path);
                Bundle bundle = new Bundle();
                Intent i = new Intent();
                bundle.putString("Url", path);
                bundle.putBoolean("mCurrentOrientation", isPortrait);
                i.putExtras(bundle);
                // The caller reads the path under "Url" and the orientation flag under
                // "mCurrentOrientation".
                FaceVerifyActivity.this.setResult(188, i);
                FaceVerifyActivity.this.finish();
            } else {
                messageHandler.sendEmptyMessage(2);
                if (camera != null) {
                    try {
                        camera.startPreview();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            takePhoto();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // The preview is stopped and detached from CustomCameraPreview before release, so the
        // widget no longer holds a released camera; if any step throws, the reference is still
        // dropped so onResume opens a fresh camera.
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                cameraPreview.setCamera(null);
                camera.release();
                camera = null;
                cameraPreview.setNull();
            } catch (Exception e) {
                camera = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open throws a RuntimeException when the camera can't be opened (for example,
        // permission denied or camera busy); that case only shows a toast and leaves camera null.
        if (Camera.getNumberOfCameras() > 0) {
            try {
                //初始化方向监听器
                initOrientationListener();
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                camera = Camera.open(cameraFacing);
                camera.startPreview();
                cameraPreview.setCamera(camera);
                camera.cancelAutoFocus();
                //注意应该延迟200ms左右
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraPreview.reAutoFocus();
                    }
                }, 200);

            } catch (RuntimeException e) {
                Toast.makeText(this, "未发现相机，请检查权限", Toast.LENGTH_LONG).show();
                return;
            }
        }


    }

    /**
     * Passes the touch to the preview for point focus, then places the focus marker with its
     * top-left corner 60 px up and to the left of the touch point. The marker shrinks from 3x to
     * 1x around its own centre over 800 ms and is hidden after the same 800 ms. Returning false
     * leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                cameraPreview.pointFocus(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(focusIndexView.getLayoutParams());
        layout.setMargins((int) event.getX() - 60, (int) event.getY() - 60, 0, 0);
        focusIndexView.setLayoutParams(layout);
        focusIndexView.setVisibility(View.VISIBLE);
        ScaleAnimation sa = new ScaleAnimation(3f, 1f, 3f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(800);
        focusIndexView.startAnimation(sa);
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusIndexView.setVisibility(View.INVISIBLE);
            }
        }, 800);
        return false;
    }

    /**
     * Only code 2 is sent in this class, from SaveImageTask when saving fails.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(FaceVerifyActivity.this, "没有检测到内存卡!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(FaceVerifyActivity.this, "拍照失败,请稍后重试！", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(FaceVerifyActivity.this, "图片保存失败,请重试！", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    };

    /**
     * 初始化方向监听器
     */

    public final void initOrientationListener() {
        orientationListener = new OrientationEventListener(FaceVerifyActivity.this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Angles within 45 degrees of upright or upside down count as portrait: for
                // example, 30 and 180 give portrait, and 90 and 300 give landscape. The
                // ORIENTATION_UNKNOWN value of -1, reported when the device lies flat, matches
                // neither branch, so the last value is kept.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315) || ((rotation >= 135) && (rotation <= 225))) {
                    isPortrait = true;
                    Log.i("Face", "竖屏");
                } else if (((rotation > 45) && (rotation < 135)) || ((rotation > 225) && (rotation < 315))) {
                    isPortrait = false;
                    Log.i("Face", "横屏");
                }

            }
        };
        orientationListener.enable();

    }

    /**
     * 保存图片，返回保存路径
     */
    public String saveBitmapFromBytes(byte[] datas) throws IOException {
        // The first decode only reads the dimensions, without allocating pixels; for a 1920x1080
        // JPEG it sets pictureWidth=1920 and pictureHeight=1080, and the rect then covers the
        // whole image.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(datas, 0, datas.length, opts);
        pictureWidth = opts.outWidth;
        pictureHeight = opts.outHeight;
        opts.inJustDecodeBounds = false;
        Rect rect = new Rect(0, 0, pictureWidth, pictureHeight);
        Bitmap bitmap = null;
        try {
            bitmap = decodeRegion(datas, rect);
        } catch (Exception e) {
            // Null here and "" from a failed save both reach onPostExecute as failure.
            return null;
        }
        String path = "";
        try {
            path = ImageUploader.saveBitmap(FaceVerifyActivity.this, bitmap);
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
        // The bitmap is only needed until it is written to disk, so its pixel memory is freed
        // right away.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return path;

    }

    /**
     * 解码图片区域并旋转
     */
    private Bitmap decodeRegion(byte[] datas, Rect rect) {
        Bitmap mBitmap = null;
        Bitmap realBitmap = null;
        System.gc();
        try {
            // The full region is decoded, then turned 90 degrees and flipped on the Y axis for the
            // front camera. createBitmap fits the transformed result to its bounds, so a 1920x1080
            // source comes out 1080x1920.
            BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(new ByteArrayInputStream(datas), false);
            try {
                realBitmap = brd.decodeRegion(rect, new BitmapFactory.Options());
            } catch (IllegalArgumentException e) {
                realBitmap = null;
            } finally {
                brd.recycle();
            }
            Matrix m = new Matrix();
            m.setRotate(90, pictureWidth / 2, pictureHeight / 2);
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                m.postScale(1, -1);   //前置摄像头做镜像翻转
            }

            mBitmap = Bitmap.createBitmap(realBitmap, 0, 0, pictureWidth, pictureHeight, m, true);
            if (mBitmap == null) {
                return realBitmap;
            }
            // createBitmap may return its source unchanged; the source is recycled only when a new
            // bitmap was made, so the returned bitmap is never recycled here.
            if (mBitmap != realBitmap) {
                realBitmap.recycle();
            }

            return mBitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mBitmap;

    }


}
