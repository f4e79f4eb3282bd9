/*
 * Screen that collects a phone number, an SMS code and a new password, and sends them through
 * LoginPresenter. initData2 looks up the views, routes every click to onClick, and installs text
 * watchers that give live length hints. Tapping the get-code link calls requestSmsCode only for an
 * 11-digit phone. The presenter answers through the LoginView callbacks: onCodeSent swaps the link
 * for a 60-second countdown, and the countdown's end listener swaps it back. onSuccess opens
 * LoginActivity, sets result 200 and closes this screen.
 */
package com.lorrizo.chat.ui.login;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.ui.login.auth.LoginPresenter;
import com.lorrizo.chat.ui.login.view.LoginView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.LoadingDialog;

/**
 * Implements LoginView so the LoginPresenter returned by createPresenter can report loading,
 * errors, sent codes and success back to this screen.
 */
public class FindPasswordActivity extends BaseActivity<LoginPresenter> implements LoginView, View.OnClickListener {



    private ImageView back;
    private EditText et_find_phone;
    private ImageView find_clear;
    private EditText et_find_code;
    private TextView tv_get_code;
    private CountdownView countdown;
    private EditText et_find_password;
    private ImageView find_see;
    private Button bt_find;

    /**
     * Starts false, so the first tap on find_see switches the password field to visible text.
     */
    private boolean flag = false;//密码是否可见
    @Override
    protected void initData2() {
        // The views are looked up before any listener is attached below. All five clickable views
        // share this activity's onClick, which switches on the view id.
        back = (ImageView) findViewById(R.id.iv_back);
        et_find_phone =(EditText) findViewById(R.id.et_find_phone);
        find_clear =(ImageView) findViewById(R.id.iv_find_clear);
        et_find_code = (EditText) findViewById(R.id.et_find_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        countdown = (CountdownView) findViewById(R.id.countdown);
        et_find_password =(EditText) findViewById(R.id.et_find_password);
        find_see = (ImageView) findViewById(R.id.iv_find_see);
        bt_find = (Button) findViewById(R.id.bt_find);


        back.setOnClickListener(this);
        find_clear.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        find_see.setOnClickListener(this);
        bt_find.setOnClickListener(this);

        et_find_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears as soon as the phone field has any text and hides again
                // when the field is empty.
                String etPhoneString = et_find_phone.getText().toString();
                if(etPhoneString.length()>0){
                    find_clear.setVisibility(View.VISIBLE);
                }else {
                    find_clear.setVisibility(View.GONE);
                }
                // Exactly 11 characters turns the get-code link to the accent colour. A length
                // below 11 leaves whatever colour was set before.
                if(etPhoneString.length()==11){
                    tv_get_code.setTextColor(getResources().getColor(R.color.colorAccent));
                }
                // A 12th character greys the link and shows a toast, but the text is not cut. The
                // get-code tap in onClick rejects it because the length is not 11.
                if(etPhoneString.length()>11){
                    tv_get_code.setTextColor(getResources().getColor(R.color.text_h2));
                    ToastUtils.show(FindPasswordActivity.this,"请检查手机号");
                }
            }
        });
        et_find_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = et_find_code.getText().toString();
                // Typing a 5th character, e.g. "12345", shows a toast and writes back "1234". That
                // setText fires this watcher again with length 4, so the recursion stops after one
                // pass.
                if(code.length()>4){
                    ToastUtils.show(FindPasswordActivity.this,"请输入正确的验证码");
                    et_find_code.setText(code.substring(0,4));
                }
            }
        });

        et_find_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String passWord = et_find_password.getText().toString();
                // Unlike the code field, an over-long password is only warned about and kept. The
                // submit check in onClick then rejects anything longer than 16.
                if(passWord.length()>16){
                    ToastUtils.show(FindPasswordActivity.this,"密码过长");
                }
            }
        });
       // Undoes what onCodeSent does: when the countdown ends, the get-code link returns, so the
       // user can request another code.
       countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
           @Override
           public void onEnd(CountdownView cv) {
               tv_get_code.setVisibility(View.VISIBLE);
               countdown.setVisibility(View.GONE);
           }
       });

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
        ToastUtils.show(this,errorMsg);
    }

    @Override
    public void onSuccess(String message) {
        // After success the user goes to LoginActivity. Result code 200 is set for any caller that
        // started this screen for a result, and then the screen closes.
        ToastUtils.show(this,"设置成功，请前往登录");
        LoginActivity.start(this);
        setResult(200,null);
        finish();
    }
    @Override
    public void onCodeSent(String code) {
        // Shows the presenter's message as a toast. It then hides the link so no second request
        // can be made while counting down. 60*1000L is 60,000 ms, and the L makes the product a
        // long.
        ToastUtils.show(this,code);
        tv_get_code.setVisibility(View.GONE);
        countdown.setVisibility(View.VISIBLE);
        countdown.start(60*1000L);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_find_clear:
                et_find_phone.setText("");
                break;
            case R.id.iv_find_see:
                // flag=false means the text is hidden: the tap shows the open-eye icon with
                // visible-password input, then flag becomes true. The next tap reverses both.
                if (flag) {
                    find_see.setImageResource(R.drawable.login_close);
                    et_find_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    find_see.setImageResource(R.drawable.login_open);
                    et_find_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                flag = !flag;
                break;
            case R.id.tv_get_code:
                String phone = et_find_phone.getText().toString().trim();
                // The trimmed phone must be exactly 11 characters before a code is requested. The
                // literal 1 and the device id from AppUtils.getUdid are passed to the presenter as
                // they are.
                if(phone.length()!=11){
                    ToastUtils.show(this,"请检查手机号");
                }else {
                    presenter.requestSmsCode(1,phone,AppUtils.getUdid(this));
                }
                break;
            case R.id.bt_find:
               String phone2 = et_find_phone.getText().toString().trim();
               String code = et_find_code.getText().toString().trim();
               String passWord = et_find_password.getText().toString().trim();
                // The checks run in order and only the first failure is reported. Example: a
                // 10-digit phone with a code and password filled in gives "请输入正确手机号". Because
                // values are trimmed, " 1234 " passes as a 4-digit code. Only input that passes
                // every check reaches presenter.loginWithPhone, along with the device id.
                if(StringUtils.isEmpty(phone2)){
                    ToastUtils.show(this,"请输入手机号");
                }else if(StringUtils.isEmpty(code)){
                    ToastUtils.show(this,"请输入验证码");
                }else if(StringUtils.isEmpty(passWord)){
                    ToastUtils.show(this,"请输入密码");
                }else if(phone2.length()!=11){
                    ToastUtils.show(this,"请输入正确手机号");
                }else if(code.length()!=4){
                    ToastUtils.show(this,"请输入正确验证码");
                }else if(passWord.length()<6||passWord.length()>16){
                    ToastUtils.show(this,"请输入正确密码");
                }else {
                    String androidId = AppUtils.getUdid(this);
                    presenter.loginWithPhone(phone2, passWord, code, androidId);
                }
                break;
            default:
                break;
        }

    }
}
