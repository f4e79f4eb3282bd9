/*
 * Shows a looping strip of banner cards in a RecyclerView, each built from one BannerTypeBean
 * whose type picks a gift, profit or picture layout. The adapter keeps its own copy of the beans
 * and reports Integer.MAX_VALUE items whenever that copy is non-empty, so getItemViewType and
 * onBindViewHolder both fold every adapter position back onto the copy with a modulo. Binding
 * fills the views from the matching response bean and sets click handlers that open a person page,
 * a gift preview dialog, the anchor screen or a signed web page. refresh swaps the copy and
 * redraws everything.
 */
package com.lorrizo.chat.ui.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.BannerTypeBean;
import com.lorrizo.chat.data.response.DynamicBannerResponse;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.mine.AnchorActivity;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.SignUtil;
import com.lorrizo.chat.util.UrlRouter;
import com.lorrizo.chat.util.dialog.GiftDialog;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter's own copy of the beans, filled by the constructor and by refresh, so later
     * changes to the caller's list appear only after refresh is called.
     */
    private List<BannerTypeBean> list = new ArrayList<>();
    /**
     * Holds the most recently opened gift preview; each tap on a gift image replaces it with a new
     * dialog.
     */
    private GiftDialog previewDialog;

    public BannerAdapter(Context context, List<BannerTypeBean> list) {
        this.context = context;
        this.list.addAll(list);
    }

    @Override
    public int getItemCount() {
        // A huge count lets the strip keep scrolling in either direction, while an empty copy
        // gives zero items, so no position is bound and no modulo by zero is reached.
        return list.size() != 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Folds the unbounded position onto the copy: with 3 beans, position 7 reads bean 7 % 3 =
        // 1, and that bean's type picks the layout.
        return list.size() != 0 ? list.get(position % list.size()).getType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Types 1, 2 and 3 select the gift, profit and picture layouts, and the holder class
        // created here decides which branch onBindViewHolder takes.
        if (1 == viewType) {
            view = inflater.inflate(R.layout.item_banner_gift, parent, false);
            holder = new GiftHolder(view);
        } else if (2 == viewType) {
            view = inflater.inflate(R.layout.item_banner_profit, parent, false);
            holder = new ProfitHolder(view);
        } else if (3 == viewType) {
            view = inflater.inflate(R.layout.item_banner_pic, parent, false);
            holder = new BannerPicHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same modulo as getItemViewType, so the bean bound here is the one whose type
        // created this holder.
        final BannerTypeBean bean = list.get(position % list.size());
        if (holder instanceof GiftHolder) {
            DynamicBannerResponse.GiftBean giftBean = bean.getGiftBean();

            ImageLoader.getInstance().displayImage(giftBean.getFromhead(), ((GiftHolder) holder).fromHeader,
                    MyApplication.getAvatarDisplayOptions());
            ImageLoader.getInstance().displayImage(giftBean.getTohead(), ((GiftHolder) holder).toHeader,
                    MyApplication.getAvatarDisplayOptions());
            ((GiftHolder) holder).fromName.setText(giftBean.getFromname() + "");
            ((GiftHolder) holder).toName.setText(giftBean.getToname() + "");
            ImageLoader.getInstance().displayImage(giftBean.getGifturl(), ((GiftHolder) holder).giftImage,
                    MyApplication.getAvatarDisplayOptions());

            //头像点击事件
            ((GiftHolder) holder).fromHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sender's avatar and the sender's name both open the sender's person page
                    // by the id in the bound gift bean. The receiver's pair does the same with the
                    // receiver id.
                    PersonActivity.start(context, giftBean.getFromid());
                }
            });
            ((GiftHolder) holder).toHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context, giftBean.getToid());
                }
            });
            //昵称点击事件
            ((GiftHolder) holder).fromName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context, giftBean.getFromid());
                }
            });
            ((GiftHolder) holder).toName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context, giftBean.getToid());
                }
            });
            ((GiftHolder) holder).giftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new dialog for this gift's image URL, passing 1f and
                    // Gravity.CENTER, and stores it in previewDialog before showing it.
                    previewDialog = new GiftDialog(context, 1f, Gravity.CENTER, giftBean.getGifturl());
                    previewDialog.show();
                }
            });
        } else if (holder instanceof ProfitHolder) {
            // Profit cards show the exchanging user's avatar and name, and the amount with a ¥
            // sign in front.
            DynamicBannerResponse.ExchangBean exchangBean = bean.getExchangBean();
            ImageLoader.getInstance().displayImage(exchangBean.getFromhead(), ((ProfitHolder) holder).header,
                    MyApplication.getAvatarDisplayOptions());
            ((ProfitHolder) holder).nickname.setText(exchangBean.getFromname());
            ((ProfitHolder) holder).money.setText("¥"+exchangBean.getMoney());

            // The stored anchor flag is read once per bind and captured by the click listener, so
            // a tap acts on the value seen at bind time. Any value other than "0" relabels the
            // button with the guide text.
            final String anchor = PrefHelper.getString("anchor");
            if (!anchor.equals("0")) {
                ((ProfitHolder) holder).earnButton.setText("赚钱攻略");
            }
            ((ProfitHolder) holder).earnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A flag of "0" opens AnchorActivity; any other value opens the guide web
                    // page.
                    if (anchor.equals("0")) {
                        Intent intent = new Intent(context, AnchorActivity.class);
                        context.startActivity(intent);
                    } else {
                        // The sid signs the user id, login phone, the literal "Android", the app
                        // version name, the channel code and the app name, joined with '#', using
                        // the stored token as key.
                        String sid = SignUtil.sign(UserInfo2.getInstance().getUserId() + "#" + UserInfo2.getInstance()
                                        .getLoginPhone() + "#Android#" + AppUtils.getVersionName(context) + "#" +
                                MyApplication.channelCode + "#" + MyApplication.appName,
                                PrefHelper.getString("Token"));
                        // The page address is the stored host, or RetrofitClient.baseUrl when no
                        // host is stored, followed by the zhuanqian path with the token and sid as
                        // query parameters.
                        String url = PrefHelper.getString("host", RetrofitClient.baseUrl) + "zhuanqian/?token=" +
                                PrefHelper.getString("Token") +
                                "&sid=" + sid;
                        UrlRouter.open(context, url, "赚钱攻略");
                    }
                }
            });

        } else if (holder instanceof BannerPicHolder) {
            // Picture cards load the image only when picurl is non-empty. A tap always routes the
            // banner target through UrlRouter with an empty title.
            final DynamicBannerResponse.BannerBean banner = bean.getBannerBean();
            if (!TextUtils.isEmpty(banner.getPicurl())) {
                ImageLoader.getInstance().displayImage(banner.getPicurl(), ((BannerPicHolder) holder).pic,
                        MyApplication.getAvatarDisplayOptions());
            }
            ((BannerPicHolder) holder).pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(context, banner.getTarget(), "");
                }
            });
        }
    }

    /**
     * Looks up the five views of the gift layout once per holder, so binding only fills them.
     */
    public class GiftHolder extends RecyclerView.ViewHolder {
        private CircleImageView fromHeader;
        private TextView fromName;
        private ImageView giftImage;
        private CircleImageView toHeader;
        private TextView toName;

        public GiftHolder(View view) {
            super(view);
            fromHeader = (CircleImageView) view.findViewById(R.id.iv_from_header);
            fromName = (TextView) view.findViewById(R.id.tv_from_nickname);
            giftImage = (ImageView) view.findViewById(R.id.iv_gift);
            toHeader = (CircleImageView) view.findViewById(R.id.iv_to_header);
            toName = (TextView) view.findViewById(R.id.tv_to_nickname);
        }
    }

    /**
     * Looks up the avatar, name, amount and action button of the profit layout once per holder.
     */
    public class ProfitHolder extends RecyclerView.ViewHolder {
        private CircleImageView header;
        private TextView nickname;
        private TextView money;
        private TextView earnButton;

        public ProfitHolder(View view) {
            super(view);
            header = (CircleImageView) view.findViewById(R.id.iv_header);
            nickname = (TextView) view.findViewById(R.id.tv_nickname);
            money = (TextView) view.findViewById(R.id.tv_money);
            earnButton = (TextView) view.findViewById(R.id.tv_get_money);
        }
    }

    public class BannerPicHolder extends RecyclerView.ViewHolder {
        private ImageView pic;

        public BannerPicHolder(@NonNull View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.iv);
        }
    }

    /**
     * Replaces the contents of the adapter's copy instead of keeping the list passed in, then
     * redraws every item. An empty list brings the count back to zero.
     */
    public void refresh(List<BannerTypeBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
