/*
 * Binds a RecyclerView feed of posts and picks one of three row layouts per item: picture posts in
 * a nine-grid, video posts with a thumbnail, and an empty error row for posts with neither.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills that holder from the item and wires its click handlers. Most handlers
 * pass user ids, post ids and action strings to the DynamicActionListener set through
 * setOnItemClickListener. The avatar opens the profile activity directly, and the video thumbnail
 * also starts the player itself. The adapter owns its item list, and only the constructor and
 * replaceItems change it.
 */
package com.lorrizo.chat.ui.dynamic.adapter;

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
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder receives the base ViewHolder type and
 * tells the two bound layouts apart with instanceof checks.
 */
public class DynamicFeedAdapter extends RecyclerView.Adapter {

    /**
     * This list belongs to the adapter. The constructor and replaceItems copy elements in with
     * addAll, so later changes to a caller's list do not reach the adapter until replaceItems is
     * called again.
     */
    private List<DynamicBeanResponse.DynamicBean> items = new ArrayList<>();

    private Context context;
    /**
     * Read from preferences once, in the constructor. Each bind compares the post's author id
     * against it to hide the follow and more buttons and to skip the paywall mask on the user's
     * own posts.
     */
    private String currentUserId;

    /**
     * Overwritten with every position bound, so it holds whichever row RecyclerView bound last,
     * which is not necessarily the row the user is looking at.
     */
    public int currentPosition = 0;
    /**
     * Receives the feed actions. It is null until setOnItemClickListener runs.
     */
    private DynamicActionListener listener;
    FragmentManager fragmentManager;


    @Override
    public int getItemCount() {
        return items.size();
    }

    // 1: pictures, 2: video, 3: neither
    @Override
    public int getItemViewType(int position) {
        // Pictures take priority over video, so an item with a non-empty picinfo list and a
        // videoinfo is shown as a picture post. An empty picinfo list counts the same as null, so
        // an item with zero pictures and no videoinfo becomes type 3.
        if(items.get(position).getPicinfo() != null && items.get(position).getPicinfo().size() > 0){
            return 1;
        }else if(items.get(position).getVideoinfo() != null){
            return 2;
        }else {
            return 3;
        }
    }

