/*
 * Shows the picked photos and videos for a post in a grid of at most nine tiles, with an add tile
 * in front while fewer than nine are held. Taps on the add tile go to the listener's onAddPhoto,
 * taps on a thumbnail open ImagePreviewActivity over the whole list, and delete buttons report the
 * item to onRemovePhoto before dropping it and redrawing. The adapter keeps its own list, replaced
 * through updateMedia, and setListener must be called before any tap because the click handlers
 * call the listener without a null check.
 */
package com.lorrizo.chat.ui.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrizo.chat.R;
import com.lorrizo.chat.wdiget.NineGridView.ImageInfo;
import com.lorrizo.chat.wdiget.NineGridView.preview.ImagePreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicPhotoAdapter extends RecyclerView.Adapter {

    /**
     * A new list filled from the caller's, so removals here don't change the list the caller
     * passed in.
     */
    private List<LocalMedia> mediaList;
    private Context context;
    private PhotoListener listener;

    public DynamicPhotoAdapter(Context context, List<LocalMedia> mediaList) {
        this.mediaList = new ArrayList<>();
        this.context = context;
        this.mediaList.addAll(mediaList);
    }

    @Override
    public int getItemCount() {
        // With nine or more items, exactly nine tiles show and there is no add tile; otherwise one
        // extra tile is added, e.g. 3 items give 4 tiles, where tile 0 adds and tiles 1 to 3 show
        // items 0 to 2.
        return mediaList.size() >= 9 ? 9 : mediaList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_photo_select, parent, false);
        return new ViewHolder(view);
    }

    /**
     * When the list is full, positions map straight to list indexes; otherwise every item tile
     * reads index position - 1 because tile 0 is the add tile.
     */
    public void bindItem(@NonNull final ViewHolder holder, final int position) {
        //已经放入了9张图，不让添加了
        if (mediaList.size() >= 9 && position < 9) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // Images load their compressed path, while videos load their original path and get the
            // video icon.
            int mimeType = PictureMimeType.getMimeType(mediaList.get(position).getMimeType());
            if (PictureMimeType.ofImage() == mimeType) {
                holder.videoIcon.setVisibility(View.INVISIBLE);
                Glide.with(context).load(mediaList.get(position).getCompressPath()).into(holder.image);
            } else if (PictureMimeType.ofVideo() == mimeType) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                Glide.with(context).load(mediaList.get(position).getPath()).into(holder.image);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //删除图片
                    listener.onRemovePhoto(mediaList.get(position));
                    // The listener is called before the removal so it still gets the removed item,
                    // and notifyDataSetChanged rebinds every tile so the positions captured in
                    // these click handlers stay in step with the shorter list.
                    mediaList.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Sets the icon again from the same mime check, so a type that is neither image nor
            // video ends with the icon invisible.
            holder.videoIcon.setVisibility(PictureMimeType.ofVideo() == mimeType ? View.VISIBLE : View.INVISIBLE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview(context, mediaList, position);
                }
            });
        } else {
            // The add tile shows a fixed drawable and hides both overlays with GONE.
            if (position == 0) {
                holder.image.setImageResource(R.drawable.data_icon_dynamic);
                holder.deleteButton.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //删除图片
                        listener.onRemovePhoto(mediaList.get(position - 1));
                        mediaList.remove(position - 1);
                        notifyDataSetChanged();
                    }
                });

                holder.deleteButton.setVisibility(View.VISIBLE);
                int mimeType = PictureMimeType.getMimeType(mediaList.get(position - 1).getMimeType());
                if (PictureMimeType.ofImage() == mimeType) {
                    Glide.with(context).load(mediaList.get(position - 1).getCompressPath()).into(holder.image);
                    holder.videoIcon.setVisibility(View.INVISIBLE);
                } else if (PictureMimeType.ofVideo() == mimeType) {
                    Glide.with(context).load(mediaList.get(position - 1).getPath()).into(holder.image);
                    holder.videoIcon.setVisibility(View.VISIBLE);
                }
            }
            // One handler serves both tile kinds, branching on the captured position: 0 asks for
            // more media, any other position opens the preview at its list index.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        listener.onAddPhoto();
                    } else {
                        openPreview(context, mediaList, position - 1);
                    }
                }
            });
        }
    }

    /**
     * Builds one ImageInfo per item, with the compressed path as thumbnail and the original path
     * as the big image, and starts the preview at the given list index, not the adapter position.
     * The context must be an Activity for the cast that turns off the transition animation.
     */
    private void openPreview(Context context, List<LocalMedia> mediaList, int position) {
        List<ImageInfo> imageInfoList = new ArrayList<>();
        if (mediaList != null) {
            for (LocalMedia data : mediaList) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(data.getCompressPath());
                info.setBigImageUrl(data.getPath());
                imageInfoList.add(info);
            }
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The cast holds because the list built above is an ArrayList, which is Serializable.
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfoList);
        bundle.putInt("CURRENT_ITEM", position);
        intent.putExtras(bundle);
        context.startActivity(intent);

        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Refills the existing list rather than replacing the reference, then redraws every tile.
     */
    public void updateMedia(List<LocalMedia> medias) {
        mediaList.clear();
        mediaList.addAll(medias);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView deleteButton;
        private ImageView videoIcon;

        /**
         * Looks the three views up once per holder so binding can reuse them.
         */
        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_show);
            deleteButton = view.findViewById(R.id.iv_delete);
            videoIcon = view.findViewById(R.id.iv_video);
        }
    }

    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    public interface PhotoListener {

        void onAddPhoto();

        void onRemovePhoto(LocalMedia media);
    }
}
