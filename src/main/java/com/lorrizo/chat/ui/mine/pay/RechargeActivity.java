/*
 * Shows the balance, loads the recharge product list through RechargePresenter and lets a tapped
 * product open RechargeItemActivity. Results arrive in showRechargeList, which fills the shared
 * productList, writes it and the optional web banner info to CacheManager, and loads the banner.
 * hideLoading reads those same cache keys back and redraws from them. The banner is an embedded
 * WebView whose URL gets the token and a signed sid appended. onResume refreshes the balance from
 * preferences, and onDestroy tears the WebView down.
 */
package com.lorrizo.chat.ui.mine.pay;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.AliResponse;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.data.response.ViewurlBean;
import com.lorrizo.chat.data.response.WechatResponse;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.adapter.RechargeAdapter;
import com.lorrizo.chat.ui.mine.presenter.RechargePresenter;
import com.lorrizo.chat.ui.mine.view.RechargeView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.UrlRouter;
import com.lorrizo.chat.wdiget.DinProBoldTextView;
import com.lorrizo.chat.wdiget.RoundWebView;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity<RechargePresenter> implements View.OnClickListener, RechargeView {
    private ImageView backView;
    private ImageView questionView;
    private DinProBoldTextView moneyView;
    private RecyclerView productView;

    /**
     * One list instance is shared with the adapter; it is cleared and refilled in place, not
     * replaced, on every update.
     */
    private List<RechargeListResponse.ProductlistBean> productList;
    private RechargeAdapter adapter;
    /**
     * Read from the intent in initData, but onResume overwrites the displayed text with the stored
     * "money" preference right afterwards.
     */
    private float money = 0;

    private RoundWebView webView;
    private CacheManager cacheManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    private void initData(){
        // Loading is shown until showRechargeList or hideLoading switches the state view to
        // content or empty.
        stateView.showLoading();
        money = getIntent().getFloatExtra("money",0f);
        productList = new ArrayList<>();
        if(adapter==null){
            adapter = new RechargeAdapter(this,productList);
        }else {
            adapter.setData(productList);
        }
        productView.setAdapter(adapter);
        presenter.loadRechargeList("pay");
        moneyView.setText(money+"");

        adapter.setOnItemClickListener(new RechargeAdapter.RechargeItemClickListener() {
            @Override
            public void onProductClick(RechargeListResponse.ProductlistBean bean) {

                Intent intent = new Intent(RechargeActivity.this,RechargeItemActivity.class);
                // The bean is posted sticky before the activity starts, so RechargeItemActivity
                // can still receive it when it registers after launch.
                EventBus.getDefault()
                        .postSticky(bean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData2() {
        initViews();
        initData();
    }

    @Override
    protected RechargePresenter createPresenter() {
        // cacheManager is created here, not in initViews or initData; showRechargeList and
        // hideLoading both need it to be non-null.
        cacheManager = CacheManager.getInstance(this);
        return new RechargePresenter();
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        moneyView = findViewById(R.id.tv_money);
        questionView = findViewById(R.id.iv_question);
        productView = findViewById(R.id.recyclerview);
        webView = findViewById(R.id.webview);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        productView.setLayoutManager(linearLayoutManager);

        backView.setOnClickListener(this);
        questionView.setOnClickListener(this);



        //webview
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持JS交互
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // Navigation inside the banner is handed to UrlRouter and returning true stops the WebView
        // itself from loading it; loadWebView later replaces this client.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.log("home banner url: "+url);

                UrlRouter.open(RechargeActivity.this ,url,"");
                return true;

            }
        });

    }

    @Override
    public void showError(String error) {
        ToastUtils.show(this,error);
    }

    @Override
    public void showAliPay(AliResponse bean) {

    }

    @Override
    public void showWechatPay(WechatResponse bean) {

    }

    @Override
    public void showRechargeList(RechargeListResponse bean) {

        // A null response, a null list or an empty list all show the empty state and skip the
        // cache write, so earlier cached data stays in place.
        if(bean==null||bean.getProductlist() == null||bean.getProductlist().size()==0){
            stateView.showEmpty(8);
            return;
        }
        stateView.showContent();
        List<RechargeListResponse.ProductlistBean> productlist = bean.getProductlist();
        productList.clear();
        productList.addAll(productlist);
        adapter.setData(productList);

        //添加缓存
        cacheManager.put("cache_productlist", productlist);

        //判断web页面
        if(bean.getViewurl()!=null){
            loadWebView(bean.getViewurl());
            cacheManager.put("cache_productlistweb", bean.getViewurl());
        }
    }

    @Override
    public void hideLoading() {
        // The TypeToken keeps the element type of the generic list so the cache can rebuild
        // ProductlistBean objects.
        Type type = new TypeToken<List<RechargeListResponse.ProductlistBean>>(){}.getType();
        List<RechargeListResponse.ProductlistBean> result = cacheManager.get("cache_productlist",type);
        //判断缓存是否为空
        if(result == null || result.size()==0){
            stateView.showEmpty(8);
            PrefHelper.putString("Last_Modified_Recharge","");
        }
        else{
            stateView.showContent();
            productList.clear();
            productList.addAll(result);
            adapter.setData(productList);
        }
        // The banner is reloaded only when a ViewurlBean was cached by showRechargeList.
        ViewurlBean viewurl = (ViewurlBean) cacheManager.getObject("cache_productlistweb");
        if(viewurl!=null){
            loadWebView(viewurl);
        }
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_question:
                String loginInfo = SignUtil.sign(UserInfo2.getInstance().getUserId() +
                        "#" + UserInfo2.getInstance().getLoginPhone() +
                        "#Android#" + AppUtils.getVersionName(this)+"#"+ MyApplication.channel
                        +"#"+MyApplication.deviceId, PrefHelper.getString("Token"));
                String url = PrefHelper.getString("host", RetrofitClient.baseUrl);
                // Same signed sid scheme as the banner URL, but with mode=pay and its own page
                // title.
                url += "shuoming/?mode=pay&token=" + PrefHelper.getString("Token")+"&sid="+loginInfo;
                WebActivity.start(this, url,"充值说明");
                break;
        }
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is detached from its parent and stopped, its history and children are
            // cleared, and only then is destroy called, so nothing touches a destroyed WebView.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initData on first show and again on every return, so the stored "money"
        // preference wins over the intent value.
        moneyView.setText(PrefHelper.getString("money"));
    }

    public void loadWebView(ViewurlBean urlBean){

        // A null bean or status "1" hides the banner and skips loading; any other status shows it.
        if(urlBean==null||"1".equals(urlBean.getStatus())){
            webView.setVisibility(View.GONE);
            return;
        }
        else{
            webView.setVisibility(View.VISIBLE);
        }
        String loginInfo = SignUtil.sign(UserInfo2.getInstance().getUserId() +
                "#" + UserInfo2.getInstance().getLoginPhone() +
                "#Android#" + AppUtils.getVersionName(this)+"#"+ MyApplication.channel
                +"#"+MyApplication.deviceId,PrefHelper.getString("Token"));
        // Picks the separator from the existing URL: "page" becomes "page?token=…&sid=…", while
        // "page?a=1" becomes "page?a=1&token=…&sid=…".
        String url = urlBean.getUrl() + (urlBean.getUrl().contains("?") ? "&" : "?") + "token=" + PrefHelper.getString("Token")+ "&sid="+loginInfo;

        webView.loadUrl(url);
        // Replaces the UrlRouter client set in initViews; from here on, navigations in the banner
        // are only logged and blocked, not routed.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.log("url: "+url);
                return true;
            }
        });
    }
}
