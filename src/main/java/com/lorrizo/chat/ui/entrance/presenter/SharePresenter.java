package com.lorrizo.chat.ui.entrance.presenter;

import com.lorrizo.chat.common.base.BasePresenterImpl;
import com.lorrizo.chat.data.response.ShareResponse;
import com.lorrizo.chat.network.BaseObserver;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.entrance.contract.ShareView;

import d.a.e1.b_2;
import d.a.s0.e.a_2;
import d.a.u0.c_2;

import java.util.HashMap;
import java.util.Map;

public class SharePresenter extends BasePresenterImpl<ShareView> {

    public void requestInvite(String usersex){
        Map<String,String> map = new HashMap<>();
        map.put("userid",PrefHelper.getString("userid"));
        map.put("usersex",usersex);
        map.put("category","invite");
        RetrofitClient.getInstance()
                .getInviteShare(map)
                .subscribeOn(b_2.b())
                .observeOn(a_2.a())
                .subscribe(new BaseObserver<ShareResponse>() {
                    @Override
                    protected void onSuccess(ShareResponse mode) {
                        view.showShare(mode);
                    }

                    @Override
                    protected void onStart(c_2 d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void onCache() {

                    }

                    @Override
                    protected void onFailure(String failure) {

                    }

                    @Override
                    protected void onFinally() {

                    }
                });
    }
}
