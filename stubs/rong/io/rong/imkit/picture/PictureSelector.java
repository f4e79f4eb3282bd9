// Stand-in for the picture selector in RongCloud IMKit: picks media through the system's document picker.
package io.rong.imkit.picture;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IMCenter;
import io.rong.imkit.picture.config.PictureMimeType;
import io.rong.imkit.picture.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private final Fragment fragment;

    private PictureSelector(Fragment fragment) { this.fragment = fragment; }

    public static PictureSelector create(Fragment fragment) { return new PictureSelector(fragment); }

    public SelectionModel openGallery(int mimeType) { return new SelectionModel(mimeType); }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        if (data == null) return list;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        Context c = IMCenter.getInstance().getContext();
        for (Uri u : uris) {
            String type = c == null ? null : c.getContentResolver().getType(u);
            list.add(new LocalMedia(u.toString(), type != null ? type : data.getType() != null ? data.getType() : "image/*", 0));
        }
        return list;
    }

    public class SelectionModel {
        private final int mimeType;
        private int maxSelectNum = 9;

        SelectionModel(int mimeType) { this.mimeType = mimeType; }

        public SelectionModel loadImageEngine(Object engine) { return this; }

        public SelectionModel setRequestedOrientation(int orientation) { return this; }

        public SelectionModel videoDurationLimit(int seconds) { return this; }

        public SelectionModel maxSelectNum(int max) {
            maxSelectNum = max;
            return this;
        }

        public SelectionModel imageSpanCount(int count) { return this; }

        public SelectionModel isGif(boolean gif) { return this; }

        public void forResult(int requestCode) {
            // Unlike the real selector, which caps the selection at maxSelectNum, this only turns
            // multiple selection on or off; the system picker sets no count limit.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(mimeType == PictureMimeType.IMAGE ? "image/*" : "*/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
