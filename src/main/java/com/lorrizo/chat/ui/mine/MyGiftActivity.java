/*
 * Shows the gifts the signed-in user has received as a four-column grid. On start it asks
 * ProfilePresenter for the full profile of the current user id, and showUserInfo builds a
 * GiftGridAdapter from the profile's gift info. Failures only show a toast.
 */
package com.lorrizo.chat.ui.mine;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.mine.presenter.ProfilePresenter;
import com.lorrizo.chat.ui.mine.view.UserInfoView;
import com.lorrizo.chat.ui.person.adapter.GiftGridAdapter;
import com.lorrizo.chat.util.ToastUtils;

/**
 * The gifts I received (my gift wall), from my full profile.
 */
public class MyGiftActivity extends BaseActivity<ProfilePresenter> implements UserInfoView {
    private RecyclerView recyclerView;

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_gift;
    }

    @Override
    protected void initData2() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        // A span count of 4 puts four gifts on each row, so 9 gifts fill two full rows and one
        // gift on a third.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        presenter.loadUserInfo(UserInfo2.getInstance().getUserId());
    }

    @Override
    public void showUserInfo(UserInfoResponse userInfoResponse) {
        // With no response or no gift info, no adapter is set and the grid stays empty, without an
        // error message.
        if (userInfoResponse != null && userInfoResponse.getGiftinfo() != null) {
            recyclerView.setAdapter(new GiftGridAdapter(this, userInfoResponse.getGiftinfo()));
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(this, msg);
    }
}
