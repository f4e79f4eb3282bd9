/*
 * Shows a user's photo album, reusing the cell layout of the posts grid. For the user's own album,
 * where userId matches UserInfo2's id, a leading cell opens MyPhotoActivity and photos shift down
 * by one; each photo click posts the photo as a sticky event and opens ShowPhotoActivity. For
 * other users, a photo that is private, priced and has no stored flag is blurred with a price
 * label, and clicks on it go to the listener. The constructor copies the list, and updatePhotos
 * replaces it.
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
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.PhotoResponse.PhotolistBean;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.MyPhotoActivity;
import com.lorrizo.chat.ui.person.ShowPhotoActivity;

import org.greenrobot.eventbus.EventBus;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class PersonPhotoAdapter extends RecyclerView.Adapter<PersonPhotoAdapter.PersonPhotoViewHolder> {
    private Context context;
    private List<PhotolistBean> photos = new ArrayList<>();
    private OnPersonPhotoClickListener listener;
    /**
     * Reused by every cell. The placeholder is set once, and the transformation is set before each
     * load.
     */
    RequestOptions requestOptions;
    private boolean isSelf = false;
    private String userId;
    private String nickname;

    public PersonPhotoAdapter(Context context, List<PhotolistBean> photos, String userId, String nickname) {
        this.context = context;
        this.photos.addAll(photos);
        this.userId = userId;
        this.nickname = nickname;
        // userId must not be null, since equals is called on it.
        if (userId.equals(UserInfo2.getInstance().getUserId())) {
            isSelf = true;
        }
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);

    }

    @Override
    public int getItemCount() {
        // For example, 6 photos give 7 cells in the owner view.
        return isSelf ? photos.size() + 1 : photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PersonPhotoViewHolder holder, int position) {
        if (isSelf) {
            if (position == 0) {
                // Cancels any pending load, so a recycled cell cannot show a late photo over the
                // add icon.
                Glide.with(context).clear(holder.picView);
                holder.picView.setImageResource(R.drawable.data_icon_img);
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                // Position 0 is the add cell, so position 3 shows photos.get(2).
                PhotolistBean bean = photos.get(position - 1);
                if (bean != null) {
                    requestOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
                    Glide.with(context)
                            .load(bean.getSmall())
                            .apply(requestOptions).into(holder.picView);
                    /**私密图片**/
                    if (bean.getPrivate().equals("0")) {
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.lockIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        Intent intent = new Intent(context, MyPhotoActivity.class);
                        context.startActivity(intent);
                    } else {
                        PhotolistBean bean = photos.get(position - 1);
                        // Posted as sticky so ShowPhotoActivity can still receive it after it
                        // starts and registers. The user id and nickname travel as intent extras.
                        EventBus.getDefault().postSticky(bean);
                        Intent intent = new Intent(context, ShowPhotoActivity.class);
                        intent.putExtra("userid", userId);
                        intent.putExtra("nickname", nickname);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            PhotolistBean bean = photos.get(position);
            if (bean != null) {
                // A photo is open when its private value is "0", a true flag is stored under its
                // picture id, or its price is "0". Open photos get rounded corners only. Other
                // photos get a radius 25 blur, rounded corners, a price label and the lock.
                if (bean.getPrivate().equals("0") || PrefHelper.getBoolean(bean.getPicid(), false) || bean.getPrice().equals("0")) {
                    holder.postageText.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                    requestOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
                } else {
                    holder.postageText.setText("查看需要消耗" + bean.getPrice() + "聊币");
                    holder.postageText.setVisibility(View.VISIBLE);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    MultiTransformation bitmapTransform = new MultiTransformation<>(new BlurTransformation(25),
                            new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
                    requestOptions.transform(bitmapTransform);
                }

                Glide.with(context)
                        .load(bean.getSmall())
                        .apply(requestOptions).into(holder.picView);
                holder.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the open test at click time, so a flag stored after binding lets
                        // the click open the viewer even if the cell was drawn locked.
                        if (bean.getPrivate().equals("0") || PrefHelper.getBoolean(bean.getPicid(), false) || bean.getPrice().equals("0")) {
                            EventBus.getDefault().postSticky(bean);
                            Intent intent = new Intent(context, ShowPhotoActivity.class);
                            intent.putExtra("userid", userId);
                            intent.putExtra("nickname", nickname);
                            context.startActivity(intent);
                        } else {
                            // Locked photos go to the listener with type "9", so
                            // setOnItemClickListener must have been called first.
                            listener.onPhotoClick(bean, position, "9");
                        }
                    }
                });
            }
        }

    }


    @Override
    public PersonPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the same cell layout as the posts grid, so the holder finds the same four
        // views.
        View view = LayoutInflater.from(context).inflate(R.layout.item_person_dynamic, parent, false);
        return new PersonPhotoViewHolder(view);
    }

    public class PersonPhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView postageText;
        private ImageView videoIcon;
        private ImageView lockIcon;

        public PersonPhotoViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_photo);
            postageText = (TextView) itemView.findViewById(R.id.tv_postage);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
        }
    }

    /**
     * Replaces all photos and redraws every cell. In the owner view the add cell stays at position
     * 0.
     */
    public void updatePhotos(List<PhotolistBean> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnPersonPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPersonPhotoClickListener {
        void onPhotoClick(PhotolistBean bean, int index, String type);
    }
}
