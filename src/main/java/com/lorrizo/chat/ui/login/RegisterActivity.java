/*
 * Runs a phone registration screen: it collects a phone number, an SMS code and a password, asks
 * LoginPresenter to send the code or to register, and reacts to the presenter's callbacks for
 * loading, errors, the code countdown and navigation. initData2 binds the views and installs text
 * watchers that enforce input lengths. It then builds the tappable agreement text and finally asks
 * for location permission. Whatever the permission outcome, a single AMap location fix is started,
 * and its city and coordinates are written to PrefHelper. The isAgree flag gates the register
 * button, and the countdown view replaces the get-code text for 60 seconds after a code is sent.
 */
package com.lorrizo.chat.ui.login;

import android.Manifest;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;

/**
 * The presenter field used in onClick is inherited from BaseActivity and comes from
 * createPresenter. The LoginView callbacks below are how results from requestSmsCode and
 * loginWithCode return to this screen.
 */
public class RegisterActivity extends BaseActivity<LoginPresenter>implements LoginView,View.OnClickListener {


    /**
     * Set in initData2 from AppUtils.getUdid and passed to both presenter calls. It is null until
     * initData2 has run.
     */
    private String deviceId;

    /**
     * Flipped only by taps on iv_agree. While false, the register click stops before any other
     * validation.
     */
    private boolean isAgree = false;
    /**
     * Created lazily on the first startLocation call and reused on later calls.
     */
    private AMapLocationClient locationClient = null; //定位发起端

