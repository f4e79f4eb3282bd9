package com.lorrizo.chat.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.lorrizo.chat.R;
import com.lorrizo.chat.util.LogUtil;

public class CaptureVideoActivity extends Activity {

    private static final String EXTRA_FILE_NAME_KEY = "EXTRA_DATA_FILE_NAME";
    private String fileName;

    /**
     * Started for a result, so the caller gets the outcome in onActivityResult under requestCode.
     */
    public static void start(Activity activity, String filename, int requestCode) {
        Intent d = new Intent();
        d.setClass(activity, CaptureVideoActivity.class);
        d.putExtra(EXTRA_FILE_NAME_KEY, filename);
        activity.startActivityForResult(d, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window format and fullscreen flag are set before setContentView, so the layout is
        // inflated into that window.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nim_capture_video_activity);
        setTitle("视频录制");
        initViews();
        Bundle extras = getIntent().getExtras();
        // Reads the name stored by start(). fileName is null if that key is absent.
        fileName = extras.getString(EXTRA_FILE_NAME_KEY);
        LogUtil.log("filename:" + fileName);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public Handler handler = new Handler();

    public void initViews() {
    }

}
