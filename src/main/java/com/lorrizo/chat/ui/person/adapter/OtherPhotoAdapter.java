/*
 * Lays out another user's photos as one list that mixes date header rows and photo rows, where
 * each PhotoBean's isTitle flag picks the row kind. getItemViewType maps that flag to 1 or 2,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either the date or
 * the photo cell. Private photos are blurred and show a price label. A click on a locked photo
 * hands a copied PhotolistBean to the listener. Any other click posts that copy as a sticky
 * EventBus event and opens ShowPhotoActivity. The constructor copies the caller's list, and
 * updatePhotos replaces it as a whole.
 */
package com.lorrizo.chat.ui.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.PhotoBean;
import com.lorrizo.chat.data.response.PhotoResponse.PhotolistBean;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.person.ShowPhotoActivity;

import org.greenrobot.eventbus.EventBus;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class OtherPhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnOtherPhotoClickListener listener;
    /**
     * The adapter's own copy of the entries, filled in the constructor and refilled by
     * updatePhotos.
     */
    private List<PhotoBean> photos = new ArrayList<>();
    /**
     * One options object serves every photo row. Its placeholder is set once here, and its
     * transformation is set again on each bind just before that row's load.
     */
    private final RequestOptions requestOptions;
    private String userId;
    private String nickname;

    public OtherPhotoAdapter(Context context, List<PhotoBean> photos, String userId, String nickname) {
        this.context = context;
        this.photos.addAll(photos);
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        this.userId = userId;
        this.nickname = nickname;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Title entries get type 1 and all others get type 2; onCreateViewHolder relies on exactly
     * these values.
     */
    @Override
    public int getItemViewType(int position) {
        if (photos.get(position).isTitle()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoBean bean = photos.get(position);
        if (holder instanceof TitleViewHolder) {
            // Expects a dash-separated date with at least three parts. The first part fills the
            // year view, and the second and third are rejoined with a dash for the date view.
            // Fewer parts throw ArrayIndexOutOfBoundsException.
            String[] dates = bean.getDatetime().split("-");
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.yearText.setText(dates[0]);
            titleViewHolder.dateText.setText(dates[1] + "-" + dates[2]);

        } else if (holder instanceof PhotoViewHolder) {
            // A private value of "1" blurs the thumbnail at radius 25, rounds its corners and
            // shows the lock and price. Any other value only rounds the corners. Both branches set
            // visibility because holders are recycled between locked and open photos.
            if (bean.getPrivate().equals("1")) {
                ((PhotoViewHolder) holder).postageText.setText("查看需要消耗" + bean.getPrice() + "聊币");
                ((PhotoViewHolder) holder).postageText.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).lockIcon.setVisibility(View.VISIBLE);
                MultiTransformation bitmapTransform = new MultiTransformation<>(new BlurTransformation(25),
                        new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
                requestOptions.transform(bitmapTransform);
            } else {
                ((PhotoViewHolder) holder).postageText.setVisibility(View.GONE);
                ((PhotoViewHolder) holder).lockIcon.setVisibility(View.GONE);
                requestOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
            }

            // The cell loads only the small image; the large URL is used only when the photo is
            // clicked.
            RequestBuilder<Drawable> request = Glide.with(context)
                    .load(bean.getSmall())
                    .apply(requestOptions);
            request.into(((PhotoViewHolder) holder).photoView);
            ((PhotoViewHolder) holder).photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A photo counts as locked only when its private value is not "0", no true
                    // flag is stored under its picture id, and its price is not "0". Locked clicks
                    // go to the listener with the fixed string "9", so setOnItemClickListener must
                    // have been called first.
                    if (!bean.getPrivate().equals("0") && !PrefHelper.getBoolean(bean.getPicid(), false) && !bean.getPrice().equals("0")) {
                        // The fields are copied into a PhotolistBean because both the listener and
                        // the viewer path take that type.
                        PhotolistBean b = new PhotolistBean();
                        b.setSmall(bean.getSmall());
                        b.setPrice(bean.getPrice());
                        b.setDatetime(bean.getDatetime());
                        b.setGift(bean.getGift());
                        b.setIslike(bean.isIslike());
                        b.setLarge(bean.getLarge());
                        b.setPicid(bean.getPicid());
                        b.setLike(bean.getLike());
                        b.setPrivate(bean.getPrivate());
                        listener.onPhotoClick(userId, b, "9");
                    } else {
                        PhotolistBean b = new PhotolistBean();
                        b.setSmall(bean.getSmall());
                        b.setPrice(bean.getPrice());
                        b.setDatetime(bean.getDatetime());
                        b.setGift(bean.getGift());
                        b.setIslike(bean.isIslike());
                        b.setLarge(bean.getLarge());
                        b.setPicid(bean.getPicid());
                        b.setLike(bean.getLike());
                        b.setPrivate(bean.getPrivate());
                        // Posted as sticky before the activity starts, so the event is still held
                        // when ShowPhotoActivity comes up and registers.
                        EventBus.getDefault().postSticky(b);
                        Intent intent = new Intent(context, ShowPhotoActivity.class);
                        intent.putExtra("userid", userId);
                        intent.putExtra("nickname", nickname);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        // Type 1 is the title row from getItemViewType; any other type gets a photo cell.
        if (1 == viewType) {
            View view = inflater.inflate(R.layout.item_other_photo_title, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_other_photo_list, parent, false);
            viewHolder = new PhotoViewHolder(view);
        }
        return viewHolder;
    }

    public void setOnItemClickListener(OnOtherPhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the entire list and redraws every row, so callers must pass the full list rather
     * than a page to append.
     */
    public void updatePhotos(List<PhotoBean> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public interface OnOtherPhotoClickListener {
        /**
         * The last argument receives a fixed string; this adapter always passes "9".
         */
        void onPhotoClick(String userId, PhotolistBean photo, String position);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private TextView postageText;
        private ImageView lockIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            postageText = (TextView) itemView.findViewById(R.id.tv_postage);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView yearText;
        private TextView dateText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            yearText = (TextView) itemView.findViewById(R.id.tv_year);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

}
