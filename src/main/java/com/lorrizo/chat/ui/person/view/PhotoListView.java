/*
 * Callbacks for a photo list or photo wall. They deliver a whole PhotoResponse, single entries, a
 * count or lists, including lists tagged with a caller-given string, plus a completion signal and
 * error text.
 */
package com.lorrizo.chat.ui.person.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.PhotoResponse;

import java.util.List;

/**
 * 图片列表或者图片墙 视图
 */
public interface PhotoListView extends BaseView {
    //返回图片列表
    void showPhotoResponse(PhotoResponse photoResponse);
    //返回单张图片
    void showPhoto(PhotoResponse.PhotolistBean photolistBean);
    void showPhotoData(PhotoResponse photoResponse);
    void showPhotoCount(int count);
    /**
     * The tag string comes with the list so the receiver can tell which request the photos answer.
     */
    void showPhotoListWithTag(List<PhotoResponse.PhotolistBean> list,String tag);
    void onPhotoDone();
    void showPhotoItems(List<PhotoResponse.PhotolistBean> photolists);
    void showMessage(String error);
}
