/*
 * Screen with four switches for message and call ring and vibration. initData2 binds the views,
 * attaches this class as listener, then initData sets every switch off; no preference or server is
 * read or written, so each visit starts with all four off. The check-change handler matches the
 * switch ids and returns, and the back image finishes the activity.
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

public class NotifyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_notify;
    }

    private ImageView iv_back;
    private LinearLayout ll_msg_ring;
    private SwitchButton toggle_msg_ring;
    private LinearLayout ll_msg_vibrate;
    private SwitchButton toggle_msg_vibrate;
    private LinearLayout ll_call_ring;
    private SwitchButton toggle_call_ring;
    private LinearLayout ll_call_vibrate;
    private SwitchButton toggle_call_vibrate;

    /**
     * No presenter is created, so presenter must not be used in this class.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_msg_ring = (LinearLayout) findViewById(R.id.ll_msg_ring);
        toggle_msg_ring = (SwitchButton) findViewById(R.id.toggle_msg_ring);
        ll_msg_vibrate = (LinearLayout) findViewById(R.id.ll_msg_vibrate);
        toggle_msg_vibrate = (SwitchButton) findViewById(R.id.toggle_msg_vibrate);
        ll_call_ring = (LinearLayout) findViewById(R.id.ll_call_ring);
        toggle_call_ring = (SwitchButton) findViewById(R.id.toggle_call_ring);
        ll_call_vibrate = (LinearLayout) findViewById(R.id.ll_call_vibrate);
        toggle_call_vibrate = (SwitchButton) findViewById(R.id.toggle_call_vibrate);

        iv_back.setOnClickListener(this);
        toggle_msg_ring.setOnCheckedChangeListener(this);
        toggle_msg_vibrate.setOnCheckedChangeListener(this);
        toggle_call_ring.setOnCheckedChangeListener(this);
        toggle_call_vibrate.setOnCheckedChangeListener(this);
    }


    @Override
    protected void initData2() {
        bindViews();
        initData();
    }

    /**
     * Runs after the listeners are attached, so any state change from these calls passes through
     * onCheckedChanged, which takes no action for these ids.
     */
    private void initData() {
        toggle_msg_ring.setChecked(false);
        toggle_msg_vibrate.setChecked(false);
        toggle_call_ring.setChecked(false);
        toggle_call_vibrate.setChecked(false);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int i = compoundButton.getId();
        switch (i) {
            case R.id.toggle_msg_ring:
                break;
            case R.id.toggle_msg_vibrate:
                break;
            case R.id.toggle_call_ring:
                break;
            case R.id.toggle_call_vibrate:
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) finish();
    }
}
