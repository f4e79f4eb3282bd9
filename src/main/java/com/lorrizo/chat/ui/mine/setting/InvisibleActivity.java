/*
 * Screen with four switch rows whose states are neither loaded nor saved here. initData2 binds the
 * views and attaches this class as click listener for the back image and check-change listener for
 * the switches. The back image finishes the activity; the check-change handler matches the four
 * switch ids and returns.
 */
package com.lorrizo.chat.ui.mine.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.wdiget.SwitchButton.SwitchButton;

public class InvisibleActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_invisible;
    }

    private ImageView iv_back;
    private LinearLayout ll_send_gift;
    private SwitchButton toggle_send_gift;
    private LinearLayout ll_home_recommend;
    private SwitchButton toggle_home_recommend;
    private LinearLayout ll_location;
    private SwitchButton toggle_location;
    private LinearLayout ll_ranking;
    private SwitchButton toggle_ranking;


    /**
     * No presenter is created: nothing in this class makes a server call, so presenter must not be
     * used here.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_send_gift = (LinearLayout) findViewById(R.id.ll_send_gift);
        toggle_send_gift = (SwitchButton) findViewById(R.id.toggle_send_gift);
        ll_home_recommend = (LinearLayout) findViewById(R.id.ll_home_recommend);
        toggle_home_recommend = (SwitchButton) findViewById(R.id.toggle_home_recommend);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        toggle_location = (SwitchButton) findViewById(R.id.toggle_location);
        ll_ranking = (LinearLayout) findViewById(R.id.ll_ranking);
        toggle_ranking= (SwitchButton) findViewById(R.id.toggle_ranking);

        // Only the back image gets a click listener in this binding; the four switches report
        // through onCheckedChanged.
        iv_back.setOnClickListener(this);
        toggle_send_gift.setOnCheckedChangeListener(this);
        toggle_home_recommend.setOnCheckedChangeListener(this);
        toggle_location.setOnCheckedChangeListener(this);
        toggle_ranking.setOnCheckedChangeListener(this);
    }


    @Override
    protected void initData2() {
        bindViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int i = compoundButton.getId();
        switch (i) {
            case R.id.toggle_send_gift:
                break;
            case R.id.toggle_home_recommend:
                break;
            case R.id.toggle_location:
                break;
            case R.id.toggle_ranking:
                break;
            default:
                break;
        }

    }

    /**
     * Only iv_back leads anywhere: finish returns to the screen that started this one, such as
     * SettingActivity.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_send_gift:
                break;
            case R.id.ll_home_recommend:
                break;
            case R.id.ll_location:
                break;
            case R.id.ll_ranking:
                break;
        }

    }
}
