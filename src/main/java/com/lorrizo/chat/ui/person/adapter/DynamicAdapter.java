/*
 * Turns a list of feed posts into RecyclerView rows of three kinds: posts with pictures, posts
 * with a video, and a blank fallback row. getItemViewType picks the kind from each post's data,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills its views and wires
 * every tap to a DynamicActionListener set by the host screen. Whether the list belongs to the
 * signed-in user is fixed in the constructor and decides which buttons show and whether paid posts
 * are masked. The host calls replaceData to swap the list after it has handled an action.
 */
package com.lorrizo.chat.ui.person.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.dynamic.VideoPlayerActivity;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.ImageUtils;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.MoreDialog;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.lorrizo.chat.wdiget.ExpandableTextView;
import com.lorrizo.chat.wdiget.NineGridView.ImageInfo;
import com.lorrizo.chat.wdiget.NineGridView.NineGridView;
import com.lorrizo.chat.wdiget.NineGridView.preview.NineGridViewClickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder and must
 * check the holder class with instanceof before casting.
 */
public class DynamicAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list; the constructor and replaceData copy entries into it, so later
     * changes to the caller's list have no effect until replaceData runs.
     */
    private List<DynamicBeanResponse.DynamicBean> dynamics = new ArrayList<>();
    /**
     * Receives every user action from the rows. Follow, like, share, more-menu and pay-mask taps
     * call it without a null check, so it must be set before rows can be tapped.
     */
    private DynamicActionListener listener;
    private Context context;
    private String userId;
    /**
     * True when the shown profile is the signed-in user's; then rows show delete instead of follow
     * and more, and paid masks are never shown.
     */
    private boolean isOwnProfile = false;
    private FragmentManager fragmentManager;
    /**
     * Written on every bind, so it holds the position bound most recently, which during scrolling
     * is not always the last visible row.
     */
    public int lastPosition = 0;

    /**
     * userId must not be null, because equals is called on it to compare against the signed-in
     * user's id.
     */
    public DynamicAdapter(Context context, List<DynamicBeanResponse.DynamicBean> dynamics, FragmentManager fragmentManager, String userId) {
        this.context = context;
        this.dynamics.addAll(dynamics);
        this.fragmentManager = fragmentManager;
        // The comparison runs once here, so a change of signed-in user later does not update
        // isOwnProfile for this adapter.
        if (userId.equals(UserInfo2.getInstance().getUserId())) {
            isOwnProfile = true;
        }
        this.userId = userId;
    }

    @Override
    public int getItemCount() {
        return dynamics.size();
    }

    /**
     * Returns 1, 2 or 3; onCreateViewHolder relies on these same three numbers to choose a layout.
     */
    @Override
    public int getItemViewType(int position) {
        // Pictures are checked first, so a post with both a non-empty picture list and a video is
        // shown as a picture row. A post with an empty picture list and no video falls through to
        // type 3.
        if (dynamics.get(position).getPicinfo() != null && dynamics.get(position).getPicinfo().size() > 0) {
            return 1;
        } else if (dynamics.get(position).getVideoinfo() != null) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Holders are recycled, so every visible state (visibility, text, layout params, listeners) is
     * set on both branches of each choice; leaving one branch out would let a previous post's
     * state show through.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only records the position; nothing else in this method reads it.
        lastPosition = position;
        // The post and its author are captured as finals so the click listeners created below act
        // on this post even when tapped later.
        final DynamicBeanResponse.DynamicBean dynamic = dynamics.get(position);
        final DynamicBeanResponse.DynamicBean.UserinfoBean userInfo = dynamic.getUserinfo();
        if (holder instanceof PicViewHolder) {

            // On the user's own profile only delete is offered; on another user's profile follow
            // and the more menu are shown and delete is hidden.
            if (isOwnProfile) {
                ((PicViewHolder) holder).followButton.setVisibility(View.GONE);
                ((PicViewHolder) holder).moreImage.setVisibility(View.GONE);
                ((PicViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            } else {
                ((PicViewHolder) holder).followButton.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).moreImage.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).deleteButton.setVisibility(View.GONE);
            }

            // The author's avatar is loaded with Glide, which uses the adapter's context for the
            // request lifecycle.
            Glide.with(context)
                    .load(userInfo.getIcon())
                    .into(((PicViewHolder) holder).avatar);
            ((PicViewHolder) holder).nickname.setText(userInfo.getNickname());

            // All dashes in the formatted date become spaces, so a result such as "05-20" is
            // displayed as "05 20".
            String tempDate = StringUtils.formatDateTime(dynamic.getDatetime());
            tempDate = tempDate.replace("-", " ");
            ((PicViewHolder) holder).time.setText(tempDate);

            // The server sends the follow state as a string, and only "1" counts as followed: the
            // button turns gray with the followed label and is disabled; any other value gives the
            // pink, enabled follow button.
            if (dynamic.getIsfollow().equals("1")) {
                ((PicViewHolder) holder).followButton.setBackground(context.getResources().getDrawable(R.drawable.btn_border_gray));
                ((PicViewHolder) holder).followButton.setText("已关注");
                ((PicViewHolder) holder).followButton.setTextColor(context.getResources().getColor(R.color.driver_line_color));
                ((PicViewHolder) holder).followButton.setEnabled(false);

            } else {
                ((PicViewHolder) holder).followButton.setBackground(context.getResources().getDrawable(R.drawable.btn_border_pink));
                ((PicViewHolder) holder).followButton.setText("关注");
                ((PicViewHolder) holder).followButton.setTextColor(context.getResources().getColor(R.color.woman));
                ((PicViewHolder) holder).followButton.setEnabled(true);
            }

            ((PicViewHolder) holder).expandTextView.setText(dynamic.getTitle());

            // Builds one ImageInfo per picture, pairing the thumbnail URL for the grid with the
            // original URL for the full-size view.
            ArrayList<ImageInfo> pics = new ArrayList<>();
            List<DynamicBeanResponse.DynamicBean.PicinfoBean> picinfo = dynamic.getPicinfo();
            if (picinfo != null && picinfo.size() > 0) {
                for (DynamicBeanResponse.DynamicBean.PicinfoBean pic : picinfo) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(pic.getThumbnail());
                    imageInfo.setBigImageUrl(pic.getOriginal());
                    pics.add(imageInfo);
                }
            }

            // A new click adapter is created on each bind so the grid always shows this post's
            // pictures rather than those of the post the holder showed before.
            NineGridViewClickAdapter mNineGridViewClickAdapter = new NineGridViewClickAdapter(context, pics);
            ((PicViewHolder) holder).nineGridView.setAdapter(mNineGridViewClickAdapter);
            // A tap on any picture reports the action "click" with the author id and post id; the
            // listener is null-checked here.
            mNineGridViewClickAdapter.setOnItemClickListener(new NineGridViewClickAdapter.OnItemClickListener() {
                @Override
                public void click() {
                    if (listener != null) {
                        listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "click");
                    }
                }
            });

            // One picture gets a fixed 260dp square card with a 1.0 ratio; any other count wraps
            // its content. Both branches set the same 20dp side and 10dp bottom margins, and the
            // params are reset every time so a recycled holder does not keep the single-image
            // size.
            if (picinfo != null && picinfo.size() == 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtils.dp2px(260.0f), ImageUtils.dp2px(260.0f));
                params.leftMargin = ImageUtils.dp2px(20.0f);
                params.rightMargin = ImageUtils.dp2px(20.0f);
                params.bottomMargin = ImageUtils.dp2px(10.0f);
                ((PicViewHolder) holder).cardView.setLayoutParams(params);

                //单图大小
                ((PicViewHolder) holder).nineGridView.setSingleImageSize(ImageUtils.dp2px(260.0f));
                //单图比例
                ((PicViewHolder) holder).nineGridView.setSingleImageRatio(1.0f);
            } else {
                // Two or more pictures let the grid size itself, so the card wraps the grid
                // instead of keeping the square size.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = ImageUtils.dp2px(20.0f);
                params.rightMargin = ImageUtils.dp2px(20.0f);
                params.bottomMargin = ImageUtils.dp2px(10.0f);
                ((PicViewHolder) holder).cardView.setLayoutParams(params);
            }

            // Concatenating with an empty string turns the like count into the text the label
            // needs.
            String likeCount = dynamic.getLikes() + "";
            ((PicViewHolder) holder).likeCount.setText(likeCount);

            // A liked post ("1") shows the filled like icon; any other value shows the outline
            // icon.
            if (dynamic.getIslike().equals("1")) {
                ((PicViewHolder) holder).likeIcon.setImageResource(R.drawable.dynamic_icon_fabulous_s);
            } else {
                ((PicViewHolder) holder).likeIcon.setImageResource(R.drawable.dynamic_icon_fabulous);
            }

            ((PicViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonActivity.start(context, userInfo.getUserid());
                }
            });

            ((PicViewHolder) holder).followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends follow when the post's follow flag is not "1" and unfollow otherwise,
                    // using the flag as it was at bind time.
                    if (!dynamic.getIsfollow().equals("1")) {
                        listener.onFollow(userInfo.getUserid());
                    } else {
                        listener.onUnfollow(userInfo.getUserid());
                    }
                }
            });

            ((PicViewHolder) holder).moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is given the current follow flag so it can offer follow or
                    // unfollow; each menu item is forwarded to the matching listener method.
                    final MoreDialog moreDialog = new MoreDialog(context, 1.0f, Gravity.BOTTOM, dynamic.getIsfollow());
                    moreDialog.setFullWidthWrapHeight();
                    moreDialog.getItemClickListener(new MoreDialog.ItemClickListener() {
                        @Override
                        public void onFollow() {
                            listener.onFollow(userInfo.getUserid());
                        }

                        @Override
                        public void onReport() {
                            // The dialog's report item is forwarded to onRemoveFan with the author
                            // id.
                            listener.onRemoveFan(userInfo.getUserid());
                        }

                        @Override
                        public void onUnfollow() {
                            listener.onUnfollow(userInfo.getUserid());
                        }

                        @Override
                        public void onBlacklist() {
                            listener.onBlock(userInfo.getUserid());
                        }

                        @Override
                        public void onShare() {
                            // Sharing first calls onPicShare with the type "pic" and then reports
                            // the action "share" for this post.
                            listener.onPicShare(userInfo.getUserid(), "pic");
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                        }
                    });
                    moreDialog.show();

                }
            });

            // The location row appears only for a non-empty location; it is hidden otherwise so a
            // recycled row does not show an older post's place.
            if (!StringUtils.isEmpty(dynamic.getLocation())) {
                ((PicViewHolder) holder).locationLayout.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).locationText.setText(dynamic.getLocation());
            } else {
                ((PicViewHolder) holder).locationLayout.setVisibility(View.GONE);
            }

            ((PicViewHolder) holder).cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares the author with the user id saved in preferences; for the user's
                    // own post a toast says gifts cannot be sent to oneself, otherwise onSendGift
                    // is called when a listener is set.
                    if (dynamic.getUserinfo().getUserid().equals(PrefHelper.getString("userid"))) {
                        ToastUtils.show(context, "不能给自己送礼");
                    } else {
                        if (listener != null) {
                            listener.onSendGift(dynamic.getUserinfo().getUserid());
                        }
                    }
                }
            });

            ((PicViewHolder) holder).likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends "unlike" for a liked post and "like" otherwise, together with the bind
                    // position so the host can update that row.
                    if (dynamic.getIslike().equals("1")) {
                        listener.onLike(userInfo.getUserid(), dynamic.getId(), "unlike", position);
                    } else {
                        listener.onLike(userInfo.getUserid(), dynamic.getId(), "like", position);
                    }
                }
            });

            ((PicViewHolder) holder).shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPicShare(userInfo.getUserid(), "pic");
                    listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                }
            });

            // The mask is hidden for the user's own profile, for a rate of "0", or when the local
            // database already has a record keyed "Dynamic" plus the post id; otherwise the paid
            // mask covers the pictures.
            if (isOwnProfile || dynamic.getRates().equals("0") || dynamic.getRates().equals("0") || AppDatabase.getInstance().hasRecord("Dynamic" + dynamic.getId())) {
                ((PicViewHolder) holder).maskLayout.setVisibility(View.GONE);
            } else {
                // picinfo cannot be null here because a PicViewHolder is only bound for view type
                // 1, which needs a non-empty list. The mask height follows the picture count: 1
                // gives 260dp square, 2–3 give 140dp, 4–6 give 280dp, and 7 or more give 420dp;
                // for example 5 pictures give a full-width, 280dp mask.
                if (picinfo.size() == 1) {
                    ((PicViewHolder) holder).maskLayout.setLayoutParams(new FrameLayout.LayoutParams(ImageUtils.dp2px(260.0f), ImageUtils.dp2px(260.0f)));
                } else if (picinfo.size() < 4) {
                    ((PicViewHolder) holder).maskLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ImageUtils.dp2px(140.0f)));

                } else if (picinfo.size() < 7) {
                    ((PicViewHolder) holder).maskLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ImageUtils.dp2px(280.0f)));
                } else {
                    ((PicViewHolder) holder).maskLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ImageUtils.dp2px(420.0f)));
                }
                ((PicViewHolder) holder).maskLayout.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).postageText.setVisibility(View.VISIBLE);
                ((PicViewHolder) holder).postageText.setText("查看需要消耗" + dynamic.getRates() + "聊币");
                ((PicViewHolder) holder).maskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the mask asks the host to charge for viewing, passing the post,
                        // the literal "9" as videoType, and the bind position.
                        listener.onPayView(dynamic, "9", position);
                    }
                });
            }

            ((PicViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDelete(dynamic);
                    }
                }
            });
        } else if (holder instanceof VideoViewHolder) {

            // The video row repeats the picture row's visibility rules: own profile shows delete
            // only, other profiles show follow and more.
            if (isOwnProfile) {
                ((VideoViewHolder) holder).followButton.setVisibility(View.GONE);
                ((VideoViewHolder) holder).moreImage.setVisibility(View.GONE);
                ((VideoViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            } else {
                ((VideoViewHolder) holder).followButton.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).moreImage.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).deleteButton.setVisibility(View.GONE);
            }

            Glide.with(context)
                    .load(userInfo.getIcon())
                    .into(((VideoViewHolder) holder).avatar);
            ((VideoViewHolder) holder).nickname.setText(userInfo.getNickname());

            String tempDate = StringUtils.formatDateTime(dynamic.getDatetime());
            tempDate = tempDate.replace("-", " ");
            ((VideoViewHolder) holder).time.setText(tempDate);

            // Same follow-state rule as the picture row, but both states use the text_h1 color
            // instead of the gray and pink text colors.
            if (dynamic.getIsfollow().equals("1")) {
                ((VideoViewHolder) holder).followButton.setBackground(context.getResources().getDrawable(R.drawable.btn_border_gray));
                ((VideoViewHolder) holder).followButton.setText("已关注");
                ((VideoViewHolder) holder).followButton.setTextColor(context.getResources().getColor(R.color.text_h1));
                ((VideoViewHolder) holder).followButton.setEnabled(false);

            } else {
                ((VideoViewHolder) holder).followButton.setBackground(context.getResources().getDrawable(R.drawable.btn_border_pink));
                ((VideoViewHolder) holder).followButton.setText("关注");
                ((VideoViewHolder) holder).followButton.setTextColor(context.getResources().getColor(R.color.text_h1));
                ((VideoViewHolder) holder).followButton.setEnabled(true);
            }

            ((VideoViewHolder) holder).expandTextView.setText(dynamic.getTitle());

            // With view type 2 videoinfo is non-null, so the cover is normally shown; the null
            // branch still hides the cover view.
            if (dynamic.getVideoinfo() == null) {
                ((VideoViewHolder) holder).videoCover.setVisibility(View.GONE);
            } else {
                ((VideoViewHolder) holder).videoCover.setVisibility(View.VISIBLE);
                // The cover thumbnail is loaded through the shared ImageLoader with the
                // application's avatar display options rather than through Glide.
                ImageLoader.getInstance().displayImage(dynamic.getVideoinfo().getThumbnail() + "", ((VideoViewHolder) holder).videoCover, MyApplication.getAvatarDisplayOptions());
            }

            String likeCount = dynamic.getLikes() + "";
            ((VideoViewHolder) holder).likeCount.setText(likeCount);

            if (dynamic.getIslike().equals("1")) {
                ((VideoViewHolder) holder).likeIcon.setImageResource(R.drawable.dynamic_icon_fabulous_s);
            } else {
                ((VideoViewHolder) holder).likeIcon.setImageResource(R.drawable.dynamic_icon_fabulous);
            }

            ((VideoViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonActivity.start(context, userInfo.getUserid());
                }
            });

            ((VideoViewHolder) holder).followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!dynamic.getIsfollow().equals("1")) {
                        listener.onFollow(userInfo.getUserid());
                    } else {
                        listener.onUnfollow(userInfo.getUserid());
                    }
                }
            });

            ((VideoViewHolder) holder).moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final MoreDialog moreDialog = new MoreDialog(context, 1.0f, Gravity.BOTTOM, dynamic.getIsfollow());
                    moreDialog.setFullWidthWrapHeight();
                    moreDialog.getItemClickListener(new MoreDialog.ItemClickListener() {
                        @Override
                        public void onFollow() {
                            listener.onFollow(userInfo.getUserid());
                        }

                        @Override
                        public void onReport() {
                            listener.onRemoveFan(userInfo.getUserid());
                        }

                        @Override
                        public void onUnfollow() {
                            listener.onUnfollow(userInfo.getUserid());
                        }

                        @Override
                        public void onBlacklist() {
                            listener.onBlock(userInfo.getUserid());
                        }

                        @Override
                        public void onShare() {
                            listener.onPicShare(userInfo.getUserid(), "pic");
                            listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                        }
                    });
                    moreDialog.show();
                }
            });

            if (!StringUtils.isEmpty(dynamic.getLocation())) {
                ((VideoViewHolder) holder).locationLayout.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).locationText.setText(dynamic.getLocation());
            } else {
                ((VideoViewHolder) holder).locationLayout.setVisibility(View.GONE);
            }

            ((VideoViewHolder) holder).cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dynamic.getUserinfo().getUserid().equals(PrefHelper.getString("userid"))) {
                        ToastUtils.show(context, "不能给自己送礼");
                    } else {
                        if (listener != null) {
                            listener.onSendGift(dynamic.getUserinfo().getUserid());
                        }
                    }
                }
            });

            ((VideoViewHolder) holder).likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dynamic.getIslike().equals("1")) {
                        listener.onLike(userInfo.getUserid(), dynamic.getId(), "unlike", position);
                    } else {
                        listener.onLike(userInfo.getUserid(), dynamic.getId(), "like", position);
                    }
                }
            });

            ((VideoViewHolder) holder).shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPicShare(userInfo.getUserid(), "pic");
                    listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                }
            });

            // The same three conditions as the picture row hide the mask; unlike that row, the
            // mask keeps its layout size from the video layout.
            if (isOwnProfile || dynamic.getRates().equals("0") || AppDatabase.getInstance().hasRecord("Dynamic" + dynamic.getId())) {
                ((VideoViewHolder) holder).maskLayout.setVisibility(View.GONE);
            } else {
                ((VideoViewHolder) holder).maskLayout.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).postageText.setVisibility(View.VISIBLE);
                ((VideoViewHolder) holder).postageText.setText("查看需要消耗" + dynamic.getRates() + "聊币");
                ((VideoViewHolder) holder).maskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The video mask passes the literal "10" as videoType, where the picture
                        // mask passes "9".
                        listener.onPayView(dynamic, "10", position);
                    }
                });
            }

            ((VideoViewHolder) holder).videoCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A cover tap first reports "click" when a listener is set, then opens the
                    // player with the original video URL whenever video info is present, with or
                    // without a listener.
                    if (listener != null) {
                        listener.onDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "click");
                    }
                    if (dynamic.getVideoinfo() != null) {
                        VideoPlayerActivity.start(context, dynamic.getVideoinfo().getOriginal());
                    }
                }
            });

            ((VideoViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDelete(dynamic);
                    }
                }
            });
        }

    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches item views itself and would
     * fail on a view that already has a parent.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        // The numbers match getItemViewType: 1 picture layout, 2 video layout, anything else the
        // fallback layout.
        if (1 == viewType) {
            View binding = inflater.inflate(R.layout.item_dynamic_pic, parent, false);
            holder = new PicViewHolder(binding);
        } else if (2 == viewType) {
            View binding = inflater.inflate(R.layout.item_dynamic_voide, parent, false);
            holder = new VideoViewHolder(binding);
        } else {
            // The fallback holder has no bound views, so onBindViewHolder changes nothing for type
            // 3 rows.
            View binding = inflater.inflate(R.layout.item_error, parent, false);
            holder = new ErrorViewHolder(binding);
        }
        return holder;
    }

    /**
     * Replaces any earlier listener; rows already bound read the field at tap time and so use the
     * new one.
     */
    public void setOnItemClickListener(DynamicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the adapter's own list, then notifyDataSetChanged rebinds every row,
     * which also rebuilds follow, like and mask state from the new data.
     */
    public void replaceData(List<DynamicBeanResponse.DynamicBean> dynamics) {
        this.dynamics.clear();
        this.dynamics.addAll(dynamics);
        notifyDataSetChanged();
    }

    /**
     * Callbacks the host implements; the adapter only reports taps and never changes its data
     * itself, so the host must call replaceData to show the result.
     */
    public interface DynamicActionListener {
        void onSendGift(String userId);

        void onFollow(String userId);

        void onUnfollow(String userId);

        /**
         * Called from a paid mask tap with the post, a videoType string of "9" for picture rows or
         * "10" for video rows, and the bind position.
         */
        void onPayView(DynamicBeanResponse.DynamicBean dynamic, String videoType, int position);

        void onBlock(String userId);

        /**
         * Reached from the more dialog's report item.
         */
        void onRemoveFan(String userId);

        void onPicShare(String userId, String type);

        /**
         * type is "like" or "unlike", chosen from the post's like flag at bind time; position is
         * the adapter position at bind time.
         */
        void onLike(String userId, String dynamicId, String type, int position);

        /**
         * action is "click" for picture or cover taps and "share" for either share path.
         */
        void onDynamicAction(String userId, String dynamicId, String action);

        void onDelete(DynamicBeanResponse.DynamicBean dynamic);

    }

    /**
     * Holds the video row's views, looked up once when the layout is inflated so binding does not
     * search the view tree again.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private ExpandableTextView expandTextView;
        private TextView expandableText;
        private ImageButton expandCollapse;

        private CircleImageView avatar;
        private ImageView moreImage;
        private TextView nickname;
        private TextView time;
        private TextView deleteButton;
        private TextView followButton;
        private ImageView videoCover;
        private ImageView likeIcon;
        private TextView likeCount;
        private ImageView shareIcon;
        private ImageView cardImage;
        private RelativeLayout maskLayout;
        private TextView postageText;
        private LinearLayout locationLayout;
        private TextView locationText;

        /**
         * Uses the same view ids as the picture holder for the shared header, text, action bar,
         * mask and location views; R.id.video is the cover image specific to this layout.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_header);
            nickname = itemView.findViewById(R.id.tv_nickname);
            time = itemView.findViewById(R.id.tv_time);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            followButton = itemView.findViewById(R.id.tv_follow);

            moreImage = itemView.findViewById(R.id.iv_more);

            expandTextView = itemView.findViewById(R.id.expand_text_view);
            expandableText = itemView.findViewById(R.id.expandable_text);
            expandCollapse = itemView.findViewById(R.id.expand_collapse);

            videoCover = itemView.findViewById(R.id.video);

            cardImage = itemView.findViewById(R.id.iv_card);
            likeIcon = itemView.findViewById(R.id.iv_fabulous);
            likeCount = itemView.findViewById(R.id.tv_fabulous);
            shareIcon = itemView.findViewById(R.id.iv_share);
            maskLayout = itemView.findViewById(R.id.rl_mask);
            postageText = itemView.findViewById(R.id.tv_postage);

            locationLayout = itemView.findViewById(R.id.ll_location);
            locationText = itemView.findViewById(R.id.tv_location);

        }
    }

    /**
     * Holds the picture row's views; adds the card and the picture grid to the fields the video
     * row also has.
     */
    public class PicViewHolder extends RecyclerView.ViewHolder {

        private ExpandableTextView expandTextView;
        private TextView expandableText;
        private ImageButton expandCollapse;
        private CardView cardView;
        private CircleImageView avatar;
        private ImageView moreImage;
        private TextView nickname;
        private TextView time;
        private TextView deleteButton;
        private TextView followButton;
        private RelativeLayout maskLayout;
        private NineGridView nineGridView;
        private ImageView likeIcon;
        private TextView likeCount;
        private ImageView shareIcon;
        private ImageView cardImage;
        private TextView postageText;
        private LinearLayout locationLayout;
        private TextView locationText;

        /**
         * R.id.cardview and R.id.nineGrid must exist in item_dynamic_pic, since onBindViewHolder
         * sets layout params and an adapter on them without null checks.
         */
        public PicViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_header);
            nickname = itemView.findViewById(R.id.tv_nickname);
            time = itemView.findViewById(R.id.tv_time);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            followButton = itemView.findViewById(R.id.tv_follow);
            moreImage = itemView.findViewById(R.id.iv_more);

            expandTextView = itemView.findViewById(R.id.expand_text_view);
            expandableText = itemView.findViewById(R.id.expandable_text);
            expandCollapse = itemView.findViewById(R.id.expand_collapse);

            cardView = itemView.findViewById(R.id.cardview);
            nineGridView = itemView.findViewById(R.id.nineGrid);
            cardImage = itemView.findViewById(R.id.iv_card);
            likeIcon = itemView.findViewById(R.id.iv_fabulous);
            likeCount = itemView.findViewById(R.id.tv_fabulous);
            shareIcon = itemView.findViewById(R.id.iv_share);
            maskLayout = itemView.findViewById(R.id.rl_mask);
            postageText = itemView.findViewById(R.id.tv_postage);

            locationLayout = itemView.findViewById(R.id.ll_location);
            locationText = itemView.findViewById(R.id.tv_location);
        }
    }


    /**
     * Wraps the item_error view used for view type 3; it has no fields because nothing is bound to
     * it.
     */
    public class ErrorViewHolder extends RecyclerView.ViewHolder {
        public ErrorViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
