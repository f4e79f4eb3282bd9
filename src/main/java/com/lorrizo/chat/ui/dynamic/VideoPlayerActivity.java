/*
 * Plays one video whose path arrives as the "path" extra, which the static start method puts on
 * the launching intent. initData2 wires the views first and then sets the player source, because
 * initData uses playerView. The close callback and the back icon both end the activity, and the
 * close path also pauses and releases the player.
 */
package com.lorrizo.chat.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.StringUtils;

import io.rong.sight.player.EasyVideoCallback;
import io.rong.sight.player.EasyVideoPlayer;

public class VideoPlayerActivity extends BaseActivity {

    private EasyVideoPlayer playerView;
    private ImageView backButton;
    private String videoPath;

    private void initData() {
        videoPath = getIntent().getStringExtra("path");
        // With no path the player gets no source and shows nothing.
        if (!StringUtils.isEmpty(videoPath)) {
            LogUtil.log("videopath: " + videoPath);
            playerView.setSource(Uri.parse(videoPath));
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        playerView = (EasyVideoPlayer) findViewById(R.id.playerView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playerView.setCallback(new EasyVideoCallback() {
            @Override
            public void onStarted(EasyVideoPlayer player) {
            }

            @Override
            public void onPaused(EasyVideoPlayer player) {
                // Pauses only while playback is still running, so a pause that has already taken
                // effect is not repeated.
                if (player.isPlaying()){
                    player.pause();
                }
            }

            @Override
            public void onPrepared(EasyVideoPlayer player) {
            }

            @Override
            public void onBuffering(int percent) {
            }

            @Override
            public void onError(EasyVideoPlayer player, Exception e) {
            }

            @Override
            public void onCompletion(EasyVideoPlayer player) {
            }

            @Override
            public void onPreparing(EasyVideoPlayer player) {
            }

            @Override
            public void onClose() {
                // Pausing and releasing before finish frees the player's resources when the user
                // closes it.
                playerView.pause();
                playerView.release();
                finish();
            }

            @Override
            public void onSightListRequest() {
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used.
        return null;
    }

    @Override
    protected void initData2() {
        initViews();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    public static void start(Context context,String videoPath) {
        Intent intent = new Intent(context,VideoPlayerActivity.class);
        intent.putExtra("path",videoPath);
        context.startActivity(intent);
    }
}