    /**
     * Holders are recycled, so each branch resets every view it may change: visibility, layout
     * params, button state and mask. Otherwise a holder that last showed the user's own post or a
     * single picture would keep hidden buttons or a fixed 260dp card. The final position is
     * captured by the click listeners, so callbacks report the index from bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder == null)
            return;
        currentPosition = position;

        final DynamicBeanResponse.DynamicBean dynamic = items.get(position);
        // The author info is used below without null checks, so every item must carry userinfo
        // with a non-null userid. isfollow, islike and rates are compared by calling equals on the
        // value itself, so they must not be null either.
        final DynamicBeanResponse.DynamicBean.UserinfoBean userInfo = dynamic.getUserinfo();

        if(holder instanceof PicViewHolder){
            PicViewHolder picViewHolder = (PicViewHolder) holder;
            // Both are made visible again on every bind because the own-post check further down
            // hides them, and a recycled holder would otherwise keep them gone.
            picViewHolder.followButton.setVisibility(View.VISIBLE);
            picViewHolder.moreButton.setVisibility(View.VISIBLE);


            Glide.with(context).load(userInfo.getIcon()).into(picViewHolder.headerImage);
            picViewHolder.nicknameText.setText(userInfo.getNickname());
            // Dashes in the formatted time string are replaced by spaces before display.
            String time = StringUtils.formatTime(dynamic.getDatetime()).replace("-", " ");
            picViewHolder.timeText.setText(time);

            // Followed state uses the gray border and the followed label, and disables the button
            // so it stops taking clicks. Unfollowing is still available from the more dialog.
            if (dynamic.getIsfollow().equals("1")) {
                picViewHolder.followButton.setBackground(context.getResources().getDrawable(R.drawable.btn_border_gray));
                picViewHolder.followButton.setText("已关注");
                picViewHolder.followButton.setTextColor(context.getResources().getColor(R.color.text_h1));
                picViewHolder.followButton.setEnabled(false);
            } else {
                picViewHolder.followButton.setBackground(context.getResources().getDrawable(R.drawable.btn_border_pink));
                picViewHolder.followButton.setText("关注");
                picViewHolder.followButton.setTextColor(context.getResources().getColor(R.color.text_h1));
                picViewHolder.followButton.setEnabled(true);
            }

            // On the user's own post there is no one to follow or report, so both controls are
            // removed.
            if (userInfo.getUserid().equals(currentUserId)) {
                picViewHolder.followButton.setVisibility(View.GONE);
                picViewHolder.moreButton.setVisibility(View.GONE);
            }

            picViewHolder.expandTextView.setText(dynamic.getTitle());

            // Each picture becomes one ImageInfo that pairs its thumbnail url with its
            // original-size url. A new grid adapter is built on every bind, so a recycled grid
            // gets this post's pictures.
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            List<DynamicBeanResponse.DynamicBean.PicinfoBean> picinfoList = dynamic.getPicinfo();
            if(picinfoList != null && picinfoList.size() > 0){
                for (DynamicBeanResponse.DynamicBean.PicinfoBean picinfoBean: picinfoList
                ) {
                    ImageInfo imageInfo1 = new ImageInfo();
                    imageInfo1.setThumbnailUrl(picinfoBean.getThumbnail());
                    imageInfo1.setBigImageUrl(picinfoBean.getOriginal());
                    imageInfo.add(imageInfo1);
                }
            }
            NineGridViewClickAdapter nineGridViewAdapter = new NineGridViewClickAdapter(context, imageInfo);
            picViewHolder.nineGridView.setAdapter(nineGridViewAdapter);
            // Tapping a grid cell reports a "click" action for this post, but only when a listener
            // is set.
            nineGridViewAdapter.setOnItemClickListener(new NineGridViewClickAdapter.OnItemClickListener() {
                @Override
                public void click() {
                    if(listener != null){
                        listener.recordDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "click");
                    }

                }
            });

            LinearLayout.LayoutParams params;
            // With exactly one picture, the card is fixed at a 260dp square and the grid draws its
            // single image at 260dp with ratio 1. Any other count, for example two or nine, lets
            // the card wrap its content. Both paths set the same 20dp side margins and 10dp bottom
            // margin, and both must set params because a recycled card would otherwise keep its
            // previous size.
            if (picinfoList != null && picinfoList.size() == 1) {
                params = new LinearLayout.LayoutParams(ImageUtils.dp2px(260f), ImageUtils.dp2px(260f));
                params.leftMargin = ImageUtils.dp2px(20f);
                params.rightMargin = ImageUtils.dp2px(20f);
                params.bottomMargin = ImageUtils.dp2px(10f);
                picViewHolder.cardView.setLayoutParams(params);
                picViewHolder.nineGridView.setSingleImageSize(ImageUtils.dp2px(260f));
                picViewHolder.nineGridView.setSingleImageRatio(1f);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = ImageUtils.dp2px(20f);
                params.rightMargin = ImageUtils.dp2px(20f);
                params.bottomMargin = ImageUtils.dp2px(10f);
                picViewHolder.cardView.setLayoutParams(params);
            }

            // The like count is turned into text by concatenating it with an empty string. An
            // islike value of "1" selects the filled icon.
            picViewHolder.likeCountText.setText(dynamic.getLikes() + "");
            if(dynamic.getIslike().equals("1")){
                picViewHolder.likeIcon.setImageResource(R.drawable.dynamic_icon_fabulous_s);
            }else {
                picViewHolder.likeIcon.setImageResource(R.drawable.dynamic_icon_fabulous);
            }


            picViewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonActivity.start(context, userInfo.getUserid());
                }
            });

            // The call is chosen from the isfollow value captured at bind time. The row shows a
            // changed follow state only after it is rebound, for example through replaceItems.
            picViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!dynamic.getIsfollow().equals("1")) {
                        listener.followUser(userInfo.getUserid());
                    } else {
                        listener.unfollowUser(userInfo.getUserid());
                    }
                }
            });

            picViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the current isfollow string, and each option maps to one
                    // listener call. Share reports both a "pic" action and a "share" action for
                    // the post, the same as the share icon.
                    MoreDialog moreDialog = new MoreDialog(context, 1f, Gravity.BOTTOM, dynamic.getIsfollow());
                    moreDialog.setFullWidthWrapHeight();
                    moreDialog.getItemClickListener(new MoreDialog.ItemClickListener() {
                        @Override
                        public void onFollow() {
                            listener.followUser(userInfo.getUserid());
                        }

                        @Override
                        public void onReport() {
                            listener.reportUser(userInfo.getUserid());
                        }

                        @Override
                        public void onUnfollow() {
                            listener.unfollowUser(userInfo.getUserid());
                        }

                        @Override
                        public void onBlacklist() {
                            listener.blockUser(userInfo.getUserid());
                        }

                        @Override
                        public void onShare() {
                            listener.recordPicAction(userInfo.getUserid(), "pic");
                            listener.recordDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                        }
                    });
                    moreDialog.show();
                }
            });

            // The location row appears only when the location string is non-empty. Otherwise it is
            // hidden again, so a recycled row drops the previous post's location.
            if(!StringUtils.isEmpty(dynamic.getLocation())){
                picViewHolder.locationLayout.setVisibility(View.VISIBLE);
                picViewHolder.locationText.setText(dynamic.getLocation());
            }else {
                picViewHolder.locationLayout.setVisibility(View.GONE);
            }

            picViewHolder.cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sending a gift to oneself is refused with a toast. The id used here is read
                    // fresh from preferences, not taken from currentUserId.
                    if (dynamic.getUserinfo().getUserid().equals(PrefHelper.getString("userid"))) {
                        ToastUtils.show(context, "不能给自己送礼");
                        return;
                    }
                    if (listener != null) {
                        listener.sendGift(dynamic.getUserinfo().getUserid());

                    }
                }
            });

            // Sends "unlike" when the post is already liked and "like" otherwise, together with
            // the post id and the position from bind time.
            picViewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dynamic.getIslike().equals("1")){
                        listener.likeDynamic(userInfo.getUserid(), dynamic.getId(),"unlike", position);
                    }else {
                        listener.likeDynamic(userInfo.getUserid(), dynamic.getId(),"like", position);
                    }
                }
            });

            picViewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.recordPicAction(userInfo.getUserid(), "pic");
                    listener.recordDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                }
            });

            // Paid content stays masked unless it is the user's own or already unlocked
            if (!userInfo.getUserid().equals(currentUserId) && !dynamic.getRates().equals("0") &&
                    !dynamic.getRates().equals("0") && !AppDatabase.getInstance().hasRecord("Dynamic" + dynamic.getId())) {
                // Mask height follows the picture count: one picture gets the 260dp square, two or
                // three get 140dp, four to six get 280dp, and seven or more get 420dp. For
                // example, five pictures fail the == 1 and < 4 tests and match < 7, so the mask is
                // 280dp tall. picinfoList is non-empty here because this branch runs only for type
                // 1 rows.
                if (picinfoList.size() == 1) {
                    picViewHolder.maskLayout.setLayoutParams(new FrameLayout.LayoutParams(ImageUtils.dp2px(260f), ImageUtils.dp2px(260f)));
                } else if (picinfoList.size() < 4) {
                    picViewHolder.maskLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dp2px(140f)));
                } else if (picinfoList.size() < 7) {
                    picViewHolder.maskLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dp2px(280f)));
                } else {
                    picViewHolder.maskLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils.dp2px(420f)));
                }

                // Reached when the author is someone else, rates is not "0", and no local record
                // exists under "Dynamic" plus the post id (id "42" gives the key "Dynamic42"). The
                // cost text shows the rates string exactly as received.
                picViewHolder.maskLayout.setVisibility(View.VISIBLE);
                picViewHolder.postageText.setVisibility(View.VISIBLE);
                picViewHolder.postageText.setText("查看需要消耗" + dynamic.getRates() + "聊币");

                picViewHolder.maskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picture branch passes "9" as the second argument and the video
                        // branch passes "10". The listener also receives the whole item and the
                        // position from bind time.
                        listener.unlockDynamic(dynamic, "9", position);
                    }
                });
            } else {
                // Hidden for posts that need no unlock. Any click listener from an earlier bind
                // stays attached, but a gone view takes no clicks.
                picViewHolder.maskLayout.setVisibility(View.GONE);
            }
        }else if(holder instanceof VideoViewHolder){
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // The video branch repeats the header, follow, more, location, gift, like, share and
            // paywall logic of the picture branch, so keep the two in step when changing either.
            videoViewHolder.followButton.setVisibility(View.VISIBLE);
            videoViewHolder.moreButton.setVisibility(View.VISIBLE);


            Glide.with(context).load(userInfo.getIcon()).into(videoViewHolder.headerImage);
            videoViewHolder.nicknameText.setText(userInfo.getNickname());
            String time = StringUtils.formatTime(dynamic.getDatetime()).replace("-", " ");
            videoViewHolder.timeText.setText(time);

            if (dynamic.getIsfollow().equals("1")) {
                videoViewHolder.followButton.setBackground(context.getResources().getDrawable(R.drawable.btn_border_gray));
                videoViewHolder.followButton.setText("已关注");
                videoViewHolder.followButton.setTextColor(context.getResources().getColor(R.color.text_h1));
                videoViewHolder.followButton.setEnabled(false);
            } else {
                videoViewHolder.followButton.setBackground(context.getResources().getDrawable(R.drawable.btn_border_pink));
                videoViewHolder.followButton.setText("关注");
                videoViewHolder.followButton.setTextColor(context.getResources().getColor(R.color.text_h1));
                videoViewHolder.followButton.setEnabled(true);
            }

            if (userInfo.getUserid().equals(currentUserId)) {
                videoViewHolder.followButton.setVisibility(View.GONE);
                videoViewHolder.moreButton.setVisibility(View.GONE);
            }

            videoViewHolder.expandTextView.setText(dynamic.getTitle());

            // If the video info has a thumbnail url, the image loads through Universal Image
            // Loader with the app's avatar display options. Otherwise Glide shows the default user
            // drawable.
            if(dynamic.getVideoinfo() == null){
                videoViewHolder.videoThumbnail.setVisibility(View.GONE);
            }else {
                videoViewHolder.videoThumbnail.setVisibility(View.VISIBLE);
                if(dynamic.getVideoinfo().getThumbnail() != null){
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(dynamic.getVideoinfo().getThumbnail(), videoViewHolder.videoThumbnail, MyApplication.getAvatarDisplayOptions());
                }else {
                    Glide.with(context).load(Integer.valueOf(R.drawable.user_default)).into(videoViewHolder.videoThumbnail);
                }
            }


            videoViewHolder.likeCountText.setText(dynamic.getLikes() + "");
            if(dynamic.getIslike().equals("1")){
                videoViewHolder.likeIcon.setImageResource(R.drawable.dynamic_icon_fabulous_s);
            }else {
                videoViewHolder.likeIcon.setImageResource(R.drawable.dynamic_icon_fabulous);
            }


            videoViewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonActivity.start(context, userInfo.getUserid());
                }
            });

            videoViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!dynamic.getIsfollow().equals("1")) {
                        listener.followUser(userInfo.getUserid());
                    } else {
                        listener.unfollowUser(userInfo.getUserid());
                    }
                }
            });

            videoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreDialog moreDialog = new MoreDialog(context, 1f, Gravity.BOTTOM, dynamic.getIsfollow());
                    moreDialog.setFullWidthWrapHeight();
                    moreDialog.getItemClickListener(new MoreDialog.ItemClickListener() {
                        @Override
                        public void onFollow() {
                            listener.followUser(userInfo.getUserid());
                        }

                        @Override
                        public void onReport() {
                            listener.reportUser(userInfo.getUserid());
                        }

                        @Override
                        public void onUnfollow() {
                            listener.unfollowUser(userInfo.getUserid());
                        }

                        @Override
                        public void onBlacklist() {
                            listener.blockUser(userInfo.getUserid());
                        }

                        @Override
                        public void onShare() {
                            listener.recordPicAction(userInfo.getUserid(), "pic");
                            listener.recordDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                        }
                    });
                    moreDialog.show();
                }
            });

            if(!StringUtils.isEmpty(dynamic.getLocation())){
                videoViewHolder.locationLayout.setVisibility(View.VISIBLE);
                videoViewHolder.locationText.setText(dynamic.getLocation());
            }else {
                videoViewHolder.locationLayout.setVisibility(View.GONE);
            }

            videoViewHolder.cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dynamic.getUserinfo().getUserid().equals(PrefHelper.getString("userid"))) {
                        ToastUtils.show(context, "不能给自己送礼");
                        return;
                    }
                    if (listener != null) {
                        listener.sendGift(dynamic.getUserinfo().getUserid());

                    }
                }
            });

            videoViewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dynamic.getIslike().equals("1")){
                        listener.likeDynamic(userInfo.getUserid(), dynamic.getId(),"unlike", position);
                    }else {
                        listener.likeDynamic(userInfo.getUserid(), dynamic.getId(),"like", position);
                    }
                }
            });

            videoViewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.recordPicAction(userInfo.getUserid(), "pic");
                    listener.recordDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "share");
                }
            });

            // Paid content stays masked unless it is the user's own or already unlocked
            if (!userInfo.getUserid().equals(currentUserId)  && !dynamic.getRates().equals("0") &&
                     !AppDatabase.getInstance().hasRecord("Dynamic" + dynamic.getId())) {

                // Unlike the picture branch, the video mask keeps the layout params from its
                // layout file. Only its visibility, the cost text and the click action change
                // here.
                videoViewHolder.maskLayout.setVisibility(View.VISIBLE);
                videoViewHolder.postageText.setVisibility(View.VISIBLE);
                videoViewHolder.postageText.setText("查看需要消耗" + dynamic.getRates() + "聊币");

                videoViewHolder.maskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.unlockDynamic(dynamic, "10", position);
                    }
                });
            } else {
                videoViewHolder.maskLayout.setVisibility(View.GONE);
            }

            // Records a click when a listener is set, then opens the player with the original
            // video url. The player starts even when no listener is set.
            videoViewHolder.videoThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.recordDynamicAction(dynamic.getUserinfo().getUserid(), dynamic.getId(), "click");
                    }
                    if(dynamic.getVideoinfo() != null){
                        VideoPlayerActivity.start(context, dynamic.getVideoinfo().getOriginal());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the adapter's own context rather than the parent's, and passes
        // attachToRoot as false because RecyclerView attaches the view itself. Type 3 and any
        // other value fall through to the error layout.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder;
        if(1 == i){
            View picView = layoutInflater.inflate(R.layout.item_dynamic_pic, viewGroup, false);
            viewHolder = new PicViewHolder(picView);
        }else if(2 == i){
            View videoView = layoutInflater.inflate(R.layout.item_dynamic_voide, viewGroup, false);
            viewHolder = new VideoViewHolder(videoView);
        }else {
            View videoView = layoutInflater.inflate(R.layout.item_error, viewGroup, false);
            viewHolder = new ErrorViewHolder(videoView);
        }

        return viewHolder;
    }

    /**
     * item must be non-null because addAll reads it. The current user id is read only here, so the
     * adapter keeps comparing against the account that was active when it was built.
     */
    public DynamicFeedAdapter(Context context, List<DynamicBeanResponse.DynamicBean> item, FragmentManager Fgtmanager) {
        this.context = context;
        this.items.addAll(item);
        this.fragmentManager = Fgtmanager;

        this.currentUserId = PrefHelper.getString("userid");
    }

