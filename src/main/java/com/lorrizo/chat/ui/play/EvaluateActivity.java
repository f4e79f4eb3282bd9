/*
 * Lets the user rate a finished call with stars and submit the rating. Intent extras supply the
 * peer's id, nickname, avatar and call length. initViews fills the header and wires the submit
 * button, and initStars sets up the stars and keeps rating in step with the selection.
 * PraisePresenter sends userId, rating and callTime, and reports back through onEvaluateSuccess or
 * showError.
 */
package com.lorrizo.chat.ui.play;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.ui.play.presenter.PraisePresenter;
import com.lorrizo.chat.ui.play.view.EvaluateView;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description：评价
 */
public class EvaluateActivity extends BaseActivity<PraisePresenter> implements EvaluateView {
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private LinearLayout starsLayout;
    private TextView commitButton;

    /**
     * Number of stars chosen, counted from 1; initStars starts it at the number of preselected
     * stars, which is at most 5.
     */
    private int rating;

    private String userId;
    private String nickname;
    private String avatarUrl;
    private String callTime;

    @Override
    protected void initData2() {
        userId = getIntent().getStringExtra("userid");
        callTime = getIntent().getStringExtra("calltime");
        if (userId == null || callTime == null) {
            finish();
        }
        nickname = getIntent().getStringExtra("nickname");
        avatarUrl = getIntent().getStringExtra("img");

        initViews();
        initStars();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected PraisePresenter createPresenter() {
        return new PraisePresenter();
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_header);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        timeView = (TextView) findViewById(R.id.tv_time);
        starsLayout = (LinearLayout) findViewById(R.id.cs_stars);
        commitButton = (TextView) findViewById(R.id.tv_commit);

        //头像、昵称、时长加载
        ImageLoader.getInstance().displayImage(avatarUrl, avatarView, MyApplication.getAvatarDisplayOptions());
        nicknameView.setText("" + nickname);
        // A missing or unparseable duration leaves 0, which is shown as 00:00.
        long callTimeLong = 0;
        try {
            callTimeLong = Long.parseLong(callTime);
        } catch (NumberFormatException e) {
        }
        // callTime is read as seconds: 3725 gives 1:02:05, while 125 is under an hour and gives
        // 02:05.
        if (callTimeLong >= 3600) {
            timeView.setText(String.format("%d:%02d:%02d", callTimeLong / 3600, callTimeLong % 3600 / 60, callTimeLong % 60));
        } else {
            timeView.setText(String.format("%02d:%02d", callTimeLong % 3600 / 60, callTimeLong % 60));
        }

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw callTime string, not the parsed number.
                presenter.praise(userId, rating, callTime);
            }
        });
    }

    /**
     * 星星
     */
    private void initStars() {
        final LinearLayout stars = (LinearLayout) findViewById(R.id.cs_stars);
        for (int i = 0; i < stars.getChildCount(); i++) {
            final View v = stars.getChildAt(i);
            // Preselects the first five children and leaves rating at their count, for example 5
            // for a row of five stars.
            if (i < 5) { v.setSelected(true); rating = i + 1; }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View _v) {
                    int position = stars.indexOfChild(_v);
                    int count = stars.getChildCount();
                    rating = position + 1;
                    // Tapping an unselected star selects it and every star before it; tapping a
                    // selected star clears every star after it. With five stars lit, tapping the
                    // third sets rating to 3 and clears the fourth and fifth; tapping the fifth
                    // afterwards sets rating to 5 and lights them all again.
                    if (!_v.isSelected()) {
                        for (int i = position; i >= 0; i--) {
                            stars.getChildAt(i).setSelected(true);
                        }
                    } else {
                        for (int i = rating; i < count; i++) {
                            stars.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, "" + errorMsg);
    }

    @Override
    public void onEvaluateSuccess() {
        ToastUtils.show(this, "评价成功");
        finish();
    }
}