    /**
     * Both onGranted and onDenied call startLocation, so a refused permission never blocks
     * registration and the location attempt is made either way.
     */
    private void requestLocationPermission() {
        String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};
        String appName = AppUtils.getAppName(this);
        String hint = appName + "需要使用位置权限和电话权限，以帮助您发现同城的人和动态，来完成必要的注册账号使用。 ";
        PermissionGrantor.PermissionTip permissionTip = new PermissionGrantor.PermissionTip("位置权限", "提示", hint, "取消", "设置");
        PermissionGrantor.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull String[] grantedPermissions) {
                startLocation();

            }

            @Override
            public void onDenied(@NonNull String[] deniedPermissions) {
                startLocation();
            }
        }, permissions, true, permissionTip);
    }



    /**
     * Uses the application context so the client does not hold this activity. If the constructor
     * throws, the method returns, locationClient stays null, and no location is requested.
     */
    private void startLocation() {
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(this.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // A fresh option is applied on every call. setOnceLocation(true) asks for a single fix,
        // setNeedAddress(true) makes address fields such as the city available to the listener,
        // and disabling the cache avoids reusing an earlier fix.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setLocationCacheEnable(false);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(locationListener);

        locationClient.startLocation();
    }



    /**
     * Writes only when values are usable, so a poor fix does not overwrite earlier values. An
     * empty city is skipped and keeps any stored "city".
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            double latitude;
            double longitude;
            if (aMapLocation != null) {
                String city = aMapLocation.getCity();
                if (!StringUtils.isEmpty(city)) {
                    PrefHelper.putString("city", city);
                }
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();

                // A pair is stored only when both coordinates are non-zero, with longitude first
                // and "$" as the separator. For example, longitude 116.4 and latitude 39.9 become
                // "116.4$39.9".
                if (latitude != 0 && longitude != 0) {
                    PrefHelper.putString("location", longitude + "$" + latitude);

                }

            }

        }
    };

    @Override
    public void showError(String msg) {
        // Appending "" turns a null message into the text "null" instead of passing null to
        // ToastUtils.
        ToastUtils.show(this, msg + "");
    }

    @Override
    public void showLoading() {
        LoadingDialog.showDefaultLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading(this);
    }





    private ImageView backImg;
    private EditText phoneEdt;
    private ImageView clearImg;
    private EditText codeEdt;
    private TextView codeTv;
    private CountdownView mCvCountdownView;
    private EditText passwordEdt;
    private ImageView seeImg;
    private Button registerBtn;
    private ImageView checkImg;
    private TextView textView;
    private boolean isSee = false;


    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }



    /**
     * A state of "0" opens CompleteActivity and leaves this screen on the back stack. Any other
     * value opens MainActivity and finishes this screen. A null state throws NullPointerException
     * at equals.
     */
    @Override
    public void navigateAfterRegister(String state) {
        if (state.equals("0")) {
            CompleteActivity.start(RegisterActivity.this);
        } else {
            MainActivity.start(RegisterActivity.this);
            finish();
        }
    }

    /**
     * Hides the get-code text so it cannot be tapped again, then runs the countdown for 60000 ms
     * (60 s). The end listener set in initData2 swaps the two views back.
     */
    @Override
    public void startCountdown(String msg) {
        ToastUtils.show(this, msg);
        codeTv.setVisibility(View.GONE);
        mCvCountdownView.setVisibility(View.VISIBLE);
        mCvCountdownView.start(60000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * The listeners are attached after all findViewById calls, because the watchers and onClick
     * reach the other view fields directly.
     */
    @Override
    protected void initData2() {


        String channelName = MyApplication.channelName;

        deviceId = AppUtils.getUdid(this);
        backImg = findViewById(R.id.iv_back);
        phoneEdt = findViewById(R.id.et_rigster_phone);
        clearImg = findViewById(R.id.iv_rigster_clear);
        codeEdt = findViewById(R.id.et_rigster_code);
        codeTv = findViewById(R.id.tv_get_code);
        mCvCountdownView = findViewById(R.id.countdown);
        passwordEdt = findViewById(R.id.et_rigster_password);
        seeImg = findViewById(R.id.iv_rigster_see);
        registerBtn = findViewById(R.id.bt_rigster);
        checkImg = findViewById(R.id.iv_agree);
        textView = findViewById(R.id.tv_rigster_tip);

        backImg.setOnClickListener(this);
        clearImg.setOnClickListener(this);
        codeTv.setOnClickListener(this);
        seeImg.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        checkImg.setOnClickListener(this);

        // The watcher reads phoneEdt rather than s, which holds the same text.
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEdt.getText().toString();
                if (phone.length() > 0) {
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    clearImg.setVisibility(View.GONE);
                }
                // Exactly 11 characters tints the get-code text primary, and more than 11 tints it
                // grey and warns on each edit. Shorter lengths leave the current tint unchanged,
                // so the tint is only a hint; the click handler re-checks the length.
                if (phone.length() == 11) {
                    codeTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                if (phone.length() > 11) {
                    codeTv.setTextColor(getResources().getColor(R.color.text_h3));
                    ToastUtils.show(RegisterActivity.this, "请检查手机号");
                }
            }

        });

        codeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = codeEdt.getText().toString();
                // Truncates to the first 4 characters, for example "12345" becomes "1234". The
                // setText call re-enters this watcher, but the length is then 4, so it does not
                // loop.
                if (code.length() > 4) {
                    ToastUtils.show(RegisterActivity.this, "请输入正确的验证码");
                    codeEdt.setText(code.substring(0, 4));
                }
            }
        });


        // Only warns above 16 characters and does not trim the text. The register click enforces
        // the 6 to 16 range.
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = passwordEdt.getText().toString();
                if (password.length() > 16) {
                    ToastUtils.show(RegisterActivity.this, "密码过长");
                }
            }
        });

        // Restores the get-code text once the 60-second countdown finishes, so a new code can be
        // requested.
        mCvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                codeTv.setVisibility(View.VISIBLE);
                mCvCountdownView.setVisibility(View.GONE);
            }
        });
        // Each link URL is the host followed directly by "registexy/" or "privacyxy/", the app
        // name and a channeid query parameter. The host stored under "host" (falling back to
        // RetrofitClient.baseUrl) must therefore end with "/" for the path to be separated.
        String padApp = PrefHelper.getString("host", RetrofitClient.baseUrl);
        StringBuilder builder = new StringBuilder();
        builder.append("注册前请阅读");
        builder.append("<a href='" + padApp + "registexy" + "/" + MyApplication.appName + "/?channeid=" + MyApplication.channelCode + "'>" + "《用户协议》" + "</a>");
        builder.append("和");
        builder.append("<a href='" + PrefHelper.getString("host", RetrofitClient.baseUrl) + "privacyxy" + "/" + MyApplication.appName + "/?channeid=" + MyApplication.channelCode + "'>" + "《隐私政策》" + "</a>");
        // Without LinkMovementMethod, the ClickableSpans built by buildLinkText never receive
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder toUrl = buildLinkText(this, builder.toString());
        textView.setText(toUrl);
        textView.setLinkTextColor(getResources().getColor(R.color.red));
        // Runs last, after the views are bound, so permission dialogs appear over a fully set-up
        // screen.
        requestLocationPermission();
    }

    /**
     * Back always opens LoginActivity and finishes this screen, instead of returning to whatever
     * was below it in the stack.
     */
    @Override
    public void onBackPressed() {
        LoginActivity.start(RegisterActivity.this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                LoginActivity.start(RegisterActivity.this);
                finish();
                break;
            case R.id.iv_rigster_clear:
                phoneEdt.setText("");
                break;
            case R.id.iv_rigster_see:
                // isSee true means the password is currently shown. The branch switches to the
                // hidden input type and the closed icon, and the flip below records the new state.
                if (isSee) {
                    seeImg.setImageResource(R.drawable.login_close);
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    seeImg.setImageResource(R.drawable.login_open);
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

                isSee = !isSee;
                break;
            // The phone number is trimmed and must be exactly 11 characters. Otherwise only a
            // toast appears and no code is requested.
            case R.id.tv_get_code: {
                String phone = phoneEdt.getText().toString().trim();
                if (phone.length() != 11) {
                    ToastUtils.show(this, "请检查手机号");
                    break;
                }

                presenter.requestSmsCode(0, phone, deviceId);
                break;
            }
            // Checks run in a fixed order: agreement first, then empty phone, code and password,
            // then phone length 11 and password length 6 to 16. The first failure shows its toast
            // and returns. For example, a 5-character password passes the empty checks but stops
            // at the length check.
            case R.id.bt_rigster: {
                if (!isAgree) {
                    ToastUtils.show(this, "您还没有同意用户协议和隐私政策");
                    return;
                }
                String phone = phoneEdt.getText().toString().trim();
                String code = codeEdt.getText().toString().trim();


                String password = passwordEdt.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.show(this, "请输入验证码");
                    return;
                }
                if (StringUtils.isEmpty(password)) {
                    ToastUtils.show(this, "请输入密码");
                    return;
                }
                if (phone.length() != 11) {
                    ToastUtils.show(this, "请输入正确手机号");
                    return;
                }

                if (password.length() < 6 || password.length() > 16) {
                    ToastUtils.show(this, "请输入正确密码");
                    return;
                }
                // The loading dialog is shown here as well as through showLoading. The presenter
                // receives deviceId, phone, password and code in that order.
                LoadingDialog.showDefaultLoading(this);
                presenter.loginWithCode(deviceId, phone, password, code);


                // Only when StringUtils.isRecent(-1) returns true is the button tinted and
                // disabled. Nothing in this class enables it again.
                if (StringUtils.isRecent(-1)) {
                    ToastUtils.show(this, "正在提交中,请稍等");
                    registerBtn.setBackgroundResource(R.color.driver_bg_color);
                    registerBtn.setEnabled(false);
                } else {
                    break;
                }

            }
            break;
            // The button background only signals the agreement state. isAgree is what the register
            // click actually checks.
            case R.id.iv_agree:
                isAgree = !isAgree;
                if (isAgree) {
                    checkImg.setImageResource(R.drawable.tick_ic_s);
                    registerBtn.setBackgroundResource(R.drawable.bg_login_btn);
                } else {
                    checkImg.setImageResource(R.drawable.tick_ic_n);
                    registerBtn.setBackgroundResource(R.drawable.bg_login_btn_n);
                }
                break;
        }
    }


    // Replaces the HTML links with spans that open the page in WebActivity
    public SpannableStringBuilder buildLinkText(final Context context, String text) {
        // Parses text as HTML and replaces each URLSpan with a ClickableSpan over the same
        // characters, which opens WebActivity instead of an external handler. Empty text, or a
        // parse result that is not a SpannableStringBuilder, falls through to the plain wrapper at
        // the end.
        if (!TextUtils.isEmpty(text)) {
            Spanned spanned = Html.fromHtml(text);
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder ss = (SpannableStringBuilder) spanned;
                // getSpans is filtered to URLSpan, so only anchor links are replaced and any other
                // parsed styling is kept.
                Object[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
                if (spans != null && spans.length != 0) {
                    Object[] spanArray = spans;
                    int count = spans.length;

                    for(int index = 0; index < count; ++index) {
                        Object span = spanArray[index];
                        // Start and end are read before removeSpan, because a removed span no
                        // longer has a position and the replacement could not be placed.
                        int start = ss.getSpanStart(span);
                        int end = ss.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            final String url = ((URLSpan)span).getURL();
                            ss.removeSpan(span);
                            span = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // The page title depends on whether the URL contains
                                    // "privacyxy"; any other link opens with the user-agreement
                                    // title.
                                    if (url.contains("privacyxy")) {
                                        WebActivity.start(context, url, "隐私政策");
                                    } else {
                                        WebActivity.start(context, url, "用户协议");
                                    }

                                }
                            };
                            ss.setSpan(span, start, end, 17);
                        }
                    }
                }

                return ss;
            }
        }

        // The raw string is wrapped without HTML parsing, so any tags in it would show as literal
        // text.
        return new SpannableStringBuilder(text);
    }

}
