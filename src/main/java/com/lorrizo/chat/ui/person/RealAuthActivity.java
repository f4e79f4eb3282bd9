/*
 * Collects a face photo and, when the stored "isbind" flag is "0", also a phone number and a
 * four-character SMS code, then submits them through RealAuthPresenter. initData2 wires the views
 * through initViews and resolves userId. Tapping the header image asks for storage and camera
 * permissions and starts FaceVerifyActivity for a result; onActivityResult keeps the returned path
 * in photoUrl. The commit button checks the inputs, shows a loading dialog, Base64-encodes the
 * photo and calls bindAndAuth or auth. The presenter answers through showTip, showError or
 * onRefresh.
 */
package com.lorrizo.chat.ui.person;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.presenter.RealAuthPresenter;
import com.lorrizo.chat.ui.person.view.StatusView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;

public class RealAuthActivity extends BaseActivity<RealAuthPresenter> implements
        View.OnClickListener, StatusView {

    private ImageView backButton;
    private LinearLayout successLayout;
    private LinearLayout formLayout;
    /**
     * Phone and code inputs live here; initViews shows this section only when "isbind" is "0", the
     * same test that picks the bind path on commit.
     */
    private LinearLayout phoneLayout;
    private EditText phoneEdit;
    private ImageView clearPhoneButton;
    private EditText codeEdit;
    private TextView getCodeText;
    private CountdownView countdownView;
    private ImageView headerImage;
    private TextView commitText;

    /**
     * Resolved in initData2 and sent with both the code request and bindAndAuth.
     */
    private String userId;
    /**
     * Path returned by FaceVerifyActivity; stays empty until a photo comes back, and commit
     * refuses to submit while it is empty.
     */
    private String photoUrl;

    /**
     * Must run before any other method touches the view fields; initData2 calls it first.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        successLayout = findViewById(R.id.ll_success);
        formLayout = findViewById(R.id.ll_form);
        phoneLayout = findViewById(R.id.ll_real_phone);
        phoneEdit = findViewById(R.id.et_real_phone);
        clearPhoneButton = findViewById(R.id.iv_real_clear);
        codeEdit = findViewById(R.id.et_real_code);
        getCodeText = findViewById(R.id.tv_get_code);
        countdownView = findViewById(R.id.countdown);
        headerImage = findViewById(R.id.iv_header);
        commitText = findViewById(R.id.tv_commit);

        backButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        commitText.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the field holds text.
                String phoneStr = phoneEdit.getText().toString();
                if (phoneStr.length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }

                // Only warns past 11 characters and leaves the text as typed; the exact
                // 11-character rule is enforced at send and commit time.
                if (phoneStr.length() > 11) {
                    ToastUtils.show(RealAuthActivity.this, "请检查手机号");
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String codeStr = codeEdit.getText().toString();
                // Cuts the code back to four characters; the setText call fires this watcher
                // again, but with length 4 it stops. Typing "12345" shows the toast and leaves
                // "1234".
                if (codeStr.length() > 4) {
                    ToastUtils.show(RealAuthActivity.this, "请输入正确的验证码");
                    codeEdit.setText(codeStr.substring(0, 4));
                }
            }
        });

        // Undoes what showTip does, so a new code can be requested once the countdown ends.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                getCodeText.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });

        if (PrefHelper.getString("isbind").equals("0")) {
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        // The form shows only for "Isauth" values "0" or "3"; any other value shows the success
        // panel. onRefresh stores "2", so later visits open on the success panel.
        if (PrefHelper.getString("Isauth").equals("0") || PrefHelper.getString("Isauth").equals("3")) {
            formLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
        } else {
            formLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected RealAuthPresenter createPresenter() {
        return new RealAuthPresenter();
    }

    @Override
    protected void initData2() {
        initViews();

        userId = AppUtils.getUserId(this);
        // Falls back to the stored "userid"; the string concatenation always yields a non-null
        // String.
        if (StringUtils.isEmpty(userId)) {
            userId = PrefHelper.getString("userid") + "";
        }
    }

    /**
     * onGranted starts FaceVerifyActivity with request code 188, the code onActivityResult
     * matches; onDenied only shows a toast.
     */
    private void requestVerifyPermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        String appName = AppUtils.getAppName(this);
        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip(
                "相机权限", "提示", appName + "需要使用相机权限，以正常使用拍照等功能。", "取消", "设置");

        PermissionGrantor.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onDenied(@NonNull String[] permissions) {
                ToastUtils.show(RealAuthActivity.this, "权限被拒绝");
            }

            @Override
            public void onGranted(@NonNull String[] permissions) {
                Intent intent = new Intent(RealAuthActivity.this, FaceVerifyActivity.class);
                startActivityForResult(intent, 188);
            }
        }, permissions, true, tip);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_auth;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_real_clear:
                phoneEdit.setText("");
                break;
            case R.id.tv_get_code:
                // Requires exactly 11 characters after trimming, so " 13800000000 " passes.
                String phoneStr = phoneEdit.getText().toString().trim();
                if (phoneStr.length() != 11) {
                    ToastUtils.show(this, "请检查手机号");
                    return;
                }

                presenter.sendCode(phoneStr, userId);
                break;
            case R.id.tv_commit:
                // Checks run in this order: phone empty, code empty, phone not 11 characters, code
                // not 4 characters, no photo. The first failure shows its toast and stops.
                if (PrefHelper.getString("isbind").equals("0")) {
                    String phoneStr2 = phoneEdit.getText().toString().trim();
                    String codeStr = codeEdit.getText().toString().trim();
                    if (StringUtils.isEmpty(phoneStr2)) {
                        ToastUtils.show(this, "请输入手机号");
                        return;
                    }
                    if (StringUtils.isEmpty(codeStr)) {
                        ToastUtils.show(this, "请输入验证码");
                        return;
                    }
                    if (phoneStr2.length() != 11) {
                        ToastUtils.show(this, "请输入正确手机号");
                        return;
                    }
                    if (codeStr.length() != 4) {
                        ToastUtils.show(this, "请输入正确验证码");
                        return;
                    }
                    if (StringUtils.isEmpty(photoUrl)) {
                        ToastUtils.show(this, "还没有上传照片哟");
                        return;
                    }

                    // The loading dialog is shown before encoding. Each early return dismisses it;
                    // on success it stays until showError or onRefresh closes it.
                    LoadingDialog.showDefaultLoading(this);
                    String base64Path = ImageUtils.imageToBase64(photoUrl);
                    // An empty Base64 result is treated as an unreadable file, so the toast asks
                    // the user to allow storage access.
                    if (StringUtils.isEmpty(base64Path)) {
                        LoadingDialog.dismissLoading(this);
                        ToastUtils.show(this, "请打开手机读写权限");
                        return;
                    }

                    // The bind path also sends the stored "login_openid" with the phone, code and
                    // photo.
                    presenter.bindAndAuth(userId, PrefHelper.getString("login_openid"), phoneStr2, codeStr, base64Path);
                } else {
                    // An already bound user only needs a photo.
                    if (StringUtils.isEmpty(photoUrl)) {
                        ToastUtils.show(this, "还没有上传照片哟");
                        return;
                    }

                    LoadingDialog.showDefaultLoading(this);
                    String base64Path = ImageUtils.imageToBase64(photoUrl);
                    if (StringUtils.isEmpty(base64Path)) {
                        LoadingDialog.dismissLoading(this);
                        ToastUtils.show(this, "请打开手机读写权限");
                        return;
                    }

                    presenter.auth(base64Path);
                }
                break;
            case R.id.iv_header:
                requestVerifyPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Called after a code is sent: hides the request button and runs a 60000 ms (60 s) countdown,
     * whose end listener brings the button back.
     */
    @Override
    public void showTip(String tip) {
        ToastUtils.show(this, tip);
        getCodeText.setVisibility(View.GONE);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.start(60000L);
    }

    /**
     * Also closes the loading dialog a commit may have left open; "" + tip shows the text "null"
     * instead of throwing when tip is null.
     */
    @Override
    public void showError(String tip) {
        LoadingDialog.dismissLoading(this);
        ToastUtils.show(this, "" + tip);
    }

    /**
     * Called after a successful submit. Storing "2" makes initViews choose the success panel on
     * later visits.
     */
    @Override
    public void onRefresh() {
        LoadingDialog.dismissLoading(this);
        PrefHelper.putString("Isauth", "2");
        formLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results without data are ignored. Only a non-empty "Url" extra
        // replaces photoUrl, so an earlier photo is kept otherwise.
        if (requestCode == 188 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String tempPath = bundle.getString("Url");
                if (!StringUtils.isEmpty(tempPath)) {
                    Glide.with(this).load(tempPath).into(headerImage);
                    photoUrl = tempPath;
                }
            }
        }
    }
}
