/*
 * Backs a grid of at most nine cells for the media chosen for a post, and keeps its own copy of
 * the LocalMedia entries. With fewer than nine entries, position 0 is an add cell and each later
 * position p shows entry p - 1. With nine or more, positions map straight onto entries and there
 * is no add cell. Taps on the add cell, a delete badge or a thumbnail go to the registered
 * OnMediaActionListener or to openPreview, and each delete edits the copy and redraws the grid.
 * replaceMedia swaps the copy from outside.
 */
package com.lorrizo.chat.ui.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrizo.chat.R;
import com.lorrizo.chat.wdiget.NineGridView.ImageInfo;
import com.lorrizo.chat.wdiget.NineGridView.preview.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectedMediaAdapter extends RecyclerView.Adapter<SelectedMediaAdapter.MediaHolder> {

    private Context context;
    private List<LocalMedia> mediaList = new ArrayList<>();
    private OnMediaActionListener listener;

    public SelectedMediaAdapter(Context context, List<LocalMedia> mediaList) {
        this.context = context;
        this.mediaList.addAll(mediaList);
    }

    @Override
    public int getItemCount() {
        // With 3 entries this gives 4 cells, the add cell plus 3 thumbnails. With 9 or more it
        // stays at 9, so entries after the ninth are not shown.
        return mediaList.size() >= 9 ? 9 : mediaList.size() + 1;
    }

    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_photo_select, parent, false);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, final int position) {
        // Full grid: the position is the entry index itself, with no add-cell offset.
        if (mediaList.size() >= 9 && position < 9) {
            //删除控制显示
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The thumbnail source depends on the type: the compressed path for a picture and the
            // path for a video. Any other type loads nothing.
            int type = PictureMimeType.getMimeType(mediaList.get(position).getMimeType());
            //显示图片或显示视频缩略图
            if (PictureMimeType.ofImage() == type) {
                holder.videoIcon.setVisibility(View.INVISIBLE);
                Glide.with(context).load(mediaList.get(position).getCompressPath()).into(holder.showImage);
            } else if (PictureMimeType.ofVideo() == type) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                Glide.with(context).load(mediaList.get(position).getPath()).into(holder.showImage);
            }
            //删除按钮事件
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told before the entry is removed, so it must be registered
                    // first. The position was captured at bind time, and notifyDataSetChanged
                    // rebinds every cell, so the captured positions match the shorter list and the
                    // add cell comes back.
                    listener.onDeleteClick(mediaList.get(position));
                    mediaList.remove(position);
                    notifyDataSetChanged();
                }
            });
            //视频播放按钮仅对视频显示
            holder.videoIcon.setVisibility(PictureMimeType.ofVideo() == type ? View.VISIBLE : View.INVISIBLE);
            //图片预览事件
            holder.showImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview(context, mediaList, position);
                }
            });
        } else {
            //添加按钮
            if (position == 0) {
                // The add cell shows the add drawable and hides both the delete badge and the play
                // icon.
                holder.showImage.setImageResource(R.drawable.data_icon_dynamic);
                holder.deleteButton.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                //删除按钮事件
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subtracts one for the add cell: tapping the badge at position 2 deletes
                        // entry 1.
                        listener.onDeleteClick(mediaList.get(position - 1));
                        mediaList.remove(position - 1);
                        notifyDataSetChanged();
                    }
                });
                //显示删除标志
                holder.deleteButton.setVisibility(View.VISIBLE);
                int type = PictureMimeType.getMimeType(mediaList.get(position - 1).getMimeType());
                //显示图片和视频缩略图或显示图片
                if (PictureMimeType.ofImage() == type) {
                    Glide.with(context).load(mediaList.get(position - 1).getCompressPath()).into(holder.showImage);
                    holder.videoIcon.setVisibility(View.INVISIBLE);
                } else if (PictureMimeType.ofVideo() == type) {
                    Glide.with(context).load(mediaList.get(position - 1).getPath()).into(holder.showImage);
                    holder.videoIcon.setVisibility(View.VISIBLE);
                }
            }
            //图片预览和添加按钮事件
            holder.showImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This branch runs only with fewer than nine entries, so position 0 is the add
                    // cell. Any other position previews entry position - 1.
                    if (position == 0) {
                        listener.onAddClick();
                    } else {
                        openPreview(context, mediaList, position - 1);
                    }
                }
            });
        }
    }

    /**
     * Previews every media entry, with the compressed path as thumbnail and the path as big image. The position is the
     * mediaList index. The context must be an Activity for the transition override.
     */
    private void openPreview(Context context, List<LocalMedia> mediaList, int position) {
        // Turns every entry into an ImageInfo, whatever its type, so indexes in the preview match
        // indexes in mediaList. A null list still opens the preview, with nothing in it.
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        if (mediaList != null) {
            for (LocalMedia bean : mediaList) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(bean.getCompressPath());
                info.setBigImageUrl(bean.getPath());
                imageInfos.add(info);
            }
        }

        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", imageInfos);
        // The preview starts at CURRENT_ITEM, so callers pass the entry index with any add-cell
        // offset already removed.
        bundle.putInt("CURRENT_ITEM", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Copies the given entries into the adapter's own list and redraws. The add cell returns
     * whenever the copy holds fewer than nine entries.
     */
    public void replaceMedia(List<LocalMedia> mediaList) {
        this.mediaList.clear();
        this.mediaList.addAll(mediaList);
        notifyDataSetChanged();
    }

    public void setOnMediaActionListener(OnMediaActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the thumbnail, delete badge and play icon once per holder; the same layout serves
     * both the add cell and the media cells.
     */
    public class MediaHolder extends RecyclerView.ViewHolder {
        private ImageView showImage;
        private ImageView deleteButton;
        private ImageView videoIcon;

        public MediaHolder(View view) {
            super(view);
            showImage = (ImageView) view.findViewById(R.id.iv_show);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            videoIcon = (ImageView) view.findViewById(R.id.iv_video);
        }
    }


    /**
     * onAddClick fires from the add cell. onDeleteClick receives an entry just before the adapter
     * drops it from its own copy, so the caller can update its own selection to match.
     */
    public interface OnMediaActionListener {
        void onAddClick();

        void onDeleteClick(LocalMedia media);
    }
}
