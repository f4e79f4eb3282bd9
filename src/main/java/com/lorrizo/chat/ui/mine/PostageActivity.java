/*
 * Shows call rates, picking the title and the list fragment from the "type" extra. No presenter is
 * used, and the list itself comes from VoiceRatesFragment or VideoRatesFragment.
 */
package com.lorrizo.chat.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.common.base.BasePresenter;

/**
 * Call rates: extra "type" "voice" shows the voice rates, anything else the video rates.
 */
public class PostageActivity extends BaseActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_postage;
    }

    @Override
    protected void initData2() {
        // Only the exact string "voice" counts, so a missing extra (null) or any other value falls
        // through to the video title and the video fragment.
        boolean voice = "voice".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.tv_title)).setText(voice ? "语音资费" : "视频资费");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_list, voice ? new VoiceRatesFragment() : new VideoRatesFragment())
                .commitAllowingStateLoss();
    }
}
