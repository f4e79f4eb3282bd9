/*
 * Lets the user pick one of five chat backgrounds and saves the choice as an index 0–4 under the
 * preference "news_background". initData2 reads the stored index (default 0), binds the views, and
 * checks the matching button. Tapping a button only updates rcSelect. Commit stores the index,
 * shows a toast, and closes the screen, while back closes it without saving.
 */
package com.lorrizo.chat.ui.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.util.ToastUtils;

public class SettingBackgroundActivity extends BaseActivity implements View.OnClickListener {
    private   ImageView backImg;
    private TextView tvCommit;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioButton rb5;
    /**
     * Index of the chosen button in view order: 0 for rb_green through 4 for rb_gold.
     */
    private int rcSelect;

    /**
     * Unchecking all five first leaves exactly one checked for 0–4, and none for any other stored
     * value.
     */
    private void rcSelect(int rcSelect) {
        rb1.setChecked(false);
        rb2.setChecked(false);
        rb3.setChecked(false);
        rb4.setChecked(false);
        rb5.setChecked(false);
        switch (rcSelect){
            case 0:
                rb1.setChecked(true);
                break;
            case 1:
                rb2.setChecked(true);
                break;
            case 2:
                rb3.setChecked(true);
                break;
            case 3:
                rb4.setChecked(true);
                break;
            case 4:
                rb5.setChecked(true);
                break;
        }
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.iv_back);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        rb1 = (RadioButton) findViewById(R.id.rb_green);
        rb2 = (RadioButton) findViewById(R.id.rb_beige);
        rb3 = (RadioButton) findViewById(R.id.rb_pink);
        rb4 = (RadioButton) findViewById(R.id.rb_blue);
        rb5 = (RadioButton) findViewById(R.id.rb_gold);


        backImg.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rb4.setOnClickListener(this);
        rb5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Only the last tapped index is written; if no button was tapped, the value read
                // at startup is saved again.
                PrefHelper.putInt("news_background", rcSelect);
                ToastUtils.show(this, "设置成功");
                finish();
                break;
            case R.id.rb_green:
                rcSelect = 0;
                break;
            case R.id.rb_beige:
                rcSelect = 1;
                break;
            case R.id.rb_pink:
                rcSelect = 2;
                break;
            case R.id.rb_blue:
                rcSelect = 3;
                break;
            case R.id.rb_gold:
                rcSelect = 4;
                break;
        }
    }

    @Override
    protected void initData2() {
        // Must run before initView and rcSelect, so the stored choice is checked when the screen
        // opens.
        rcSelect = PrefHelper.getInt("news_background", 0);
        initView();
        rcSelect(rcSelect);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_background;
    }
}
