package com.lorrizo.chat.ui.mine.setting;

import android.view.View;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.common.base.BasePresenter;

/**
 * The privacy policy (extra "private" true) or the user agreement, shown from the app's own text
 * where the web pages are not used.
 */
public class ReadMeActivity extends BaseActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_readme;
    }

    @Override
    protected void initData2() {
        boolean privacy = getIntent().getBooleanExtra("private", false);
        ((TextView) findViewById(R.id.tv_title)).setText(privacy ? R.string.readme_private_title : R.string.readme_user_title);
        ((TextView) findViewById(R.id.tv_content)).setText(privacy ? R.string.readme_private : R.string.readme_user);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
