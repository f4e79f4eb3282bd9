// Stand-in for RongCloud Sight's EasyVideoPlayer: plays a video with the platform VideoView; a tap pauses or resumes.
package io.rong.sight.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class EasyVideoPlayer extends FrameLayout {
    private final VideoView video;
    private EasyVideoCallback callback;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (callback != null) callback.onPrepared(EasyVideoPlayer.this);
                start();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) callback.onCompletion(EasyVideoPlayer.this);
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) callback.onError(EasyVideoPlayer.this, new Exception("media error " + what + "/" + extra));
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) { this.callback = callback; }

    public void setSource(Uri source) {
        if (callback != null) callback.onPreparing(this);
        video.setVideoURI(source);
    }

    public void start() {
        video.start();
        if (callback != null) callback.onStarted(this);
    }

    public boolean isPlaying() { return video.isPlaying(); }

    public void pause() {
        video.pause();
        if (callback != null) callback.onPaused(this);
    }

    public void release() { video.stopPlayback(); }
}
