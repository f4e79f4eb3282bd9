/*
 * Shows a web page in a WebView with a title bar, a progress bar and a share panel. start puts the
 * URL and title into the intent, and initData2 reads them back. initData2 then wires the views and
 * calls initData, which loads the page and installs the clients that intercept navigation. Two
 * heihei share links ask SharePresenter for invite data. SharePresenter answers through showShare,
 * which builds shareMedia and reveals the panel. The panel's buttons pass shareMedia to the Umeng
 * ShareAction for the chosen SHARE_MEDIA target.
 */
package com.lorrizo.chat.ui.entrance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.ShareResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.entrance.contract.ShareView;
import com.lorrizo.chat.ui.entrance.presenter.SharePresenter;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.UrlRouter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class WebActivity extends BaseActivity<SharePresenter> implements View.OnClickListener,ShareView {

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Read from the "tagerUrl" extra in initData2. When it is null or empty, initData loads
     * nothing and installs no WebView clients.
     */
    private String targetUrl;
    /**
     * Read from the "title" extra. A null title appears as the text "null", because initData
     * concatenates it with an empty string.
     */
    private String pageTitle;

    /**
     * Panel holding the share buttons. The cancel button hides it, and showShare shows it once
     * shareMedia is built.
     */
    private LinearLayout shareLayout;
    private LinearLayout wechatLayout;
    private LinearLayout friendsLayout;
    private LinearLayout weiboLayout;
    private LinearLayout qqLayout;
    private TextView cancelView;

    /**
     * Null until showShare receives a response with a non-empty share URL. While it is null, the
     * platform buttons do nothing except the install check.
     */
    private UMWeb shareMedia;

    /**
     * Must run before initData, which uses titleView, webView and progressBar. The back button,
     * the four platform buttons and the cancel button all send their clicks to this activity's
     * onClick.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webview);
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(true);// 设置WebView可以滚动
        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js交互
        webSettings.setBuiltInZoomControls(true);// 设置WebView显示缩放条
        webSettings.setSupportZoom(true);// 可以缩放
        webSettings.setDefaultTextEncodingName("utf-8");//编码格式

        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        wechatLayout = (LinearLayout) findViewById(R.id.ll_wechat);
        friendsLayout = (LinearLayout) findViewById(R.id.ll_friends);
        weiboLayout = (LinearLayout) findViewById(R.id.ll_weibo);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        backButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The friends and wechat buttons check the same package. They differ only in target:
            // WEIXIN_CIRCLE here and WEIXIN below.
            case R.id.ll_friends:
                if (AppUtils.isAppInstalled(this,"com.tencent.mm")){
                    if (shareMedia != null) {
                        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(shareMedia).share();
                    }
                } else {
                    ToastUtils.show(this,"您还没有安装微信");
                }
                break;
            case R.id.ll_wechat:
                if (AppUtils.isAppInstalled(this,"com.tencent.mm")){
                    if (shareMedia != null) {
                        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(shareMedia).share();
                    }
                } else {
                    ToastUtils.show(this,"您还没有安装微信");
                }
            break;
            case R.id.ll_weibo:
                if (AppUtils.isAppInstalled(this,"com.sina.weibo")){
                    if (shareMedia != null) {
                        new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(shareMedia).share();
                    }
                } else {
                    ToastUtils.show(this,"您还没有安装新浪微博");
                }
                break;
            case R.id.ll_qq:
                if (AppUtils.isAppInstalled(this,"com.tencent.mobileqq")){
                    if (shareMedia != null) {
                        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(shareMedia).share();
                    }
                } else {
                    ToastUtils.show(this,"您还没有安装QQ");
                }
                break;
            case R.id.tv_cancel:
                // Only hides the panel. shareMedia is left as it is.
                shareLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the title first, then does all WebView work only for a non-empty targetUrl.
     */
    private void initData() {
        titleView.setText(pageTitle+"");
        // Inside this branch, sid is SignUtil.encrypt of six values joined with '#': user id,
        // token, "Android", version name, device id and channel. The stored "Token" preference is
        // passed as the second argument.
        if (!StringUtils.isEmpty(targetUrl)) {
            // Session signature appended to the page URL together with the token
            String sid = SignUtil.encrypt(UserInfo2.getInstance().getUserId()+ "#" + UserInfo2.getInstance().getToken() + "#" + "Android" + "#" +
                    AppUtils.getVersionName(this) + "#" + MyApplication.deviceId + "#" + MyApplication.appChannel, PrefHelper.getString("Token"));
            // URLs on the heihei scheme, or whose text contains "token" anywhere, are loaded
            // exactly as given. No token or sid is added to them.
            if(targetUrl.startsWith("heihei")||targetUrl.contains("token")){
                webView.loadUrl(targetUrl);
            }else{
                if (!StringUtils.isEmpty(PrefHelper.getString("Token"))) {
                    String url = targetUrl + (targetUrl.contains("?") ? "&" : "?") + "token=" + PrefHelper.getString("Token") +"&sid="+sid;
                    webView.loadUrl(url);
                } else {
                    // With no stored token, the URL loads bare, without token or sid.
                    webView.loadUrl(targetUrl);
                }
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.d("weburl : " + url);

                    if(url.equals("heihei://ui_boyshare")){
                        presenter.requestInvite("2");
                    }else if(url.equals("heihei://ui_girlshare")){
                        presenter.requestInvite("1");
                    }else{
                        UrlRouter.open(WebActivity.this,url,"");
                    }
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden. Any lower value makes it visible again and sets
                    // its level, so a later navigation shows it anew.
                    if (newProgress == 100) {
                        //网页加载完成
                        progressBar.setVisibility(View.GONE);
                    } else {
                        //加载中
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }

                }
            });
        }
    }

    @Override
    protected void initData2() {
        // The key "tagerUrl" must match exactly the key that start writes.
        targetUrl = getIntent().getStringExtra("tagerUrl");
        pageTitle = getIntent().getStringExtra("title");
        LogUtil.d("tagerUrl:"+targetUrl);
        LogUtil.d("title:"+pageTitle);
        initViews();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Stores url and title under the keys that initData2 reads, then launches the activity from
     * the given context.
     */
    public static void start(Context context ,String url,String title){
        Intent intent = new Intent(context,WebActivity.class);
        intent.putExtra("tagerUrl",url);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected SharePresenter createPresenter() {
        return new SharePresenter();
    }

    @Override
    public void showShare(ShareResponse response) {
        if (response != null && !StringUtils.isEmpty(response.getShareurl())) {
            shareMedia = new UMWeb(response.getShareurl());
            if (!StringUtils.isEmpty(response.getSharetitle())) {
                shareMedia.setTitle(response.getSharetitle());
            }
            if(!StringUtils.isEmpty(response.getSharepic())){
                shareMedia.setThumb(new UMImage(this, response.getSharepic()));
            }
            if (!StringUtils.isEmpty(response.getSharecontent())) {
            shareMedia.setDescription(response.getSharecontent());
            }
            if (shareMedia != null) {
                shareLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
