package com.lorrizo.chat.ui.mine.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.presenter.CertifyPresenter;
import com.lorrizo.chat.ui.mine.view.ProfileEditView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.LogoutDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends BaseActivity<CertifyPresenter> implements View.OnClickListener, ProfileEditView {


    private ImageView backButton;
    private ImageView appIcon;
    private TextView versionText;
    private TextView copyrightText;
    private LinearLayout helpLayout;
    private LinearLayout serviceLayout;
    private LinearLayout privacyLayout;
    private LinearLayout agreementLayout;
    private LinearLayout logoutLayout;

    private LogoutDialog logoutDialog;
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData2() {
        // initViews must run first, because initData writes into the TextViews it looks up.
        initViews();
        initData();

    }

    private void initData() {
        versionText.setText("V" + AppUtils.getVersionName(this));
        // The "yyyy" pattern yields the four-digit year of the current date.
        copyrightText.setText("Copyright©" + new SimpleDateFormat("yyyy").format(new Date()));
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        appIcon = (ImageView) findViewById(R.id.iv_app_icon);
        versionText = (TextView) findViewById(R.id.tv_vision_code);
        copyrightText = (TextView) findViewById(R.id.tv_copyright);
        helpLayout = (LinearLayout) findViewById(R.id.ll_help);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        privacyLayout = (LinearLayout) findViewById(R.id.ll_readme);
        agreementLayout = (LinearLayout) findViewById(R.id.ll_readme2);
        logoutLayout = (LinearLayout) findViewById(R.id.ll_logout);

        backButton.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    protected CertifyPresenter createPresenter() {
        return new CertifyPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_help:
                // Joins user id, login phone, platform, version name, channel code and app name
                // with '#' and signs the result with the stored token. Token and signature then go
                // as query parameters on the help URL under the stored host, which falls back to
                // RetrofitClient.baseUrl.
                String info = UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance().getLoginPhone() + "#" + "Android" + "#" + AppUtils.getVersionName(this) + "#" + MyApplication.channelCode + "#" + MyApplication.appName;
                String sid = SignUtil.sign(info, PrefHelper.getString("Token"));
                String url = PrefHelper.getString("host", RetrofitClient.baseUrl) + "setting/?token=" + PrefHelper.getString("Token") + "&sid=" + sid;
                WebActivity.start(this, url, "用户帮助");
                break;
            case R.id.ll_service:
                // Opens a RongIM customer-service conversation with a fixed target id and title.
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "在线客服");
                break;
            case R.id.ll_logout:
                logoutDialog = new LogoutDialog(this);
                logoutDialog.setOnLogoutListener(new LogoutDialog.OnLogoutListener() {
                    @Override
                    public void onLogout() {
                        // The presenter's reply arrives in showMessage or hideLoading, and both
                        // close this dialog.
                        presenter.submitCertify();
                    }
                });
                logoutDialog.show();
                break;
            case R.id.ll_readme:
                // For the channel checked here, when the "kucool" preference is "1",
                // ReadMeActivity shows the text locally, and its "private" extra picks the privacy
                // text (true) or the user agreement (false). Otherwise a web page keyed by app
                // name and channel code is opened.
                if (MyApplication.channelName.equals("meizu") && PrefHelper.getString("kucool").equals("1")) {
                    Intent privateIntent = new Intent(this, ReadMeActivity.class);
                    privateIntent.putExtra("private", true);
                    startActivity(privateIntent);
                } else {
                    WebActivity.start(this, PrefHelper.getString("host", RetrofitClient.baseUrl) + "/privacyxy/" + MyApplication.appName + "/?channeid=" + MyApplication.channelCode, "隐私协议");
                }
                break;
            case R.id.ll_readme2:
                if (MyApplication.channelName.equals("meizu") && PrefHelper.getString("kucool").equals("1")) {
                    Intent userIntent = new Intent(this, ReadMeActivity.class);
                    userIntent.putExtra("private", false);
                    startActivity(userIntent);
                } else {
                    WebActivity.start(this, PrefHelper.getString("host", RetrofitClient.baseUrl) + "/registexy/" + MyApplication.appName + "/?channeid=" + MyApplication.channelCode, "用户协议");
                }
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        // logoutDialog stays null until the logout row is tapped, so a reply that arrives earlier
        // shows nothing.
        if (logoutDialog != null) {
            ToastUtils.show(this, "" + message);
            logoutDialog.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        if (logoutDialog != null) {
            // hideLoading is treated as the success reply to the logout request and shows a fixed
            // confirmation toast.
            ToastUtils.show(this, "申请成功，等待技术核实6个工作日处理完成");
            logoutDialog.dismiss();
        }
    }
}
