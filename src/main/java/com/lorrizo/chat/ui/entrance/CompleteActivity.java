/*
 * Collects an avatar, a gender and a nickname to complete a user's basic profile, and submits them
 * through ProfileEditPresenter. The confirm button checks the local input and then asks the
 * presenter to check the nickname. showWarning screens the nickname text and then the avatar image
 * through ContentChecker before calling updateBasicInfo. hideLoading is the success exit: it marks
 * the profile as full, opens the main screen and finishes. avatarUri is filled by the picker
 * dialog's callback, and gender is filled by the radio clicks; both are read again when the
 * confirm button is tapped and in the asynchronous check callbacks.
 */
package com.lorrizo.chat.ui.entrance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.presenter.ProfileEditPresenter;
import com.lorrizo.chat.ui.person.view.SettingsView;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.check.ContentChecker;
import com.lorrizo.chat.util.dialog.AvatarPickerDialog;
import com.lorrizo.chat.util.dialog.LoadingDialog;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompleteActivity extends BaseActivity<ProfileEditPresenter> implements View.OnClickListener, SettingsView {
    private ImageView avatarView;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private EditText nicknameEdit;
    private Button confirmButton;
    /**
     * 0 means no choice yet, and the confirm button refuses to go on while it stays 0. A male
     * click stores 2 and a female click stores 1, and the value is sent as a string, for example
     * "2".
     */
    private int gender;
    private AvatarPickerDialog avatarDialog;
    /**
     * Set only when the picker returns a non-null Uri. Its path is used both to display the avatar
     * and to base64-encode it for the image check.
     */
    private Uri avatarUri;

    @Override
    public void showSettings(Map<String, String> settings) {
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_complete;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the picker and the loading dialog before super.onDestroy so that no dialog
        // window stays attached to the destroyed activity.
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
        avatarDialog = null;
        LoadingDialog.dismissLoading(this);
        super.onDestroy();

    }

    private void bindViews() {
        avatarView = (ImageView) findViewById(R.id.iv_header);
        maleRadio = (RadioButton) findViewById(R.id.rb_men);
        femaleRadio = (RadioButton) findViewById(R.id.rb_women);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        confirmButton = (Button) findViewById(R.id.tv_ok);
        // Created here, in bindViews, because onActivityResult forwards picker and cropper results
        // to this instance.
        avatarDialog = new AvatarPickerDialog(this, 1.0f, Gravity.BOTTOM);
        avatarDialog.setFullWidthWrapHeight();
        avatarView.setOnClickListener(this);
        maleRadio.setOnClickListener(this);
        femaleRadio.setOnClickListener(this);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Anything over 16 characters clears the whole field rather than cutting it. For
                // example, typing a 17th character empties the field. The toast appears only on
                // API 23 and above.
                if (nicknameEdit.getText().toString().length() > 16) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ToastUtils.show(CompleteActivity.this, "昵称过长");
                    }
                    nicknameEdit.setText("");
                }
            }
        });

        confirmButton.setOnClickListener(this);
        avatarDialog.setListener(new AvatarPickerDialog.PhotoListener() {
            @Override
            public void onPhotoPicked(Uri uri) {
                if (uri != null) {
                    avatarUri = uri;
                    // Rounds all corners with a 24dp radius, converted to pixels, and no margin.
                    // The image is loaded from the file path, and the default user drawable shows
                    // until the load finishes.
                    RequestOptions ro = RequestOptions.bitmapTransform(new RoundedCornersTransformation(ImageUtils.dp2px(24.0f), 0, RoundedCornersTransformation.CornerType.ALL));
                    ro.placeholder(R.drawable.user_default);
                    Glide.with(CompleteActivity.this).load(avatarUri.getPath()).apply(ro).into(avatarView);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data return here, so they never reach the dialog.
        if (data == null) {
            return;
        }

        // Request codes 2, 3 and 4 go to the dialog's cropper, and 188 goes to the dialog's
        // picture handler. Any other code is ignored.
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
                avatarDialog.cropper.onActivityResult(CompleteActivity.this, requestCode, resultCode, data);
                break;
            case 188:
                avatarDialog.onPictureResult(data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header:
                // If the sheet is already showing, it is dismissed first and then shown again.
                if (avatarDialog != null && avatarDialog.isShowing()) {
                    avatarDialog.dismiss();
                }
                if (avatarDialog != null) {
                    avatarDialog.show();
                }
                break;
            case R.id.rb_men:
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
                this.gender = 2;
                break;
            case R.id.rb_women:
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
                this.gender = 1;
                break;
            case R.id.tv_ok:
                // The nickname is trimmed, so a whitespace-only entry counts as empty. The checks
                // run in order: avatar, then gender, then nickname, and the first failure shows a
                // toast and stops. The avatar check is skipped for the one channel name tested
                // here. Only input that passes all three reaches the presenter's nickname check.
                String nickname = nicknameEdit.getText().toString().trim();
                if (avatarUri == null || StringUtils.isEmpty(avatarUri.getPath())) {
                    if (!TextUtils.equals(MyApplication.channelName, "huawei")) {
                        ToastUtils.show(CompleteActivity.this, "你还没有上传头像哟");
                        return;
                    }

                }
                if (gender == 0) {
                    ToastUtils.show(CompleteActivity.this, "你还没有选择性别哟");
                    return;
                }
                if (StringUtils.isEmpty(nickname)) {
                    ToastUtils.show(CompleteActivity.this, "你还没有设置昵称哟");
                    return;
                }
                presenter.checkNicknameAvailable(nickname);
                break;
        }
    }

    @Override
    public void showWarning(final String content) {
        // content is the nickname text. Each check uses an id of "login_" plus the current time in
        // milliseconds. Every UI step in the callbacks is posted through confirmButton so that it
        // runs on the view's main-thread queue.
        ContentChecker.checkText("login_" + System.currentTimeMillis(), content, new ContentChecker.CheckListener() {
            @Override
            public void onReject() {
                confirmButton.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(CompleteActivity.this, "包含敏感信息，请修改后重试");
                    }
                });
            }

            @Override
            public void onPass() {
                // With this channel name and the "kucool" preference set to "1", the profile is
                // submitted with a null avatar and no image check.
                if (TextUtils.equals(MyApplication.channelName, "huawei") && (PrefHelper.getString("kucool").equals("1"))) {
                    confirmButton.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.updateBasicInfo(null, gender + "", content);
                        }
                    });
                    return;
                }
                if (avatarUri == null || StringUtils.isEmpty(avatarUri.getPath())) {
                    confirmButton.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(CompleteActivity.this, "请上传头像");
                        }
                    });
                    return;
                }

                // A null result means the file could not be encoded, so the user is asked to pick
                // again.
                String avatarBase64 = ImageUtils.imageToBase64(avatarUri.getPath());
                if (avatarBase64 == null) {
                    confirmButton.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(CompleteActivity.this, "请重新选择图片");
                        }
                    });
                    return;
                }
                // The limit applies to the base64 string length, which is 5 × 1024 × 1024 =
                // 5,242,880 characters, not to file bytes. Because base64 is about 4/3 the size of
                // the source, this allows a file of roughly 3.9 MB.
                if (avatarBase64.length() > 5 * 1024 * 1024) {
                    confirmButton.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(CompleteActivity.this, "图片过大，请重新选择");
                        }
                    });
                    return;
                }
                List<String> bases = new ArrayList<>();
                bases.add(avatarBase64);
                // Sends the single encoded avatar in a one-element list. Only a pass submits the
                // Uri, the gender string and the checked nickname.
                ContentChecker.checkImages("login_" + System.currentTimeMillis(), bases, new ContentChecker.CheckListener() {
                    @Override
                    public void onReject() {
                        confirmButton.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(CompleteActivity.this, "图片审核不通过,请更换后重试");
                            }
                        });
                    }

                    @Override
                    public void onPass() {
                        confirmButton.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.updateBasicInfo(avatarUri, gender + "", content);
                            }
                        });

                    }
                });

            }
        });
    }

    @Override
    protected void initData2() {
        bindViews();
    }

    @Override
    public void onComplete() {
        // Only closes the loading dialog. It does not navigate.
        LoadingDialog.dismissLoading(this);
    }

    @Override
    public void showInfo(String nickname) {
        // Ignores its argument and tells the user the nickname is already taken.
        ToastUtils.show(this, "存在同名昵称，请更换试试");
    }

    @Override
    protected ProfileEditPresenter createPresenter() {
        return new ProfileEditPresenter();
    }

    @Override
    public void showError(final String errorMsg) {
        ToastUtils.show(CompleteActivity.this, errorMsg);
    }

    @Override
    public void showLoading() {
        LoadingDialog.showDefaultLoading(this);
    }

    @Override
    public void hideLoading() {
        // Writes "isfull" as "1". SplashActivity reads this value and then sends later launches
        // straight to the main screen instead of back here.
        PrefHelper.putString("isfull", "1");
        LoadingDialog.dismissLoading(this);
        MainActivity.start(CompleteActivity.this);
        finish();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, CompleteActivity.class);
        context.startActivity(starter);
    }
}
