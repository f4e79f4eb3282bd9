/*
 * Binds a ranking list to a RecyclerView in which row 0 is a header showing the first three
 * entries side by side, and each later row shows one entry from the fourth onward. getItemViewType
 * marks position 0 as type 1, and onCreateViewHolder inflates the header or the item layout by
 * that type. onBindViewHolder fills HeaderViewHolder from entries 0 to 2, or ItemViewHolder from
 * entry position + 2. All rows share the entry list and the unit label, which updateData replaces
 * together before redrawing every row. Avatars load through Glide with one shared placeholder and
 * error image.
 */
package com.lorrizo.chat.ranking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.RankingResponse;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.wdiget.CircleImageView;
import com.lorrizo.chat.wdiget.DinProBoldTextView;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter's own list of entries. The caller's list is copied into it, not kept, so later
     * changes to the caller's list reach the rows only through updateData.
     */
    private List<RankingResponse.RankBean> rankings = new ArrayList<>();
    /**
     * Rebuilt from the first three entries on every header bind; it carries nothing between binds.
     */
    private List<RankingResponse.RankBean> topThree;
    /**
     * Label shown beside each entry's value, in all three header slots and in every item row.
     */
    private String unit;
    /**
     * Shared Glide options: the default user image shows while an avatar loads and stays if
     * loading fails.
     */
    private RequestOptions requestOptions;

    public RankingAdapter(Context context, List<RankingResponse.RankBean> rankings, String unit) {
        this.context = context;
        this.rankings.addAll(rankings);
        this.unit = unit;

        this.requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        requestOptions.error(R.drawable.user_default);
    }

    /**
     * Replaces both the unit and the entries. notifyDataSetChanged then rebinds every row, the
     * header included, since the top three entries may have changed.
     */
    public void updateData(List<RankingResponse.RankBean> rankings, String unit) {
        this.unit = unit;

        this.rankings = new ArrayList<>();
        this.rankings.addAll(rankings);

        notifyDataSetChanged();
    }

    // The first three entries share the single header row.
    @Override
    public int getItemCount() {
        // Example: 10 entries give 8 rows. The header at position 0 covers entries 0 to 2, and
        // positions 1 to 7 show entries 3 to 9. The header bind needs at least three entries,
        // because subList(0, 3) reads indexes 0 to 2.
        return rankings.size() - 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's type, not the position, picks the branch. It follows getItemViewType, which
        // gives the header type only to position 0.
        if (holder instanceof HeaderViewHolder) {
            topThree = new ArrayList<>();
            topThree.addAll(rankings.subList(0, 3));

            // Header slot n shows topThree.get(n - 1), so slot 1 holds the top entry.
            Glide.with(context).load(topThree.get(0).getIcon()).apply(requestOptions).into(((HeaderViewHolder) holder).avatar1);
            Glide.with(context).load(topThree.get(1).getIcon()).apply(requestOptions).into(((HeaderViewHolder) holder).avatar2);
            Glide.with(context).load(topThree.get(2).getIcon()).apply(requestOptions).into(((HeaderViewHolder) holder).avatar3);

            ((HeaderViewHolder) holder).name1.setText(topThree.get(0).getNickname());
            ((HeaderViewHolder) holder).name2.setText(topThree.get(1).getNickname());
            ((HeaderViewHolder) holder).name3.setText(topThree.get(2).getNickname());

            ((HeaderViewHolder) holder).age1.setText(topThree.get(0).getAge());
            ((HeaderViewHolder) holder).age2.setText(topThree.get(1).getAge());
            ((HeaderViewHolder) holder).age3.setText(topThree.get(2).getAge());

            ((HeaderViewHolder) holder).title1.setText(unit);
            ((HeaderViewHolder) holder).title2.setText(unit);
            ((HeaderViewHolder) holder).title3.setText(unit);

            ((HeaderViewHolder) holder).value1.setText(topThree.get(0).getKpi());
            ((HeaderViewHolder) holder).value2.setText(topThree.get(1).getKpi());
            ((HeaderViewHolder) holder).value3.setText(topThree.get(2).getKpi());

            // Sex "1" selects the girl tag and icon, and any other value selects the boy ones.
            // Both branches set the views, so a recycled header never keeps the previous entry's
            // look.
            if (topThree.get(0).getSex().equals("1")) {
                ((HeaderViewHolder) holder).sexLayout1.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                ((HeaderViewHolder) holder).sexIcon1.setImageResource(R.drawable.icon_girl);
            } else {
                ((HeaderViewHolder) holder).sexLayout1.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                ((HeaderViewHolder) holder).sexIcon1.setImageResource(R.drawable.icon_boy);
            }

            if (topThree.get(1).getSex().equals("1")) {
                ((HeaderViewHolder) holder).sexLayout2.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                ((HeaderViewHolder) holder).sexIcon2.setImageResource(R.drawable.icon_girl);
            } else {
                ((HeaderViewHolder) holder).sexLayout2.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                ((HeaderViewHolder) holder).sexIcon2.setImageResource(R.drawable.icon_boy);
            }

            if (topThree.get(2).getSex().equals("1")) {
                ((HeaderViewHolder) holder).sexLayout3.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                ((HeaderViewHolder) holder).sexIcon3.setImageResource(R.drawable.icon_girl);
            } else {
                ((HeaderViewHolder) holder).sexLayout3.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                ((HeaderViewHolder) holder).sexIcon3.setImageResource(R.drawable.icon_boy);
            }
        } else {
            // Position 1 is the first item row: it shows entry 3, the fourth, with rank text "4".
            // In general, entry position + 2 gets rank position + 3.
            RankingResponse.RankBean item = rankings.get(position + 2);
            ((ItemViewHolder) holder).positionText.setText("" + (position + 3));

            Glide.with(context).load(item.getIcon()).apply(requestOptions).into(((ItemViewHolder) holder).headerImage);
            ((ItemViewHolder) holder).nicknameText.setText(item.getNickname());
            // Same rule as in the header: only sex "1" gets the girl tag and icon.
            if (item.getSex().equals("1")) {
                ((ItemViewHolder) holder).infoLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                ((ItemViewHolder) holder).tagIcon.setImageResource(R.drawable.icon_girl);
            } else {
                ((ItemViewHolder) holder).infoLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                ((ItemViewHolder) holder).tagIcon.setImageResource(R.drawable.icon_boy);
            }
            ((ItemViewHolder) holder).tagText.setText(item.getAge());

            // Only entries with sex "1" show a detail line: the chest size if present, otherwise
            // the marital text. All other entries hide both views.
            if (item.getSex().equals("1")) {
                if (!StringUtils.isEmpty((Object) item.getChest())) {
                    ((ItemViewHolder) holder).bustText.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).marriedText.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).bustText.setText("胸围:" + item.getChest() + "cm");
                } else {
                    ((ItemViewHolder) holder).bustText.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).marriedText.setVisibility(View.VISIBLE);
                    // Maps "0", "1" and "2" to three marital labels; any other value sets no text.
                    switch (item.getIsmarital()) {
                        case "0":
                            ((ItemViewHolder) holder).marriedText.setText("未婚");
                            break;
                        case "1":
                            ((ItemViewHolder) holder).marriedText.setText("已婚");
                            break;
                        case "2":
                            ((ItemViewHolder) holder).marriedText.setText("离异");
                            break;
                    }
                }
            } else {
                ((ItemViewHolder) holder).bustText.setVisibility(View.GONE);
                ((ItemViewHolder) holder).marriedText.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).blueVipIcon.setVisibility(View.GONE);
            ((ItemViewHolder) holder).violetVipIcon.setVisibility(View.GONE);
            ((ItemViewHolder) holder).goldVipIcon.setVisibility(View.GONE);

            // All three icons are hidden just above, so a recycled row drops the icons of its
            // previous entry. Each comma-separated code then turns one icon on; for example, "1,3"
            // shows the blue and gold icons. Unknown codes are ignored.
            for (String vipType : item.getIsvip().split(",")) {
                switch (vipType) {
                    case "1":
                        ((ItemViewHolder) holder).blueVipIcon.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        ((ItemViewHolder) holder).violetVipIcon.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        ((ItemViewHolder) holder).goldVipIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // A non-empty signature is shown with its text; an empty one hides the signature view.
            if (!StringUtils.isEmpty(item.getTxtsign())) {
                ((ItemViewHolder) holder).signText.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).signText.setText(item.getTxtsign());
            } else {
                ((ItemViewHolder) holder).signText.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).rankingTitleText.setText(unit);
            ((ItemViewHolder) holder).rankingValueText.setText(item.getKpi());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and does not attach to the parent, because
        // RecyclerView adds the row itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;

        // Type 1 comes only from getItemViewType for position 0; any other type gets an item row.
        if (1 == viewType) {
            View view = inflater.inflate(R.layout.item_ranking_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_ranking, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Finds the views of one item row once, so each bind writes to them without searching the
     * layout again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private DinProBoldTextView positionText;
        private CircleImageView headerImage;
        private TextView nicknameText;
        private LinearLayout infoLayout;
        private ImageView tagIcon;
        private TextView tagText;
        private ImageView authIcon;
        private TextView bustText;
        private TextView marriedText;
        private ImageView blueVipIcon;
        private ImageView violetVipIcon;
        private ImageView goldVipIcon;
        private TextView signText;
        private DinProBoldTextView rankingValueText;
        private TextView rankingTitleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.rl_content);
            positionText = itemView.findViewById(R.id.tv_position);
            headerImage = itemView.findViewById(R.id.iv_header);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            infoLayout = itemView.findViewById(R.id.ll_content);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            tagText = itemView.findViewById(R.id.tv_tag);
            authIcon = itemView.findViewById(R.id.iv_auth);
            blueVipIcon = itemView.findViewById(R.id.iv_vip_blue);
            violetVipIcon = itemView.findViewById(R.id.iv_vip_violet);
            goldVipIcon = itemView.findViewById(R.id.iv_vip_gold);
            signText = itemView.findViewById(R.id.tv_sign);
            rankingTitleText = itemView.findViewById(R.id.tv_ranking_title);
            rankingValueText = itemView.findViewById(R.id.tv_ranking_value);
            bustText = itemView.findViewById(R.id.ll_bust);
            marriedText = itemView.findViewById(R.id.ll_married);
        }
    }

    /**
     * Views for the three header slots. Fields numbered 1 to 3 match topThree indexes 0 to 2 in
     * onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar1;
        private TextView name1;
        private TextView age1;
        private TextView title1;
        private DinProBoldTextView value1;
        private LinearLayout sexLayout1;
        private ImageView sexIcon1;
        private LinearLayout rank1Layout;

        private CircleImageView avatar2;
        private TextView name2;
        private TextView age2;
        private TextView title2;
        private DinProBoldTextView value2;
        private LinearLayout sexLayout2;
        private ImageView sexIcon2;
        private LinearLayout rank2Layout;

        private CircleImageView avatar3;
        private TextView name3;
        private TextView age3;
        private TextView title3;
        private DinProBoldTextView value3;
        private LinearLayout sexLayout3;
        private ImageView sexIcon3;
        private LinearLayout rank3Layout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rank1Layout = itemView.findViewById(R.id.ll_ranking1);
            rank2Layout = itemView.findViewById(R.id.ll_ranking2);
            rank3Layout = itemView.findViewById(R.id.ll_ranking3);

            avatar2 = itemView.findViewById(R.id.iv_header_no2);
            name2 = itemView.findViewById(R.id.tv_ranking2_name);
            age2 = itemView.findViewById(R.id.tv_ranking2_age);
            title2 = itemView.findViewById(R.id.tv_ranking2_title);
            value2 = itemView.findViewById(R.id.tv_ranking2_value);

            avatar1 = itemView.findViewById(R.id.iv_header_no1);
            name1 = itemView.findViewById(R.id.tv_ranking1_name);
            age1 = itemView.findViewById(R.id.tv_ranking1_age);
            title1 = itemView.findViewById(R.id.tv_ranking1_title);
            value1 = itemView.findViewById(R.id.tv_ranking1_value);

            avatar3 = itemView.findViewById(R.id.iv_header_no3);
            name3 = itemView.findViewById(R.id.tv_ranking3_name);
            age3 = itemView.findViewById(R.id.tv_ranking3_age);
            title3 = itemView.findViewById(R.id.tv_ranking3_title);
            value3 = itemView.findViewById(R.id.tv_ranking3_value);

            sexLayout1 = itemView.findViewById(R.id.ll_sex1);
            sexIcon1 = itemView.findViewById(R.id.iv_sex1);
            sexLayout2 = itemView.findViewById(R.id.ll_sex2);
            sexIcon2 = itemView.findViewById(R.id.iv_sex2);
            sexLayout3 = itemView.findViewById(R.id.ll_sex3);
            sexIcon3 = itemView.findViewById(R.id.iv_sex3);
        }
    }
}
