/*
 * Full-screen activity that records one camera-and-microphone video into a caller-supplied file
 * path, then returns the recording length. start() launches it for result with the path as an
 * extra, onCreate reads that path, and the record button toggles between startRecord and
 * stopRecord. A non-null mediaRecorder is the only sign that recording is under way; every failure
 * or stop releases it and sets it back to null.
 */
package com.lorrizo.chat.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.util.LogUtil;

public class CaptureVideoActivity extends Activity {

    private static final String EXTRA_FILE_NAME_KEY = "EXTRA_DATA_FILE_NAME";
    private String fileName;
    private SurfaceView surfaceView;
    private TextView recordButton;
    private MediaRecorder mediaRecorder;
    private long startTime;

    public static void start(Activity activity, String filename, int requestCode) {
        Intent d = new Intent();
        d.setClass(activity, CaptureVideoActivity.class);
        d.putExtra(EXTRA_FILE_NAME_KEY, filename);
        activity.startActivityForResult(d, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nim_capture_video_activity);
        setTitle("视频录制");
        initViews();
        Bundle extras = getIntent().getExtras();
        // Expects the intent built by start(). The path is read once here and reused as the output
        // file for each recording attempt.
        fileName = extras.getString(EXTRA_FILE_NAME_KEY);
        LogUtil.log("filename:" + fileName);

    }

    @Override
    protected void onDestroy() {
        // Releasing here frees the camera and microphone when the activity closes without a second
        // tap.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        super.onDestroy();
    }

    public Handler handler = new Handler();

    public void initViews() {
        surfaceView = findViewById(R.id.surfaceView);
        recordButton = findViewById(R.id.tv_record);
        // The first tap starts recording into fileName, the second stops and returns the duration.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
    }

    private void startRecord() {
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: sources before the output format, encoders and
            // output file after it, then prepare before start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setOutputFile(fileName);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtil.log("record failed: " + e);
            // On any setup failure the recorder is released and nulled, so the button stays in its
            // first state and the next tap starts a fresh attempt.
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        // Taken only after start succeeds, so the duration excludes setup time.
        startTime = System.currentTimeMillis();
        recordButton.setText("停止");
    }

    private void stopRecord() {
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example after a
            // very quick second tap. The caller then gets RESULT_CANCELED with no duration.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtil.log("stop failed: " + e);
            mediaRecorder.release();
            mediaRecorder = null;
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        Intent data = new Intent();
        // Elapsed milliseconds as a long: starting at 10,000 and stopping at 13,500 stores 3,500
        // under the "duration" extra.
        data.putExtra("duration", System.currentTimeMillis() - startTime);
        setResult(RESULT_OK, data);
        finish();
    }

}
