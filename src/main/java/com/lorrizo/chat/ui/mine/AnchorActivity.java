/*
 * Lets the user apply to become an anchor by choosing chat skills in AbilityActivity and then
 * submitting them through AbilityPresenter. The chosen skill text is shown in place, and its id is
 * kept in the pref "abilityid", which is the only thing the submit button checks before calling
 * the presenter. When the presenter reports the check has started, the screen marks "anchor" as
 * "2" and closes.
 */
package com.lorrizo.chat.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.AnchorCheckResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.presenter.AbilityPresenter;
import com.lorrizo.chat.ui.mine.view.AnchorCheckView;
import com.lorrizo.chat.ui.person.AbilityActivity;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;

/**
 * Apply to become an anchor: choose the chat skills, then submit them for review. Pref "anchor"
 * becomes "2" (reviewing) once the application is in.
 */
public class AnchorActivity extends BaseActivity<AbilityPresenter> implements View.OnClickListener, AnchorCheckView {
    /**
     * Request code that ties the AbilityActivity result back to this screen in onActivityResult.
     */
    private static final int REQUEST_ABILITY = 200;
    private TextView abilityText;

    @Override
    protected AbilityPresenter createPresenter() {
        return new AbilityPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_anchor;
    }

    @Override
    protected void initData2() {
        abilityText = findViewById(R.id.tv_ability);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_ability).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_ability) {
            startActivityForResult(new Intent(this, AbilityActivity.class), REQUEST_ABILITY);
        } else if (id == R.id.tv_commit) {
            // The check reads the stored pref, not the label, so an id saved by an earlier visit
            // also lets the submit through.
            if (StringUtils.isEmpty(PrefHelper.getString("abilityid"))) {
                ToastUtils.show(this, "请选择技能");
                return;
            }
            presenter.submitAbility();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves both the label and the stored
        // "abilityid" as they were.
        if (requestCode == REQUEST_ABILITY && resultCode == RESULT_OK && data != null) {
            abilityText.setText(data.getStringExtra("ability"));
            PrefHelper.putString("abilityid", data.getStringExtra("abilityid"));
        }
    }

    @Override
    public void showCheckStart() {
        PrefHelper.putString("anchor", "2");
        ToastUtils.show(this, "申请已提交，正在审核中");
        finish();
    }

    @Override
    public void showAnchorCheck(AnchorCheckResponse anchorCheckResponse) {
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(this, msg);
    }
}
