/*
 * Composes and publishes a post made of text, media, an optional location and a viewing price.
 * initData2 reads the media type from the launching intent, builds the price options from the
 * stored user's call success rate and then sets up the views. Pickers and the recorder return
 * through onActivityResult, which rebuilds selectedMedia and hands it to the adapter. Publishing
 * checks the text and media, may run an image content check first, passes everything to the
 * presenter and shows a loading dialog that onRefreshComplete or showBlockResult closes.
 */
package com.lorrizo.chat.ui.dynamic;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.db.Entity.User;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.dynamic.adapter.SelectedMediaAdapter;
import com.lorrizo.chat.ui.dynamic.presenter.DynamicPostPresenter;
import com.lorrizo.chat.ui.dynamic.view.DynamicView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.GlideEngine;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.UrlRouter;
import com.lorrizo.chat.util.check.ContentChecker;
import com.lorrizo.chat.util.dialog.CommonDialog;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.lorrizo.chat.util.dialog.OptionDialog;
import com.lorrizo.chat.util.dialog.SightSourceDialog;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;
import com.lorrizo.chat.util.storage.CameraPermissionHelper;
import com.lorrizo.chat.util.storage.CaptureType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DynamicPublishActivity extends BaseActivity<DynamicPostPresenter> implements View.OnClickListener, DynamicView {

    private ImageView backButton;
    private TextView publishButton;
    private EditText contentEdit;
    private TextView numLimitText;
    private RecyclerView recyclerView;
    private RelativeLayout postageLayout;
    private TextView postageText;
    private TextView tipsText;
    private RelativeLayout locationLayout;
    private TextView locationText;

    /**
     * Request code for CaptureVideoActivity; REQUEST_LOCATION is for LocationListActivity, while
     * the gallery pickers all use the literal 188.
     */
    public static final int REQUEST_CAPTURE_VIDEO = 38;
    public static final int REQUEST_LOCATION = 39;

    private CommonDialog loadingDialog;

    /**
     * Filled once in initData2 with "免费" first, then 5-step amounts up to the user's tier maximum;
     * the postage dialog shows these labels.
     */
    private List<String> postageOptions = new ArrayList<>();
    /**
     * Price sent with the post as a plain number string; "0" means free and stays so until a paid
     * option is confirmed.
     */
    private String postage = "0";

    private SightSourceDialog mediaDialog;

    private SelectedMediaAdapter mediaAdapter;
    /**
     * Taken from the intent extra "type"; chooseMedia handles only null or empty (any media),
     * "video" and "pic", and does nothing for other values.
     */
    private String mediaType;
    /**
     * Shared list: the adapter displays it, the pickers receive it as their preselection, and
     * onClick passes it to the presenter and the image check.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Temporary .mp4 path chosen before recording; onActivityResult reads the recorded file from
     * here and clears it when the file is too large.
     */
    private String videoPath;

    /**
     * Must run after postageOptions and mediaType are set in initData2, since the views and
     * adapter it creates are used right after it there.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        publishButton = (TextView) findViewById(R.id.tv_publish);
        contentEdit = (EditText) findViewById(R.id.et_content);
        numLimitText = (TextView) findViewById(R.id.tv_num_limit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        postageLayout = (RelativeLayout) findViewById(R.id.rl_set_postage);
        postageText = (TextView) findViewById(R.id.tv_postage);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_set_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        postageLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        tipsText.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, capped at 140 for display only; the field itself is not
                // shortened, so 150 typed characters still show "140/140".
                String result = contentEdit.getText().toString().trim();
                if (result.length() > 140) {
                    result = result.substring(0, 140);
                }
                numLimitText.setText(result.length() + "/140");
            }
        });

        SpannableString spanStr = new SpannableString("特别提醒：动态内容只有漂亮,帅气的照片或视频才可以获取系统更多的推荐位喔（点击查看动态指南）");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF9704"));
        // Characters 36 up to the end of the 46-character tip, which is the whole bracketed part,
        // are coloured orange to mark the tappable guide link.
        spanStr.setSpan(span, 36, 46, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsText.setText(spanStr);

        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        selectedMedia = new ArrayList<>();

        // The adapter reads selectedMedia and later receives replacement lists through
        // replaceMedia.
        if (mediaAdapter == null)
            mediaAdapter = new SelectedMediaAdapter(this, selectedMedia);
        else mediaAdapter.replaceMedia(selectedMedia);

        recyclerView.setAdapter(mediaAdapter);

        mediaAdapter.setOnMediaActionListener(new SelectedMediaAdapter.OnMediaActionListener() {
            @Override
            public void onAddClick() {
                chooseMedia();
            }

            @Override
            public void onDeleteClick(LocalMedia media) {
                // Removes the item from the shared list, so it is dropped from the next
                // preselection and from what gets published.
                if (selectedMedia != null && selectedMedia.size() > 0) {
                    selectedMedia.remove(media);

                }
            }
        });
    }

    /**
     * Requests storage and camera together; only when granted does the picker or capture flow
     * open, and a denial does nothing.
     */
    private void requestCameraPermission() {
        String[] necessaryStrings = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        String appName = AppUtils.getAppName(this);
        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("相机权限", "提示",
                appName + "需要使用相机权限，以正常使用拍照、视频等功能。", "取消", "设置");
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted(@NonNull String[] permissions) {
                chooseMedia();
            }

            @Override
            public void onDenied(@NonNull String[] permissions) {

            }

        };
        PermissionGrantor.requestPermissions(this, callback, necessaryStrings, true, tip);
    }

    private void requestLocationPermission() {
        String[] necessaryStrings = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

        String appName = AppUtils.getAppName(this);
        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip("位置权限", "提示",
                appName + "需要使用位置权限，以帮助您发现同城的人和动态。 ", "取消", "设置");
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted(@NonNull String[] permissions) {
                // The chosen address comes back in the "location" extra under REQUEST_LOCATION.
                Intent intent = new Intent(DynamicPublishActivity.this, LocationListActivity.class);
                startActivityForResult(intent, REQUEST_LOCATION);
            }

            @Override
            public void onDenied(@NonNull String[] permissions) {

            }

        };
        PermissionGrantor.requestPermissions(this, callback, necessaryStrings, true, tip);
    }

    private void chooseMedia() {
        // With no type given, the gallery allows pictures and videos mixed, up to nine, and
        // preselects the current selection so picking again edits it.
        if (StringUtils.isEmpty(mediaType)) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofAll())
                    .imageEngine(GlideEngine.getInstance())
                    .maxSelectNum(9)
                    .selectionMode(2)
                    .previewImage(true)
                    .compress(true)
                    .enableCrop(false)
                    .selectionMedia(selectedMedia)
                    .forResult(188);
        } else if (mediaType.equals("video")) {
            // Video posts take a single clip, so adding is refused once the adapter reports two or
            // more items.
            if(mediaAdapter.getItemCount() >= 2) {
                ToastUtils.show(this,"抱歉，视频只能单个上传");
                return;
            }
            mediaDialog = new SightSourceDialog(this, 1.0f, Gravity.BOTTOM);
            mediaDialog.setFullWidthWrapHeight();
            mediaDialog.getItemClickListener(new SightSourceDialog.SightSourceListener() {
                @Override
                public void onAlbumSelected() {
                    openVideoPicker();
                }

                @Override
                public void record() {
                    boolean isOk;
                    // The recorder opens only if CameraPermissionHelper reports enough space for a
                    // video capture.
                    isOk = CameraPermissionHelper.hasEnoughSpace(DynamicPublishActivity.this, CaptureType.TYPE_VIDEO, true);

                    if (!isOk) return;

                    // Generates a unique .mp4 name in the temporary capture area; the result
                    // handler reads the file from this same field.
                    videoPath = CameraPermissionHelper.getWritePath(DynamicPublishActivity.this, StringUtils.createFileName() + ".mp4", CaptureType.TYPE_TEMP);

                    CaptureVideoActivity.start(DynamicPublishActivity.this, videoPath, REQUEST_CAPTURE_VIDEO);

                }
            });
            mediaDialog.show();
        } else if (mediaType.equals("pic")) {
            // Picture-only mode is limited to nine images and returns through request code 188
            // like the other pickers.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.getInstance())
                    .maxSelectNum(9)
                    .selectionMode(2)
                    .previewImage(true)
                    .compress(true)
                    .enableCrop(false)
                    .selectionMedia(selectedMedia)
                    .forResult(188);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE_VIDEO:
                // Without result data the recording is ignored and selectedMedia stays as it was.
                if (data == null) return;

                if (!StringUtils.isEmpty(videoPath)) {//拍摄成功
                    //判断文件大小
                    if (new File(videoPath).length() > 10 * 1024 * 1024) {
                        ToastUtils.show(this, "视频文件过大，系统限制为10MB");
                        videoPath = null;
                        return;
                    }

                    // Duration comes from the recorder's "duration" extra and is 0 when it is
                    // missing.
                    long duration = data.getLongExtra("duration", 0);

                    LocalMedia video = new LocalMedia();
                    video.setPath(videoPath);
                    // The raw recording doubles as the compressed path, since the upload reads
                    // from the compressed path as it does for picked videos.
                    video.setCompressPath(videoPath);
                    video.setDuration(duration);
                    video.setChooseModel(2);
                    video.setMimeType(PictureMimeType.MIME_TYPE_VIDEO);
                    selectedMedia.add(video);

                    mediaAdapter.replaceMedia(selectedMedia);
                }

                break;

            case 188:
                // 图片选择结果回调
                List<LocalMedia> listSelectMedia = PictureSelector.obtainMultipleResult(data);

                // An empty result leaves the previous selection in place. Otherwise the selection
                // is rebuilt from the compressed pictures and the videos.
                if (listSelectMedia.size() > 0) {
                    // Pictures without compression and items that are neither pictures nor videos
                    // are dropped here.
                    selectedMedia.clear();
                    for (LocalMedia media : listSelectMedia) {
                        if (media.isCompressed()) {
                            selectedMedia.add(media);
                        } else if (PictureMimeType.getMimeType(media.getMimeType()) == PictureMimeType.ofVideo()) {
                            // Videos are never compressed: the file itself is uploaded.
                            media.setCompressPath(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
                            selectedMedia.add(media);
                        }
                    }

                }

                // If a video sits first alongside other items, only that first item is kept, so a
                // mixed selection ends up as one video.
                if (selectedMedia.size() > 1 && PictureMimeType.getMimeType(selectedMedia.get(0).getMimeType()) == PictureMimeType.ofVideo()) {
                    ToastUtils.show(this, "抱歉，视频只能单个上传");
                    selectedMedia = selectedMedia.subList(0, 1);
                    mediaAdapter.replaceMedia(selectedMedia);
                } else {
                    //判断文件大小
                    if (selectedMedia.size() > 0 && PictureMimeType.getMimeType(selectedMedia.get(0).getMimeType()) == PictureMimeType.ofVideo()) {
                        // Only the first item is checked, and after the step above a video there
                        // is the only item; with the limit exceeded the selection is cleared.
                        if (new File(selectedMedia.get(0).getPath()).length() > 10 * 1024 * 1024) {
                            ToastUtils.show(this, "视频文件过大，系统限制为10MB");
                            selectedMedia.clear();
                            videoPath = null;
                            return;
                        }
                    }

                    // An empty selection is not sent to the adapter, so it keeps whatever it
                    // showed before.
                    if (selectedMedia.size() > 0) mediaAdapter.replaceMedia(selectedMedia);

                }

                break;

            case REQUEST_LOCATION:
                // A missing or empty "location" extra, for example when the user backs out of the
                // list, resets the field to the "在哪儿？" placeholder.
                if (data != null && data.getStringExtra("location") != null && !"".equals(data.getStringExtra("location"))) {
                    String address = data.getStringExtra("location");
                    if (address != null && !TextUtils.isEmpty(address)) {
                        locationText.setText("" + address);
                    }
                } else {
                    locationText.setText("在哪儿？");
                }

                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish:
                // Checks run in order: not empty, not only digits, not only ASCII letters, then at
                // least one media item; "abc123" passes both pattern tests.
                String content = contentEdit.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show(this, "请输入发布主题");
                    return;
                }
                if( content.matches("[0-9]+") ){
                    ToastUtils.show(this,"主题不能为纯数字");
                    return;
                }

                if( content.matches("[a-zA-Z]+") ){
                    ToastUtils.show(this,"主题不能为纯字母");
                    return;
                }

                if (selectedMedia == null || selectedMedia.size() == 0) {
                    ToastUtils.show(this, "请上传照片或视频");
                    return;
                }

                // Removing the placeholder means a post with no chosen place sends an empty area
                // string.
                String chooseArea = locationText.getText().toString().replace("在哪儿？", "");
                // When the "newstatus" preference is "0" in picture mode, every image is
                // Base64-encoded and checked before upload; a rejection closes the loading dialog
                // and nothing is published.
                if (PrefHelper.getString("newstatus").equals("0") && "pic".equals(mediaType)) {
                    List pics = new ArrayList<>();
                    for (LocalMedia pic : selectedMedia) {
                        pics.add(ImageUtils.imageToBase64(pic.getPath()));
                    }

                    ContentChecker.checkImages("dynamic_" + System.currentTimeMillis(), pics, new ContentChecker.CheckListener() {
                        @Override
                        public void onReject() {
                            ToastUtils.show(DynamicPublishActivity.this, "存在敏感图片请修改后重新发布");
                            LoadingDialog.dismissLoading(DynamicPublishActivity.this);
                        }

                        @Override
                        public void onPass() {
                            presenter.publishDynamic(content, chooseArea, postage, selectedMedia);
                        }
                    });
                } else {
                    presenter.publishDynamic(content, chooseArea, postage, selectedMedia);
                }

                // The loading dialog opens right after the publish or the check starts;
                // onRefreshComplete, showBlockResult or a rejected check closes it.
                LoadingDialog.showDefaultLoading(this);

                break;
            case R.id.rl_set_postage:
                OptionDialog optionDialog = new OptionDialog(this, 1.0f, Gravity.CENTER);
                optionDialog.setOptions(postageOptions, 1);
                optionDialog.setIcon(R.drawable.prompt_icon_1);
                optionDialog.setTitle("查看动态的资费");
                optionDialog.setOptionPickerListener(new OptionDialog.OptionPickerListener() {
                    @Override
                    public void onConfirm() {
                        postageText.setText(optionDialog.getSelectedOption());
                        // Option labels such as "15聊币" lose their suffix to give "15", and "免费" is
                        // mapped to "0", so postage is always numeric.
                        postage = optionDialog.getSelectedOption().replace("聊币", "");
                        if (postage.equals("免费")) {
                            postage = "0";
                        }

                        optionDialog.cancel();
                    }

                    @Override
                    public void cancel() {
                        optionDialog.cancel();
                    }

                });
                optionDialog.show();
                break;
            case R.id.rl_set_location:
                // A user who hid their location in privacy settings cannot pick one here;
                // otherwise the location permission request leads to the location list.
                boolean hideLocation = PrefHelper.getBoolean("private_location", false);
                if (hideLocation) {
                    ToastUtils.show(this, "已设置隐藏位置，请在隐私中设置！");
                    return;
                }

                requestLocationPermission();

                break;
            case R.id.tv_tips:
                // signed session id passed to the guide page
                String sid = SignUtil.encrypt(UserInfo2.getInstance().getUserId() + "#"
                        + UserInfo2.getInstance().getLoginPhone() + "#Android#" + AppUtils.getVersionName(this) + "#"
                        + MyApplication.channelCode + "#" + MyApplication.appName, PrefHelper.getString("Token"));
                // The guide page URL uses the saved "host" preference, falling back to
                // RetrofitClient.baseUrl, with the token and signed sid as query parameters.
                UrlRouter.open(this, PrefHelper.getString("host", RetrofitClient.baseUrl) +
                                "dongtai/?token=" + PrefHelper.getString("Token") + "&sid=" + sid,
                        "动态案例");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes every dialog this screen opened so none outlives the activity window.
        LoadingDialog.dismissLoading(this);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        if (mediaDialog != null && mediaDialog.isShowing()) {
            mediaDialog.dismiss();
        }
        mediaDialog = null;


        // Clears PictureSelector's cache directory, which holds files the pickers produced for
        // this screen.
        PictureFileUtils.deleteAllCacheDirFile(DynamicPublishActivity.this);

        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected void initData2() {
        mediaType = getIntent().getStringExtra("type");
        // Paid options start at 5 and go up in steps of 5 to a maximum set by the call success
        // rate tier and the media type.
        int minPostage = 5;
        int maxPostage;
        User user = AppDatabase.getInstance().getUser(UserInfo2.getInstance().getUserId());
        if (user != null) {
            String successRate = "0";
            if (!StringUtils.isEmpty(user.getCallsuccesrate())) {
                successRate = user.getCallsuccesrate();
            }

            int successRate2 = 0;
            try {
                // Rates are stored like "65%"; removing "%" before parsing gives 65, and a missing
                // rate is treated as "0".
                successRate2 = Integer.parseInt(successRate.replace("%",""));
            } catch (NumberFormatException e) {
                // an unreadable rate counts as 0
            }

            // a higher call success rate unlocks a higher price tier
            int idx = 0;
            int[] rates = {0, 40, 50, 60, 70, 80, 90};
            // Ends at the last threshold the rate strictly exceeds: 65 gives index 3 and 40 gives
            // index 0, because 40 is not above 40.
            for (int index = 0; index < rates.length; index++) {
                if (successRate2 > rates[index]) {
                    idx = index;
                }
            }

            // With index 3, pictures top out at 40 and videos at 55, giving options 免费, 5 … 40 or
            // 免费, 5 … 55; the no-type case uses the video prices.
            if ("pic".equals(mediaType)) {
                int[] picPrice = {10, 20, 30, 40, 50, 60, 70};
                maxPostage = picPrice[idx];
            } else {
                int[] videoPrice = {20, 30, 40, 55, 70, 85, 100};
                maxPostage = videoPrice[idx];
            }
        } else {
            // With no stored user the maximum is 0, so only "免费" is offered.
            maxPostage = 0;
        }

        postageOptions.add("免费");
        int value = minPostage;
        // Each step adds a label such as "10聊币"; the loop stops once value passes maxPostage, so
        // the maximum itself is included.
        while (value <= maxPostage) {
            postageOptions.add(value + "聊币");
            value += 5;
        }

        // Runs before the code below, which writes to locationText and postageLayout that are
        // assigned there.
        initViews();

        // If hiding the location is set, the placeholder is shown; otherwise the saved city is
        // filled in when one exists.
        boolean hideLocation = PrefHelper.getBoolean("private_location", false);
        if (hideLocation) {
            locationText.setText("在哪儿？");
        } else {
            String address = PrefHelper.getString("city", "");
            if (!StringUtils.isEmpty(address)) {
                locationText.setText(address);
            }
        }

        String sex = PrefHelper.getString("sex");
        // Only sex "1" sees the price row; the "kucool" check below runs afterwards and hides it
        // for every user when set to "1".
        if (sex.equals("1")) {
            postageLayout.setVisibility(View.VISIBLE);
        } else {
            postageLayout.setVisibility(View.GONE);
        }

        String kucool = PrefHelper.getString("kucool");
        if (kucool.equals("1")) {
            postageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected DynamicPostPresenter createPresenter() {
        return new DynamicPostPresenter();
    }

    /**
     * Of the DynamicView callbacks, only showError, onRefreshComplete and showBlockResult do
     * anything here; the rest are left empty.
     */
    @Override
    public void showDynamic(DynamicBeanResponse.DynamicBean dynamicBean) {

    }

    @Override
    public void updateDynamic(DynamicBeanResponse.DynamicBean dynamicBean, int position) {

    }

    @Override
    public void showGift(GiftBean gift, String price) {

    }

    @Override
    public void showCommentResult(String message, String commentId, int type) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
    }

    /**
     * Single-choice video gallery with no preview, returning through code 188 like the other
     * pickers, where the 10 MB check is made.
     */
    public void openVideoPicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.getInstance())
                .maxSelectNum(1)
                .selectionMode(1)
                .previewImage(false)
                .compress(true)
                .enableCrop(false)
                .selectionMedia(selectedMedia)
                .forResult(188);
    }


    @Override
    public void showDynamicDetail(DynamicBeanResponse.DynamicBean dynamicBean) {

    }
    @Override
    public void showLikeResult(String result) {
    }

    @Override
    public void showTips(String result) {

    }

    @Override
    public void showDeleteResult(String result) {

    }

    @Override
    public void showFollowResult(String result) {

    }

    @Override
    public void reportError(String errorMsg) {

    }

    @Override
    public void reportSuccess() {

    }


    @Override
    public void showDynamicList(DynamicBeanResponse dynamicBeanResponse) {

    }

    @Override
    public void appendDynamicList(DynamicBeanResponse dynamicBeanResponse) {

    }

    /**
     * Serves as the publish-success callback: closes the loading dialog, shows a success toast and
     * finishes the screen.
     */
    @Override
    public void onRefreshComplete() {
        LoadingDialog.dismissLoading(this);
        ToastUtils.show(this,"发布成功");
        finish();
    }

    @Override
    public void showBlockResult(String result) {
        // Closes the loading dialog opened in onClick and shows the returned message, leaving the
        // screen open so the user can edit.
        LoadingDialog.dismissLoading(this);
        ToastUtils.show(this, result);
    }

    @Override
    public void sendGiftError(String errorMsg, GiftBean gift, String price) {

    }
}
