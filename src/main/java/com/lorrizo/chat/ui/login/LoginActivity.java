/*
 * Login screen offering phone-and-password sign-in and QQ, Weibo and WeChat authorization through
 * UMShareAPI, each gated on the agreement tick. initData2 first binds views and listeners, then
 * restores a saved phone, a decoded password and the saved agreement state from PrefHelper.
 * Password logins go to LoginPresenter. Social logins go to umShareAPI, whose authListener turns
 * the platform's user id into a loginWithOpenId call. Results come back through the LoginView
 * callbacks, where onSuccess picks the next screen. onActivityResult forwards results to
 * umShareAPI, and onDestroy releases it.
 */
package com.lorrizo.chat.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClient;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.entrance.CompleteActivity;
import com.lorrizo.chat.ui.entrance.MainActivity;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.login.auth.LoginPresenter;
import com.lorrizo.chat.ui.login.view.LoginView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, View.OnClickListener {



    private EditText et_login_phone;
    private ImageView iv_login_clear;
    private EditText et_login_password;
    private ImageView iv_login_see;
    private TextView tv_findpassword;
    private Button bt_login;
    private LinearLayout ll_register;
    private ImageView iv_login_qq;
    private ImageView iv_login_weibo;
    private ImageView iv_login_wechat;
    private ImageView iv_agree;
    private TextView tv_rigster_tip;

    /**
     * Starts false, so the first tap on iv_login_see shows the password as plain text.
     */
    private boolean flag2 = false;//密码是否可见
    /**
     * Filled from AppUtils.getUdid in initData and passed as the first argument of every
     * loginWithOpenId call.
     */
    private  String imei;
    private UMShareAPI umShareAPI;
    /**
     * Only ever checked and cleared in onDestroy.
     */
    private AMapLocationClient locationClient = null;

    /**
     * Gates bt_login and all three social logins. It is loaded from the login_is_agree preference
     * in initData2 and flipped by the iv_agree tap.
     */
    private boolean isAgree=false;

    private void initData()  {

        // Must run after bindViews, because it writes into the EditText fields that bindViews
        // looks up.
        imei = AppUtils.getUdid(this);

        //读取保存的账户和密码
        String namePref = PrefHelper.getString("login_phone","");
        String passwordPref = PrefHelper.getString("login_password","");
        // Each saved value is applied only when non-empty, so a first launch leaves the fields as
        // the layout defines them.
        if(!TextUtils.isEmpty(namePref)){
            et_login_phone.setText(namePref);
        }
        if(!TextUtils.isEmpty(passwordPref)){
            // The password is stored encoded under login_password and turned back into text with
            // SignUtil.decode before it fills the field.
            String loginPassword = new String(SignUtil.decode(passwordPref));
            et_login_password.setText(loginPassword);
        }
        //在别处登陆后被踢到登陆界面
        if(getIntent().getBooleanExtra("kickedByOtherClient",false)){
            // show() comes before getWindow().setContentView because AlertDialog installs its own
            // content when first shown, which would replace a layout set earlier. The ok button
            // only cancels the dialog.
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.other_devices);
            TextView ok = (TextView) window.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        // umShareAPI is first assigned here, and the social-login clicks, onActivityResult and
        // onDestroy all use it afterwards.
        umShareAPI = UMShareAPI.get(this);
    }

    private void bindViews(){
        // Looks up every view and then attaches listeners, so nothing below may run before these
        // assignments.
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        iv_login_clear = (ImageView) findViewById(R.id.iv_login_clear);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        iv_login_see = (ImageView) findViewById(R.id.iv_login_see);
        tv_findpassword = (TextView) findViewById(R.id.tv_findpassword);
        bt_login = (Button) findViewById(R.id.bt_login);
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
        iv_login_weibo = (ImageView) findViewById(R.id.iv_login_weibo);
        iv_login_wechat = (ImageView) findViewById(R.id.iv_login_wechat);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        tv_rigster_tip = (TextView) findViewById(R.id.tv_rigster_tip);

        //绑定点击事件
        iv_login_clear.setOnClickListener(this);
        iv_login_see.setOnClickListener(this);
        tv_findpassword.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        iv_login_qq.setOnClickListener(this);
        iv_login_weibo.setOnClickListener(this);
        iv_login_wechat.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        iv_agree.setOnClickListener(this);

        et_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String etPhoneString =et_login_phone.getText().toString();
                if(etPhoneString.length()>0){
                    iv_login_clear.setVisibility(View.VISIBLE);
                }else {
                    iv_login_clear.setVisibility(View.GONE);
                }
                // Over-long input only triggers a toast. The bt_login check in onClick rejects any
                // length other than 11.
                if(etPhoneString.length()>11){
                    ToastUtils.show(LoginActivity.this,"请检查手机号");
                }
            }
        });
        et_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String passWord =et_login_password.getText().toString();
                // Only a warning; bt_login's check rejects passwords shorter than 6 or longer than
                // 16.
                if(passWord.length()>16){
                    ToastUtils.show(LoginActivity.this,"密码过长");
                }
            }
        });

        //给tv设置可点击
        String text = "登录即同意<a href='"+PrefHelper.getString("host", RetrofitClient.baseUrl)+"registexy/"+ MyApplication.appName+"/?channeid="+MyApplication.channelCode+"'>《用户协议》</a>及<a href='"+PrefHelper.getString("host", RetrofitClient.baseUrl)+"privacyxy/"+MyApplication.appName+"/?channeid="+MyApplication.channelCode+"'>《隐私政策》</a>";
        // The agreement text is HTML with two anchors. Each href joins the host preference
        // (RetrofitClient.baseUrl by default), a registexy or privacyxy path, appName and
        // channelCode. LinkMovementMethod is what lets the ClickableSpans built by
        // buildAgreementText receive taps.
        tv_rigster_tip.setMovementMethod(LinkMovementMethod.getInstance());
        tv_rigster_tip.setText(buildAgreementText(this,text));
        tv_rigster_tip.setLinkTextColor(getResources().getColor(R.color.red));//设置链接文字的颜色

    }

    @Override
    protected void initData2() {
        // bindViews must come first, since initData fills the fields that bindViews looks up.
        bindViews();//绑定控件、监听点击事件
        initData();
        //是否同意隐私协议
        isAgree= PrefHelper.getBoolean("login_is_agree",false);
        // The tick icon and the button background mirror isAgree. The iv_agree case in onClick
        // sets the same pair when the user toggles it.
        if(isAgree) {
            iv_agree.setImageResource(R.drawable.tick_ic_s);
            bt_login.setBackgroundResource(R.drawable.bg_login_btn);
        }else {
            iv_agree.setImageResource(R.drawable.tick_ic_n);
            bt_login.setBackgroundResource(R.drawable.bg_login_btn_n);
        }

    }

    @Override
    public void showLoading() {
        LoadingDialog.showDefaultLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading(this);
    }

    @Override
    public void showError(String errorMsg) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // passing null to the toast.
        ToastUtils.show(this,""+errorMsg);
    }

    @Override
    public void onSuccess(String message) {
        // A message equal to "0" leads to CompleteActivity, unless channelName matches "huawei"
        // and the kucool preference is "1". In that case, as with any other message, MainActivity
        // opens and this screen finishes.
        if(message.equals("0")){
            if(MyApplication.channelName=="huawei"&&PrefHelper.getString("kucool").equals("1")){
                MainActivity.start(this);
                this.finish();
            }else {
                // This branch does not finish, so LoginActivity stays in the back stack beneath
                // CompleteActivity.
                CompleteActivity.start(this);
            }
        }else {
            MainActivity.start(this);
            this.finish();
        }
    }

    @Override
    public void onCodeSent(String code) {

    }

    /**
     * Shared by the QQ, Weibo and WeChat buttons. The loading dialog opens in onStart and closes
     * on completion, error or cancel.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
            LoadingDialog.showDefaultLoading(LoginActivity.this);
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LoadingDialog.dismissLoading(LoginActivity.this);

            // Weibo returns the user id under "id", while QQ and WeChat use "openid". A missing id
            // shows the same 授权有误 toast in both branches.
            if (platform==SHARE_MEDIA.SINA){
                String uid= data.get("id");
                String sex = data.get("gender");
                String name = data.get("name");
                if (uid==null){
                    ToastUtils.show(LoginActivity.this,"授权有误");
                }else {
                    presenter.loginWithOpenId(imei,uid,"sina",sex,name);
                }
            }else {
                String openId = data.get("openid");
                String sex = data.get("gender");
                String name = data.get("name");
                if(openId==null){
                    ToastUtils.show(LoginActivity.this,"授权有误");
                    return;
                }
                // The platform is mapped to the strings "qq" or "weixin". Any other platform that
                // returns an openid makes no presenter call.
                if(platform==SHARE_MEDIA.QQ) {
                    presenter.loginWithOpenId(imei,openId, "qq",sex,name);
                }
                if(platform==SHARE_MEDIA.WEIXIN) {
                    presenter.loginWithOpenId(imei,openId, "weixin",sex,name);
                }
            }

        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LoadingDialog.dismissLoading(LoginActivity.this);
            // The toast text includes the throwable's own message after the 失败 prefix.
            ToastUtils.show(LoginActivity.this,"失败："+t.getMessage());
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoadingDialog.dismissLoading(LoginActivity.this);
        }
    };

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to umShareAPI, which the getPlatformInfo calls in onClick rely on
        // to finish authorization.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the one used when FindPasswordActivity is opened. resultCode is not
        // checked, so this also runs when the user backs out. The field changes only when the
        // decoded saved password is non-empty.
        if(200 == requestCode){//从找回密码界面跳转过来
            String loginPassword = new String(SignUtil.decode(PrefHelper.getString("login_password", "").getBytes()));
            if(!TextUtils.isEmpty(loginPassword)){
                et_login_password.setText(loginPassword);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_findpassword:
                // Started for a result so that onActivityResult can refill the password when this
                // screen returns.
                startActivityForResult(new Intent(this,FindPasswordActivity.class),200);
                break;
            case R.id.ll_register:
               // This screen finishes after opening RegisterActivity.
               startActivity(new Intent(this,RegisterActivity.class));
                this.finish();
                break;
            //点击查看密码
            case R.id.iv_login_see:
                // flag2=false means the text is hidden: the tap switches to the open-eye icon and
                // visible-password input, and flag2 becomes true.
                if (flag2) {
                    iv_login_see.setImageResource(R.drawable.login_close);
                    et_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_login_see.setImageResource(R.drawable.login_open);
                    et_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                flag2 = !flag2;
                break;
            //点击清除
            case R.id.iv_login_clear:
                et_login_phone.setText("");
                break;
            //点击登陆
            case R.id.bt_login:
                // Without the agreement tick no field is checked. With it, the first failing check
                // is reported, in order: empty phone, empty password, phone not 11 characters,
                // password outside 6 to 16. For example, a 5-character password gives 请输入正确密码.
                if(isAgree) {
                    //获取输入框内容
                    String phoneString = et_login_phone.getText().toString().trim();
                    String password = et_login_password.getText().toString().trim();
                    if (StringUtils.isEmpty(phoneString)) {
                        ToastUtils.show(this, "请输入手机号");
                    } else if (StringUtils.isEmpty(password)) {
                        ToastUtils.show(this, "请输入密码");
                    } else if (phoneString.length() != 11) {
                        ToastUtils.show(this, "请输入正确手机号");
                    } else if (password.length() < 6 || password.length() > 16) {
                        ToastUtils.show(this, "请输入正确密码");
                    } else {
                        // The loading dialog is shown here, before the presenter call, and closed
                        // through the hideLoading callback.
                        LoadingDialog.showDefaultLoading(this);
                        presenter.loginWithPassword(phoneString, password);
                    }
                }else {
                    ToastUtils.show(this,"您还没有同意用户协议和隐私政策");
                }
                break;
            //点击qq登陆
            case R.id.iv_login_qq:
                if(isAgree) {
                    // getPlatformInfo starts authorization for the chosen platform and reports
                    // back through authListener.
                    umShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                }else {
                    ToastUtils.show(this,"您还没有同意用户协议和隐私政策");
                }
                break;
            case R.id.iv_login_weibo:
                if(isAgree) {
                    umShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
                }else {
                    ToastUtils.show(this,"您还没有同意用户协议和隐私政策");
                }
                break;
            case R.id.iv_login_wechat:
                if(isAgree) {
                    umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                }else {
                    ToastUtils.show(this,"您还没有同意用户协议和隐私政策");
                }
                break;
            case R.id.iv_agree:
                // Flipping isAgree takes effect at once for all four login buttons.
                isAgree=!isAgree;
                if (isAgree){
                    iv_agree.setImageResource(R.drawable.tick_ic_s);
                    bt_login.setBackgroundResource(R.drawable.bg_login_btn);
                }else {
                    iv_agree.setImageResource(R.drawable.tick_ic_n);
                    bt_login.setBackgroundResource(R.drawable.bg_login_btn_n);
                }
                // The choice is saved to login_is_agree except when channelName matches "huawei"
                // and kucool is "1". Then it holds only for this instance, and initData2 reloads
                // the saved value next time.
                if(MyApplication.channelName =="huawei"&&PrefHelper.getString("kucool").equals("1")){
                }else {
                    PrefHelper.putBoolean("login_is_agree",isAgree);
                }
                break;
        }
    }

    //友盟
    @Override
    protected void onDestroy() {
        //解除授权绑定的页面
        umShareAPI.release();
        // locationClient is torn down only when non-null, before super.onDestroy runs.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity Context to start this screen. CLEAR_TOP with
     * SINGLE_TOP removes activities above an existing LoginActivity in the task and reuses it
     * rather than creating a second one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Parses the HTML and replaces each URLSpan with a ClickableSpan over the same range. Taps
     * then open WebActivity inside the app instead of the default link handling.
     */
    public   SpannableStringBuilder buildAgreementText(Context context, String text) {
        // Empty or null text is wrapped without parsing.
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder(text);
        }
        Spanned spanned = Html.fromHtml(text);
        // When fromHtml yields something other than a SpannableStringBuilder, the last line wraps
        // the raw markup string unparsed.
        if (spanned instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) spanned;
            int end = spannableStringBuilder.length();
            URLSpan[] urls = spannableStringBuilder.getSpans(0, end, URLSpan.class);
            if (urls == null || urls.length == 0) {
                return spannableStringBuilder;
            }
            for (final  Object obj : urls) {
                // The span's range is read before removeSpan, because a removed span no longer has
                // a start or end in the builder.
                final int start = spannableStringBuilder.getSpanStart(obj);
                final int expandEnd = spannableStringBuilder.getSpanEnd(obj);
                if (obj instanceof URLSpan) {
                    final URLSpan urlSpan = (URLSpan) obj;
                    final String url = urlSpan.getURL();
                    spannableStringBuilder.removeSpan(obj);
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The title depends on the URL: a link containing "privacyxy" is
                            // titled 隐私政策, and every other link 用户协议.
                            if(url.contains("privacyxy")){
                                WebActivity.start(context,url,"隐私政策");
                            }else {
                                WebActivity.start(context,url,"用户协议");
                            }
                        }
                    }, start, expandEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableStringBuilder;
        }
        return new SpannableStringBuilder(text);
    }
}
