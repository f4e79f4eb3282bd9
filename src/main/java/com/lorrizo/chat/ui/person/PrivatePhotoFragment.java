/*
 * Shows the signed-in user's private photos in a four-column grid and lets them upload new ones,
 * delete a selection, or set a price on a selection. initView creates a fresh list that the
 * display adapter shares, then asks the presenter to load the "private" photos. The presenter
 * answers through the PhotoListView callbacks, which edit that list in place and refresh the
 * adapters. showSettingList swaps in a selectable adapter, and the buttons send that adapter's
 * selection to the presenter. Uploads run from the add tile through a permission request, the
 * gallery picker and onActivityResult.
 */
package com.lorrizo.chat.ui.person;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.PhotoResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.adapter.OtherPhotoAdapter2;
import com.lorrizo.chat.ui.person.adapter.PhotoEditAdapter;
import com.lorrizo.chat.ui.person.presenter.OtherPhotoPresenter;
import com.lorrizo.chat.ui.person.view.PhotoListView;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.GlideEngine;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.lorrizo.chat.util.dialog.OptionDialog;
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter comes from createPresenter, and the base class supplies stateView; both are used
 * here without null checks.
 */
public class PrivatePhotoFragment extends BaseFragment<OtherPhotoPresenter> implements View.OnClickListener, PhotoListView {

    private static final int REQUEST_CODE = 102;
    private RecyclerView recyclerView;
    private LinearLayout settingLayout;
    private TextView postageView;
    private TextView deleteView;

    private OtherPhotoAdapter2 adapter;
    private PhotoEditAdapter selectAdapter;
    /**
     * This is the single list that both adapters are handed; callbacks mutate it rather than
     * replace it, except in initView.
     */
    private List<PhotoResponse.PhotolistBean> photos;

    @Override
    protected OtherPhotoPresenter createPresenter() {
        return new OtherPhotoPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_photo, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        settingLayout = view.findViewById(R.id.ll_setting);
        postageView = view.findViewById(R.id.tv_set_postage);
        deleteView = view.findViewById(R.id.tv_delete);
        // Four columns, scrolling vertically; the edit adapter reuses the same layout manager when
        // it is swapped in.
        GridLayoutManager layout = new GridLayoutManager(getContext(), 4);
        layout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layout);
        postageView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initView() {
        stateView.showLoading();
        // Each call starts from a new empty list, and an existing adapter is pointed at it, so
        // reloads never show stale items while loading.
        List<PhotoResponse.PhotolistBean> photolistBeans = new ArrayList<>();
        photos = photolistBeans;
        if (adapter == null) {
            adapter = new OtherPhotoAdapter2(getContext(), photos);
        } else {
            adapter.updatePhotos(photolistBeans);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnAddClickListener(new OtherPhotoAdapter2.OnAddClickListener() {
            @Override
            public void onAddClick() {
                requestCameraPermission();
            }
        });

        // The loading state set above is cleared by showPhotoData on success or by showMessage.
        presenter.loadPhotos(UserInfo2.getInstance().getUserId(), "private");
    }

    /**
     * Storage and camera permissions are requested together with an explanatory tip dialog; only a
     * grant opens the picker, and a denial does nothing.
     */
    private void requestCameraPermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        String appName = AppUtils.getAppName(getContext()); // 获取应用名称
        PermissionGrantor.PermissionTip tip = new PermissionGrantor.PermissionTip(
                "相机权限", // 权限名称
                "提示", // 标题
                appName + "需要使用相机权限，以正常使用拍照、视频等功能。", // 描述
                "取消", // 取消按钮文本
                "设置" // 确认按钮文本
        );
        PermissionGrantor.requestPermissions(getContext(), new PermissionCallback() {

            @Override
            public void onGranted(@NonNull String[] permissions) {
                openPicker();
            }

            @Override
            public void onDenied(@NonNull String[] permissions) {
            }

        }, permissions, true, tip);
    }

