/*
 * Shows another user's photos in a RecyclerView grid, with one extra fixed cell at position 0 that
 * fires an add callback, so every later position p shows photos[p - 1]. Each photo cell loads the
 * small image through Glide with rounded corners. When the photo is flagged private, the cell also
 * shows a lock and its price. Tapping a photo first posts it as a sticky EventBus event and then
 * starts ShowPhotoActivity, so the started screen can read the photo from that sticky event. The
 * adapter keeps its own copy of the list, replaced as a whole through updatePhotos.
 */
package com.lorrizo.chat.ui.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.PhotoResponse.PhotolistBean;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.ShowPhotoActivity;

import org.greenrobot.eventbus.EventBus;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class OtherPhotoAdapter2 extends RecyclerView.Adapter<OtherPhotoAdapter2.PhotoViewHolder> {

    /**
     * Private copy of the caller's list, filled in the constructor and in updatePhotos; adapter
     * position p maps to index p - 1 here.
     */
    private List<PhotolistBean> photos = new ArrayList<>();
    private Context context;
    private RequestOptions requestOptions;
    /**
     * Receives taps on the position-0 cell. onClick calls it without a null check, so it must be
     * set through setOnAddClickListener before that cell can be tapped.
     */
    private OnAddClickListener aDefault;

    public OtherPhotoAdapter2(Context context, List<PhotolistBean> photoList) {
        photos.addAll(photoList);
        this.context = context;

        // Built once and shared by every bind: 15 px corner radius, zero margin, all four corners
        // rounded. The default user image is shown while loading and on error.
        requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
        requestOptions.error(R.drawable.user_default);
        requestOptions.placeholder(R.drawable.user_default);
    }

    @Override
    public int getItemCount() {
        // One more than the photo count for the add cell, so an empty photo list still yields one
        // item.
        return photos.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, final int position) {
        //-------------------------------------------------------------------------------------- position == 0时候的处理
        if (position == 0) {
            // Cancels any Glide request left on a recycled holder; otherwise a late photo load
            // could overwrite the fixed icon set next.
            Glide.with(context).clear(holder.photoImage);
            holder.photoImage.setImageResource(R.drawable.data_icon_img);
            holder.lockIcon.setVisibility(View.GONE);
            holder.postageText.setVisibility(View.GONE);
        } else {
            // Shifts by one because position 0 is the add cell, so position 3 reads photos[2].
            PhotolistBean photoListBean = photos.get(position - 1);
            Glide.with(context).load(photoListBean.getSmall())
                    .apply(requestOptions)
                    .into(holder.photoImage);

            // Only the exact string "1" marks a photo as private; null or any other value hides
            // both the lock and the price.
            if (photoListBean.getPrivate() != null && photoListBean.getPrivate().equals("1")) {
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.postageText.setVisibility(View.VISIBLE);
                // The price text is shown with a unit label appended, for example price "30"
                // followed by that label.
                holder.postageText.setText(photoListBean.getPrice() + "聊币");
            } else {
                holder.lockIcon.setVisibility(View.GONE);
                holder.postageText.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on every bind and captures the position passed to this call, so
        // a tap acts on the item that was bound.
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0) {
                    aDefault.onAddClick();
                } else {
                    //1.发送图片到showPhoto中
                    EventBus.getDefault().postSticky(photos.get(position - 1));
                    //2.跳转界面
                    Intent intent = new Intent(context, ShowPhotoActivity.class);
                    // The extras carry the logged-in user's id and stored nickname; the photo
                    // itself travels through the sticky event posted just before.
                    intent.putExtra("userid", UserInfo2.getInstance().getUserId());
                    intent.putExtra("nickname", PrefHelper.getString("login_nickname", ""));
                    context.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_photo_list, parent, false);
        return new PhotoViewHolder(view);
    }

    /**
     * Replaces the whole list and redraws every cell, including the add cell.
     */
    public void updatePhotos(List<PhotolistBean> photoList) {
        photos.clear();
        photos.addAll(photoList);
        notifyDataSetChanged();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoImage;
        private TextView postageText;
        private ImageView lockIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.iv_photo);
            postageText = itemView.findViewById(R.id.tv_postage);
            lockIcon = itemView.findViewById(R.id.iv_lock);
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.aDefault = listener;
    }
}