    /**
     * Replaces any earlier listener. Several click handlers call it without a null check, so set
     * it before rows can be tapped.
     */
    public void setOnItemClickListener(DynamicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks through which rows report user actions. Ids are passed as the strings found in the
     * item, and action names are plain strings such as "click", "share", "like" and "unlike".
     */
    public interface DynamicActionListener {

        void onDynamicSelected(DynamicBeanResponse.DynamicBean dynamic);

        void unlockDynamic(DynamicBeanResponse.DynamicBean dynamic, String price, int position);

        void blockUser(String userid);

        void recordPicAction(String userid, String item);

        void recordDynamicAction(String userid, String dynamicid, String item);

        void likeDynamic(String userid, String dynamicid, String state, int position);

        void reportUser(String userid);

        void followUser(String userid);

        void unfollowUser(String userid);

        void sendGift(String userid);

    }

    /**
     * Clears the list and then copies the new items in, so the adapter does not share the caller's
     * list. notifyDataSetChanged then rebinds every visible row.
     */
    public void replaceItems(List<DynamicBeanResponse.DynamicBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Looks up the views of item_dynamic_pic once per holder, so binding does not repeat the
     * findViewById calls.
     */
    public class PicViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView headerImage;
        private TextView nicknameText;
        private TextView timeText;
        private TextView followButton;
        private ImageView moreButton;
        private ExpandableTextView expandTextView;
        private TextView expandableText;
        private ImageButton expandCollapseButton;
        private CardView cardView;
        private NineGridView nineGridView;
        private ImageView cardImage;
        private ImageView likeIcon;
        private TextView likeCountText;
        private ImageView shareIcon;
        private RelativeLayout maskLayout;
        private TextView postageText;
        private LinearLayout locationLayout;
        private TextView locationText;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);

            headerImage = itemView.findViewById(R.id.iv_header);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            timeText = itemView.findViewById(R.id.tv_time);
            followButton = itemView.findViewById(R.id.tv_follow);
            moreButton = itemView.findViewById(R.id.iv_more);
            expandTextView = itemView.findViewById(R.id.expand_text_view);
            expandableText = itemView.findViewById(R.id.expandable_text);
            expandCollapseButton = itemView.findViewById(R.id.expand_collapse);
            cardView = itemView.findViewById(R.id.cardview);
            nineGridView = itemView.findViewById(R.id.nineGrid);
            cardImage = itemView.findViewById(R.id.iv_card);
            likeIcon = itemView.findViewById(R.id.iv_fabulous);
            likeCountText = itemView.findViewById(R.id.tv_fabulous);
            shareIcon = itemView.findViewById(R.id.iv_share);
            maskLayout = itemView.findViewById(R.id.rl_mask);
            postageText = itemView.findViewById(R.id.tv_postage);
            locationLayout = itemView.findViewById(R.id.ll_location);
            locationText = itemView.findViewById(R.id.tv_location);
        }
    }

    /**
     * Same lookups as PicViewHolder, but against item_dynamic_voide, with the video thumbnail in
     * place of the card and nine-grid.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView headerImage;
        private TextView nicknameText;
        private TextView timeText;
        private TextView followButton;
        private ImageView moreButton;
        private ExpandableTextView expandTextView;
        private TextView expandableText;
        private ImageButton expandCollapseButton;
        private ImageView videoThumbnail;
        private ImageView cardImage;
        private ImageView likeIcon;
        private TextView likeCountText;
        private ImageView shareIcon;
        private RelativeLayout maskLayout;
        private TextView postageText;
        private LinearLayout locationLayout;
        private TextView locationText;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            headerImage = itemView.findViewById(R.id.iv_header);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            timeText = itemView.findViewById(R.id.tv_time);
            followButton = itemView.findViewById(R.id.tv_follow);
            moreButton = itemView.findViewById(R.id.iv_more);
            expandTextView = itemView.findViewById(R.id.expand_text_view);
            expandableText = itemView.findViewById(R.id.expandable_text);
            expandCollapseButton = itemView.findViewById(R.id.expand_collapse);
            videoThumbnail = itemView.findViewById(R.id.video);
            cardImage = itemView.findViewById(R.id.iv_card);
            likeIcon = itemView.findViewById(R.id.iv_fabulous);
            likeCountText = itemView.findViewById(R.id.tv_fabulous);
            shareIcon = itemView.findViewById(R.id.iv_share);
            maskLayout = itemView.findViewById(R.id.rl_mask);
            postageText = itemView.findViewById(R.id.tv_postage);
            locationLayout = itemView.findViewById(R.id.ll_location);
            locationText = itemView.findViewById(R.id.tv_location);
        }
    }

    /**
     * Row for items with neither pictures nor video. It only wraps the item_error view, and
     * onBindViewHolder leaves it untouched.
     */
    public class ErrorViewHolder extends RecyclerView.ViewHolder{

        public ErrorViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
