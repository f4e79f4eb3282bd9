package com.lorrizo.chat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrizo.chat.storage.PrefHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay result callback (WeChat opens <package>.wxapi.WXPayEntryActivity). The result goes to
 * the handler the paying screen set last, then the activity closes. The app id stored under
 * "wxappid" is used when there is one, otherwise APP_ID.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /** WeChat open-platform app id; the real value is not part of this tree. */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String appId = APP_ID;

    private static IWXAPIEventHandler eventHandler;
    private IWXAPI api;

    public static void setEventHandler(IWXAPIEventHandler handler) {
        eventHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxappid = PrefHelper.getString("wxappid");
        api = WXAPIFactory.createWXAPI(this, TextUtils.isEmpty(wxappid) ? APP_ID : wxappid);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (eventHandler != null) {
            eventHandler.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (eventHandler != null) {
            eventHandler.onResp(baseResp);
        }
        finish();
    }
}
