/*
 * NineGridView reads getImageInfo to build its cells and calls onImageItemClick with the cell
 * index; the preview reads the same list back from the extras.
 */
package com.lorrizo.chat.wdiget.NineGridView.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrizo.chat.wdiget.NineGridView.ImageInfo;

import java.io.Serializable;
import java.util.List;

// 九宫格的数据与点击：点一张图打开大图预览（IMAGE_INFO + CURRENT_ITEM），并通知监听者
public class NineGridViewClickAdapter {
    private final Context context;
    private final List<ImageInfo> imageInfo;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void click();
    }

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void onImageItemClick(int index) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The list itself goes into the extras, so it must be a serializable list such as
        // ArrayList.
        bundle.putSerializable(ImagePreviewActivity.IMAGE_INFO, (Serializable) imageInfo);
        bundle.putInt(ImagePreviewActivity.CURRENT_ITEM, index);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The listener runs after the start request; whether or not one is set, the preview still
        // opens.
        if (listener != null) {
            listener.click();
        }
    }
}
