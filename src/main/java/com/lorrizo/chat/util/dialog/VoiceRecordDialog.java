/*
 * Records one AAC clip into a fixed file in the app's files directory. A single button toggles
 * between startRecord and stopRecord, and the button text and a status line follow the state. A
 * non-null recorder means recording is under way. The cancel and confirm buttons and dismiss each
 * call stopRecord first, so recording has ended before the listener is told. Confirm is reported
 * only when the file is non-empty.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * 录语音签名：点“开始录音”录到应用私有目录的 VOICE_FILE，再点停止；确定/取消交给 RecordListener。
 * 关闭对话框时若还在录音会先停止。
 */
public class VoiceRecordDialog extends BaseDialog {
    public static final String VOICE_FILE = "voicesign.aac";
    private final TextView statusView;
    private final TextView recordButton;
    private MediaRecorder recorder;
    /**
     * elapsedRealtime when recording began, used for the seconds shown after stopping.
     */
    private long startTime;
    private RecordListener listener;

    public interface RecordListener {
        void onConfirm();

        void cancel();
    }

    public VoiceRecordDialog(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        LinearLayout panel = OptionDialog.panel(context);

        statusView = OptionDialog.button(context, "录制语音签名", Color.BLACK);
        panel.addView(statusView);
        recordButton = OptionDialog.button(context, "开始录音", Color.parseColor("#FF5C8D"));
        panel.addView(recordButton);
        recordButton.setOnClickListener(v -> {
            // The recorder field doubles as the is-recording flag.
            if (recorder == null) startRecord(); else stopRecord();
        });
        LinearLayout buttons = new LinearLayout(context);
        TextView cancelButton = OptionDialog.button(context, "取消", Color.GRAY);
        TextView okButton = OptionDialog.button(context, "确定", Color.BLACK);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, -2, 1));
        panel.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        cancelButton.setOnClickListener(v -> {
            stopRecord();
            if (listener != null) listener.cancel();
        });
        okButton.setOnClickListener(v -> {
            stopRecord();
            // A missing or empty file has length 0 and reports nothing, leaving the dialog open.
            if (getVoiceFile().length() > 0 && listener != null) listener.onConfirm();
        });

        setContentView(OptionDialog.framed(panel, gravity));
    }

    private File getVoiceFile() {
        return new File(getContext().getFilesDir(), VOICE_FILE);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    private void startRecord() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Every recording writes to the same path, the one the confirm check reads.
            recorder.setOutputFile(getVoiceFile().getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            statusView.setText("正在录音…");
            recordButton.setText("停止录音");
        } catch (Exception e) {
            // On failure the recorder is released and cleared, so the next tap starts over.
            recorder.release();
            recorder = null;
            statusView.setText("无法录音，请检查录音权限");
        }
    }

    private void stopRecord() {
        // Returns at once when not recording, so repeated calls from the buttons and dismiss do
        // nothing more.
        if (recorder == null) return;
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when
            // stopped right after starting. The partial file is then deleted, so confirm sees
            // length 0.
            recorder.stop();
        } catch (RuntimeException e) {
            getVoiceFile().delete();
        }
        recorder.release();
        recorder = null;
        // Whole seconds by integer division; 2,900 ms shows as 2.
        statusView.setText("已录制 " + (SystemClock.elapsedRealtime() - startTime) / 1000 + " 秒");
        recordButton.setText("重新录音");
    }

    @Override
    public void dismiss() {
        // Stops first, so the recorder is released even when the dialog closes without either
        // button.
        stopRecord();
        super.dismiss();
    }
}
