/*
 * Shows membership products for one theme color, each with a rounded icon, a title, an HTML
 * subtitle, a go button and a collapsible pay area holding up to two pay buttons. Binding first
 * hides both pay buttons and both dividers, then reveals each one whose code appears in the
 * product's comma-separated paytype. The go button's label comes from a stored boolean keyed by
 * the theme color. Tapping the go button toggles the pay area, which every bind resets to
 * collapsed. A pay button tap passes the product id and that button's pay type code to the
 * listener set with setOnItemClickListener.
 */
package com.lorrizo.chat.ui.mine.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.RechargeListResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.util.AppUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.ExpandLayout;

import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.VipViewHolder> {

    private List<RechargeListResponse.ProductlistBean> products = new ArrayList<>();
    private Context context;
    /**
     * Selects which stored flag is read in onBindViewHolder. Only "blue", "violet" and "gold" are
     * handled; any other value leaves the go button label and the hint untouched.
     */
    private String themeColor;
    private final RequestOptions imageOptions;
    private VipPayClickListener itemClickListener;

    /**
     * themeColor is fixed for the adapter's lifetime, since setData changes only the products.
     */
    public VipAdapter(Context context, List<RechargeListResponse.ProductlistBean> products, String themeColor) {
        this.context = context;
        this.products.addAll(products);
        this.themeColor = themeColor;
        imageOptions = new RequestOptions();
        // Corners are rounded with radius 10 and the default user drawable is the placeholder; the
        // options are built once and shared by all rows.
        RoundedCorners transformation = new RoundedCorners(10);
        // 请求控制器
        imageOptions.placeholder(R.drawable.user_default);
        imageOptions.transform(transformation);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setOnItemClickListener(VipPayClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull VipViewHolder holder, int position) {
        final RechargeListResponse.ProductlistBean product = products.get(position);
        if (product != null) {
            // All four views are reset first, because a recycled holder may still show buttons
            // from a product with different pay types.
            holder.alipayButton.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
            holder.wechatButton.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
            String paytype = product.getPaytype();
            // Each comma-separated code is checked on its own. "2,3" shows both buttons with their
            // dividers, "3" shows only wechatButton and divider2, and an unknown code shows
            // nothing.
            for (String type : paytype.split(",")) {
                if (type.equals("2")) {
                    holder.alipayButton.setVisibility(View.VISIBLE);
                    holder.divider1.setVisibility(View.VISIBLE);
                }
                if (type.equals("3")) {
                    holder.wechatButton.setVisibility(View.VISIBLE);
                    holder.divider2.setVisibility(View.VISIBLE);
                }
            }
            Glide.with(context)
                    .load(product.getIcon())
                    .apply(imageOptions)
                    .into(holder.icon);
            // The pay area is collapsed on every bind, so a row recycled while expanded starts
            // closed.
            holder.expandLayout.initExpand(false);

            switch (themeColor) {
                case "blue":
                    // A false or missing vip_blue flag gives one button label and true gives the
                    // other. The hint is the same HTML subtitle either way, with backslash-escaped
                    // quotes turned into plain quotes before Html.fromHtml parses it.
                    if (!PrefHelper.getBoolean("vip_blue", false)) {
                        holder.goButton.setText("开通");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        holder.hint.setText(spanned);
                    } else {
                        // 已经开通vip
                        holder.goButton.setText("续费");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        holder.hint.setText(spanned);
                    }
                    break;
                case "violet":
                    // Same pattern, keyed on vip_violet.
                    if (!PrefHelper.getBoolean("vip_violet", false)) {
                        holder.goButton.setText("开通");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        holder.hint.setText(spanned);
                    } else {
                        // 已经开通vip
                        holder.goButton.setText("续费");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        holder.hint.setText(spanned);
                    }
                    break;
                case "gold":
                    // Same pattern, keyed on vip_gold; this branch also logs the raw subtitle
                    // before parsing.
                    if (!PrefHelper.getBoolean("vip_gold", false)) {
                        holder.goButton.setText("开通");
                        LogUtil.log("html:" + product.getSubtitle());
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        holder.hint.setText(spanned);
                    } else {
                        // 已经开通vip
                        holder.goButton.setText("续费");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        holder.hint.setText(spanned);
                    }
                    break;
            }
            // The go button only toggles the pay area; payment starts from the pay buttons inside
            // it.
            holder.goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.expandLayout.toggleExpand();
                }
            });
            holder.title.setText(product.getTitle());
            holder.alipayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The installed-app check only decides whether a toast is shown. The listener
                    // is called with pay type "2" either way.
                    if (!AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                        ToastUtils.show(context, "您还没有安装支付宝");
                    }
                    itemClickListener.onPayClick(product.getPorid(), "2");
                }
            });
            holder.wechatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as above for the other package, passing pay type "3".
                    if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                        ToastUtils.show(context, "您还没有安装微信");
                    }
                    itemClickListener.onPayClick(product.getPorid(), "3");
                }
            });
        }
    }

    @NonNull
    @Override
    public VipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vip, parent, false);
        return new VipViewHolder(itemView);
    }

    public void setData(List<RechargeListResponse.ProductlistBean> products) {
        // Clearing and then adding replaces the products, and the full notify rebinds every row
        // with the same theme color.
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * payType is the same string code that paytype lists: "2" or "3", as sent by the buttons here.
     */
    public interface VipPayClickListener {
        void onPayClick(String productId, String payType);
    }

    public class VipViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView duration;
        private TextView title;
        private TextView hint;
        private TextView goButton;
        private ExpandLayout expandLayout;
        private TextView wechatButton;
        private TextView alipayButton;
        private View divider1;
        private View divider2;

        public VipViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_ad);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            hint = (TextView) itemView.findViewById(R.id.tv_hint);
            goButton = (TextView) itemView.findViewById(R.id.tv_go);
            expandLayout = (ExpandLayout) itemView.findViewById(R.id.expand_pay);
            wechatButton = (TextView) itemView.findViewById(R.id.tv_wechat);
            alipayButton = (TextView) itemView.findViewById(R.id.tv_ali);
            divider1 = itemView.findViewById(R.id.line1);
            divider2 = itemView.findViewById(R.id.line2);
        }
    }
}