    private void openPicker() {
        // 188 为选图请求码，结果在 onActivityResult 中处理
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.getInstance())
                .selectionMode(2)
                .previewImage(true)
                .compress(true)
                .enableCrop(false)
                .forResult(188);
    }

    @Override
    public void showMessage(String message) {
        LoadingDialog.dismissLoading(getContext());
        stateView.showContent();
        ToastUtils.show(getContext(), message);
    }

    /**
     * Returns to the plain grid: it hides the setting bar and rebinds the display adapter to the
     * current list. The null checks make it harmless before createView has run.
     */
    public void showPhotoList() {
        if (settingLayout != null && recyclerView != null) {
            settingLayout.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new OtherPhotoAdapter2(getContext(), photos);
            } else {
                adapter.updatePhotos(photos);
            }
            recyclerView.setAdapter(adapter);
            // A price dialog still open is closed and dropped when the grid is restored.
            if(postageDialog != null && postageDialog.isShowing()){
                postageDialog.dismiss();
                postageDialog = null;
            }
        }
    }

    /**
     * Enters selection mode by showing the setting bar and binding the edit adapter. The buttons
     * read their selection from this adapter, so it is created here on first use.
     */
    public void showSettingList() {
        if (settingLayout != null && recyclerView != null) {
            settingLayout.setVisibility(View.VISIBLE);

            if (selectAdapter == null) {
                selectAdapter = new PhotoEditAdapter(getContext(), photos);
            } else {
                selectAdapter.updatePhotos(photos);
            }
            recyclerView.setAdapter(selectAdapter);
        }
    }

    @Override
    public void showPhotoItems(List<PhotoResponse.PhotolistBean> photos) {
        this.photos.removeAll(photos);
        if (adapter != null) {
            adapter.updatePhotos(this.photos);
        }
        if (selectAdapter != null) {
            selectAdapter.updatePhotos(this.photos);
        }
        showPhotoList();
        ToastUtils.show(getContext(), "删除成功");
        // A stored sex of "1" selects toggleEditMode and any other value selects
        // toggleBoyEditMode; the cast requires the host activity to be a MyPhotoActivity.
        if (PrefHelper.getString("sex").equals("1")) {
            ((MyPhotoActivity) getActivity()).toggleEditMode();
        } else {
            ((MyPhotoActivity) getActivity()).toggleBoyEditMode();
        }
    }

    @Override
    public void showPhoto(PhotoResponse.PhotolistBean photo) {

    }

    @Override
    public void showPhotoCount(int count) {

    }

    @Override
    public void showPhotoData(PhotoResponse data) {
        stateView.showContent();
        // The list is replaced only when the response has at least one photo; a null or empty
        // result leaves the current list as it is.
        if (data != null && data.getPhotolist() != null && data.getPhotolist().size() > 0) {
            photos.clear();
            photos.addAll(data.getPhotolist());
            adapter.updatePhotos(photos);
        }
    }

    @Override
    public void showPhotoResponse(PhotoResponse data) {
        LoadingDialog.dismissLoading(getContext());
        if (data != null && data.getPhotolist() != null) {
            // Uploaded photos are appended to the end of the existing list rather than replacing
            // it.
            photos.addAll(data.getPhotolist());
            adapter.updatePhotos(photos);
        }
    }

    @Override
    public void showPhotoListWithTag(List<PhotoResponse.PhotolistBean> photo, String tag) {
        // Matches by picid and copies tag into each matching local photo's price; returned photos
        // with no local match are ignored.
        for (PhotoResponse.PhotolistBean pho : photos) {
            for (PhotoResponse.PhotolistBean p : photo) {
                if (pho.getPicid().equals(p.getPicid())) {
                    pho.setPrice(tag);
                }
            }
        }
        adapter.updatePhotos(photos);
        ToastUtils.show(getContext(), "设置成功");
        if (PrefHelper.getString("sex").equals("1")) {
            ((MyPhotoActivity) getActivity()).toggleEditMode();
        } else {
            ((MyPhotoActivity) getActivity()).toggleBoyEditMode();
        }
    }


    /**
     * Kept as a field so that showPhotoList and onViewDestroyed can close the dialog.
     */
    private OptionDialog postageDialog;

    @Override
    public void onClick(View v) {
        // The selection is read once, before the switch, and shared by both buttons.
        List<PhotoResponse.PhotolistBean> selectedPhotos = selectAdapter.getSelectedPhotos();
        switch (v.getId()) {
            case R.id.tv_set_postage:
                if (selectedPhotos.size() == 0) {
                    ToastUtils.show(getContext(), "你还没有选择照片哟");
                    return;
                }
                postageDialog = new OptionDialog(getContext(), 1f, Gravity.CENTER);
                postageDialog.setIcon(R.drawable.prompt_icon3);
                postageDialog.setTitle("私密照片的资费");
                List<String> optionList = new ArrayList<>();
                optionList.add("免费");
                // This yields 21 options: the first fixed entry, then 5, 10 and so on up to 100,
                // each with the coin suffix.
                for (int i = 5; i <= 100; i += 5) {
                    optionList.add(i + "聊币");
                }
                postageDialog.setOptions(optionList, 1);
                postageDialog.setOptionPickerListener(new OptionDialog.OptionPickerListener() {
                    @Override
                    public void onConfirm() {
                        // Stripping the suffix turns a pick such as "15聊币" into "15"; the first
                        // option has no number and is mapped to "0" below.
                        String price = postageDialog.getSelectedOption().replace("聊币", "");
                        if(price.equals("免费")){
                            price = "0";
                        }
                        // The selection captured when the button was pressed is the one priced,
                        // even if it changes while the dialog is open.
                        presenter.setPhotoPrice(selectedPhotos, price);
                        postageDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        postageDialog.dismiss();
                    }


                });
                postageDialog.show();
                break;
            case R.id.tv_delete:
                if (selectedPhotos.size() == 0) {
                    ToastUtils.show(getContext(), "你还没有选择照片哟");
                    return;
                }
                // The local list changes only in showPhotoItems, once the presenter reports
                // success.
                presenter.deletePhotos(selectedPhotos);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Entries that are not compressed are dropped. If none remain, a toast is shown and
        // nothing is uploaded.
        if (requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> urls = new ArrayList<>();
            for (LocalMedia l : selectList) {
                if (l.isCompressed()) {
                    urls.add(l.getCompressPath());
                }
            }
            if (urls.size() == 0) {
                ToastUtils.show(getContext(), "您还没有选择图片");
                return;
            }
            // This dialog is closed by showPhotoResponse or showMessage when the upload finishes.
            LoadingDialog.showDefaultLoading(getContext());
            presenter.uploadPhotos(urls, "private");
        }
    }

    @Override
    public void onPhotoDone() {

    }

    @Override
    public void onViewDestroyed() {
        if (postageDialog != null && postageDialog.isShowing()) {
            postageDialog.dismiss();
            postageDialog = null;
        }
    }
}
