/*
 * Shows the signed-in user's public photos in a four-column grid and lets them upload new ones or
 * delete a selection. It follows the same flow as the private page. initView loads the "public"
 * photos into a shared list, the PhotoListView callbacks edit that list and refresh the adapters,
 * and showSettingList swaps in a selectable adapter whose selection the delete button sends to the
 * presenter. One of two rule panels is shown depending on the user's sex.
 */
package com.lorrizo.chat.ui.person;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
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
import com.lorrizo.chat.util.permission.PermissionCallback;
import com.lorrizo.chat.util.permission.PermissionGrantor;

import java.util.ArrayList;
import java.util.List;

public class PublicPhotoFragment extends BaseFragment<OtherPhotoPresenter> implements View.OnClickListener, PhotoListView {


    private RecyclerView recyclerView;
    private TextView deleteView;
    private LinearLayout girlRuleLayout;
    private LinearLayout boyRuleLayout;

    private OtherPhotoAdapter2 adapter;
    private PhotoEditAdapter selectAdapter;
    /**
     * This one list is shared by both adapters and edited in place by the callbacks; initView
     * replaces it with a new empty list.
     */
    private List<PhotoResponse.PhotolistBean> photos;

    @Override
    protected OtherPhotoPresenter createPresenter() {
        return new OtherPhotoPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_photo, container, false);
        girlRuleLayout = view.findViewById(R.id.ll_girl_rule);
        boyRuleLayout = view.findViewById(R.id.ll_boy_rule);
        recyclerView = view.findViewById(R.id.recyclerview);
        deleteView = view.findViewById(R.id.tv_delete);

        GridLayoutManager layout = new GridLayoutManager(getContext(), 4);
        layout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layout);


        // Here the sex comes from UserInfo2, while the delete handler reads the "sex" preference;
        // a value of "1" shows the girl rules and any other value shows the boy rules.
        String sex = UserInfo2.getInstance().getSex();
        if (sex.equals("1")) {
            girlRuleLayout.setVisibility(View.VISIBLE);
            boyRuleLayout.setVisibility(View.GONE);
        } else {
            girlRuleLayout.setVisibility(View.GONE);
            boyRuleLayout.setVisibility(View.VISIBLE);
        }

        deleteView.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initView() {
        stateView.showLoading();
        // A new empty list per call means a reload never shows old items; an existing adapter is
        // rebound to it.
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

        // The loading state is ended by showPhotoData or showMessage.
        presenter.loadPhotos(UserInfo2.getInstance().getUserId(), "public");
    }

    /**
     * Asks for storage and camera permissions together with a tip dialog; a grant opens the picker
     * and a denial does nothing.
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
                appName + "需要使用相机权限，以正常使用拍照、相册等功能。", // 描述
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
     * This page has no setting bar, so the delete button alone is hidden or shown to mark the
     * mode.
     */
    public void showPhotoList() {
        if (deleteView != null && recyclerView != null) {
            deleteView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new OtherPhotoAdapter2(getContext(), photos);
            } else {
                adapter.updatePhotos(photos);
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Selection mode binds the edit adapter, which onClick depends on for its selection; it is
     * created on first use.
     */
    public void showSettingList() {
        if (deleteView != null && recyclerView != null) {
            deleteView.setVisibility(View.VISIBLE);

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
        // The cast requires the host to be a MyPhotoActivity; a preference value of "1" calls
        // toggleEditMode, otherwise toggleBoyEditMode.
        if (PrefHelper.getString("sex").equals("1")) {
            ((MyPhotoActivity) getActivity()).toggleEditMode();
        } else {
            ((MyPhotoActivity) getActivity()).toggleBoyEditMode();
        }
    }

    @Override
    public void showPhotoResponse(PhotoResponse data) {
        LoadingDialog.dismissLoading(getContext());
        if (data != null && data.getPhotolist() != null) {
            // New uploads are appended to the end of the current list.
            photos.addAll(data.getPhotolist());
            adapter.updatePhotos(photos);
        }
    }


    @Override
    public void showPhotoData(PhotoResponse data) {
        stateView.showContent();
        // An empty or null result keeps the existing list instead of clearing it.
        if (data != null && data.getPhotolist() != null && data.getPhotolist().size() > 0) {
            photos.clear();
            photos.addAll(data.getPhotolist());
            adapter.updatePhotos(photos);
        }
    }

    @Override
    public void showPhotoCount(int count) {

    }

    @Override
    public void showPhoto(PhotoResponse.PhotolistBean photo) {

    }

    @Override
    public void onClick(View v) {
        // The delete button is the only view that registers this listener.
        List<PhotoResponse.PhotolistBean> selectedPhotos = selectAdapter.getSelectedPhotos();
        switch (v.getId()) {
            case R.id.tv_delete:
                if (selectedPhotos.size() == 0) {
                    ToastUtils.show(getContext(), "你还没有选择照片哟");
                    return;
                }
                presenter.deletePhotos(selectedPhotos);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only compressed entries are uploaded. If none pass, a toast is shown and nothing is
        // sent.
        if (requestCode == 188) {
            // Entries without a compressed file are skipped, and the compressed paths are the ones
            // uploaded.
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
            LoadingDialog.showDefaultLoading(getContext());
            // The loading dialog shown above is closed by showPhotoResponse or showMessage.
            presenter.uploadPhotos(urls, "public");
        }
    }

    @Override
    public void showPhotoListWithTag(List<PhotoResponse.PhotolistBean> photo, String tag) {

    }

    @Override
    public void onPhotoDone() {

    }

    @Override
    public void onViewDestroyed() {

    }

}
