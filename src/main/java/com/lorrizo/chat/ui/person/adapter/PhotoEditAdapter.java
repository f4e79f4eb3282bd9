/*
 * Lists photos for multi-selection, each cell showing a rounded thumbnail and a tick icon that
 * reflects whether that photo is in selectedPhotos. Tapping a thumbnail toggles the photo's
 * membership in that list and swaps the icon in place, without a rebind. Callers read the picks
 * through getSelectedPhotos, while updatePhotos swaps in a new photo list together with a fresh,
 * empty selection.
 */
package com.lorrizo.chat.ui.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.PhotoResponse.PhotolistBean;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditAdapter extends RecyclerView.Adapter<PhotoEditAdapter.PhotoEditViewHolder> {

    private List<PhotolistBean> photos = new ArrayList<>();
    private Context context;
    /**
     * Membership is tested with contains and remove, so it relies on PhotolistBean's equals.
     * Tapping the same photo twice adds it and then removes it, so it never holds a duplicate.
     */
    private List<PhotolistBean> selectedPhotos;

    public PhotoEditAdapter(Context context, List<PhotolistBean> photoList) {
        photos.addAll(photoList);
        this.context = context;
        selectedPhotos = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so the caller sees later toggles; after updatePhotos, a
     * list handed out earlier no longer changes.
     */
    public List<PhotolistBean> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoEditViewHolder holder, int position) {

        final PhotolistBean photo = photos.get(position);
        // Each bind builds a new rounded-corner option (15 px, all corners) rather than sharing
        // one instance.
        Glide.with(context).load(photo.getSmall()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL))).into(holder.photoImage);
        // The icon is set on every bind, so a recycled holder never keeps the tick state of a
        // photo it showed before.
        holder.selectIcon.setImageResource(selectedPhotos.contains(photo) ? R.drawable.edit_icon_selected2 : R.drawable.img_icon_unselected);

        //每个photo绑定一个点击事件
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改选中状态
                if (selectedPhotos.contains(photo)) {
                    // Icon and list are changed together, so the cell matches the selection
                    // without a notifyItemChanged call.
                    holder.selectIcon.setImageResource(R.drawable.img_icon_unselected);
                    selectedPhotos.remove(photo);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.edit_icon_selected2);
                    selectedPhotos.add(photo);
                }
            }
        });
    }

    @NonNull
    @Override
    public PhotoEditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_edit, parent, false);
        return new PhotoEditViewHolder(view);
    }

    public class PhotoEditViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoImage;
        private ImageView selectIcon;

        public PhotoEditViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.iv_photo);
            selectIcon = itemView.findViewById(R.id.iv_select_status);
        }
    }

    /**
     * The photos are replaced and drawn unticked, so the picks start anew with them.
     */
    public void updatePhotos(List<PhotolistBean> photoList) {
        photos.clear();
        photos.addAll(photoList);
        // A new list rather than clear(), so a list returned earlier by getSelectedPhotos keeps
        // its old picks.
        selectedPhotos = new ArrayList<>();
        notifyDataSetChanged();
    }

}
