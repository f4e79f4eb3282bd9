/*
 * Shows a user's posts as thumbnail cells, each built from the post's first picture or, failing
 * that, from its video thumbnail. When the given user id equals the id held by UserInfo2, an extra
 * cell at position 0 opens DynamicPublishActivity and all posts shift down by one. Otherwise each
 * post may be paid: it is shown blurred with its rate until AppDatabase holds a record for it.
 * Clicking an open post previews its pictures or plays its video, while clicking a locked post
 * goes to the listener. The constructor copies the post list, and updateDynamics replaces it as a
 * whole.
 */
package com.lorrizo.chat.ui.person.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.DynamicBeanResponse.DynamicBean;
import com.lorrizo.chat.data.response.DynamicBeanResponse.DynamicBean.PicinfoBean;
import com.lorrizo.chat.data.response.DynamicBeanResponse.VideoinfoBean;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.dynamic.DynamicPublishActivity;
import com.lorrizo.chat.ui.dynamic.VideoPlayerActivity;
import com.lorrizo.chat.wdiget.NineGridView.ImageInfo;
import com.lorrizo.chat.wdiget.NineGridView.preview.ImagePreviewActivity;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class PersonDynamicAdapter extends RecyclerView.Adapter<PersonDynamicAdapter.DynamicViewHolder> {
    private Context context;
    private List<DynamicBean> dynamics = new ArrayList<>();
    /**
     * Shared by all cells. The placeholder is set once in the constructor, and the transformation
     * is set again before each load in onBindViewHolder.
     */
    RequestOptions requestOptions;
    /**
     * Fixed at construction. When true, a leading publish cell is added and binding follows the
     * owner path.
     */
    private boolean isSelf = false;
    private OnDynamicClickListener listener;
    private String userId;

    public PersonDynamicAdapter(Context context, List<DynamicBean> dynamics, String userid) {
        this.context = context;
        this.dynamics.addAll(dynamics);
        // userid must not be null, since equals is called on it.
        if (userid.equals(UserInfo2.getInstance().getUserId())) {
            isSelf = true;
        }
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        userId = userid;
    }

    @Override
    public int getItemCount() {
        // The owner view adds one cell for the publish entry, so 4 posts give 5 cells.
        return isSelf ? dynamics.size() + 1 : dynamics.size();
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_person_dynamic, parent, false);
        return new DynamicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicViewHolder holder, int position) {

        if (isSelf) {
            if (position == 0) {
                // Cancels any pending Glide load into this recycled view, so a late thumbnail
                // cannot replace the publish icon.
                Glide.with(context).clear(holder.picView);
                holder.picView.setImageResource(R.drawable.data_icon_dynamic);
                holder.videoIcon.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                // Position 0 is the publish cell, so the list index is position minus one; for
                // example, position 3 shows dynamics.get(2).
                DynamicBean bean = dynamics.get(position - 1);
                if (bean != null) {
                    requestOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
                    List<PicinfoBean> picinfo = dynamics.get(position - 1).getPicinfo();
                    VideoinfoBean videoinfo = dynamics.get(position - 1).getVideoinfo();
                    // Pictures take precedence over video. A post with neither gets an empty cell,
                    // with its load cleared.
                    if (picinfo != null && picinfo.size() > 0) {
                        holder.videoIcon.setVisibility(View.GONE);
                        Glide.with(context)
                                .load(picinfo.get(0).getThumbnail())
                                .apply(requestOptions).into(holder.picView);
                    } else if (videoinfo != null) {
                        holder.videoIcon.setVisibility(View.VISIBLE);
                        if (videoinfo.getThumbnail() != null) {
                            Glide.with(context)
                                    .load(videoinfo.getThumbnail())
                                    .apply(requestOptions)
                                    .into(holder.picView);
                        } else {
                            // A video with no thumbnail falls back to the default drawable, loaded
                            // through the same options so its corners are still rounded.
                            Glide.with(context)
                                            .load(R.drawable.user_default)
                                            .apply(requestOptions)
                                            .into(holder.picView);
                        }
                    } else {
                        holder.videoIcon.setVisibility(View.GONE);
                        Glide.with(context).clear(holder.picView);
                        holder.picView.setImageDrawable(null);
                    }

                    /**私密图片**/
                    if (bean.getRates().equals("0")) {
                        holder.lockIcon.setVisibility(View.GONE);
                    } else {
                        holder.lockIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. Position 0 opens the publish screen
                    // with type "pic".
                    if (position == 0) {
                        Intent intent = new Intent(context, DynamicPublishActivity.class);
                        intent.putExtra("type", "pic");
                        context.startActivity(intent);
                    } else {
                        List<PicinfoBean> picinfo = dynamics.get(position - 1).getPicinfo();
                        VideoinfoBean videoinfo = dynamics.get(position - 1).getVideoinfo();
                        if (picinfo != null && picinfo.size() > 0) {
                            // Opens the preview at the first picture. A post with neither pictures
                            // nor video does nothing when clicked.
                            openImagePreview(context, picinfo, 0);
                        } else if (videoinfo != null) {
                            VideoPlayerActivity.start(context, videoinfo.getOriginal());
                        }
                    }
                }
            });
        } else {
            DynamicBean bean = dynamics.get(position);
            if (bean != null) {
                // A post is open when its rates value is "0" or AppDatabase has a record keyed
                // "Dynamic" plus its id. Open posts only get rounded corners. Other posts get a
                // radius 25 blur with rounded corners and a rate label.
                if (bean.getRates().equals("0") || AppDatabase.getInstance().hasRecord("Dynamic" + bean.getId())) {
                    holder.postageText.setVisibility(View.GONE);
                    holder.lockIcon.setVisibility(View.GONE);
                    requestOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
                } else {
                    holder.postageText.setVisibility(View.VISIBLE);
                    holder.postageText.setText("查看需要消耗" + bean.getRates() + "聊币");
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    MultiTransformation bitmapTransform = new MultiTransformation<>(new BlurTransformation(25),
                            new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
                    requestOptions.transform(bitmapTransform);
                }
                List<PicinfoBean> picInfos = dynamics.get(position).getPicinfo();
                VideoinfoBean videoInfo = dynamics.get(position).getVideoinfo();

                if (picInfos != null && picInfos.size() > 0) {
                    holder.videoIcon.setVisibility(View.GONE);
                    Glide.with(context)
                            .load(picInfos.get(0).getThumbnail())
                            .apply(requestOptions).into(holder.picView);
                } else if (videoInfo != null) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    if (videoInfo.getThumbnail() != null) {
                        Glide.with(context)
                                .load(videoInfo.getThumbnail())
                                .apply(requestOptions)
                                .into(holder.picView);
                    } else {
                        Glide.with(context)
                                .load(R.drawable.user_default)
                                .apply(requestOptions)
                                .into(holder.picView);
                    }
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                    Glide.with(context).clear(holder.picView);
                    holder.picView.setImageDrawable(null);
                }

                holder.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the open test at click time, so a record added after binding
                        // opens the content directly. Locked posts go to the listener with "9" for
                        // picture posts and "10" otherwise, which requires setOnItemClickListener
                        // to have been called.
                        if (!AppDatabase.getInstance().hasRecord("Dynamic" + bean.getId()) && !bean.getRates().equals("0")) {
                            if (picInfos != null && picInfos.size() > 0) {
                                listener.onDynamicClick(bean, position, "9");
                            } else {
                                listener.onDynamicClick(bean, position, "10");
                            }
                        } else {
                            if (picInfos != null && picInfos.size() > 0) {
                                openImagePreview(context, picInfos, 0);
                            } else if (bean.getVideoinfo() != null) {
                                VideoPlayerActivity.start(context, bean.getVideoinfo().getOriginal());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds one ImageInfo per picture, holding its thumbnail and original URLs, and sends them as
     * a serializable list with the start index. A null list sends an empty list.
     */
    private void openImagePreview(Context context, List<PicinfoBean> picinfo, int position) {
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        if (picinfo != null) {
            for (PicinfoBean bean : picinfo) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(bean.getThumbnail());
                info.setBigImageUrl(bean.getOriginal());
                imageInfo.add(info);
            }
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", imageInfo);
        bundle.putInt("CURRENT_ITEM", position);
        intent.putExtras(bundle);
        // The context must be an Activity, because the next line casts it to replace the
        // transition with no animation.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Replaces all posts. In the owner view the publish cell stays at position 0.
     */
    public void updateDynamics(List<DynamicBean> dynamics) {
        this.dynamics.clear();
        this.dynamics.addAll(dynamics);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnDynamicClickListener listener) {
        this.listener = listener;
    }

    public interface OnDynamicClickListener {
        void onDynamicClick(DynamicBean bean, int position, String type);
    }

    /**
     * Holds the cell's views; postageText is only set in the non-owner path.
     */
    public class DynamicViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView postageText;
        private ImageView videoIcon;
        private ImageView lockIcon;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_photo);
            postageText = (TextView) itemView.findViewById(R.id.tv_postage);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
        }
    }

}
