/*
 * Lists profile visitors and limits what can be seen about them based on a stored vip_violet flag.
 * The constructor copies the given list, builds one shared set of Glide options for avatars and
 * prepares one reusable upgrade dialog. onBindViewHolder loads each avatar through those options,
 * masks the nickname, sets the gender tag, and wires a click that either opens the visitor's
 * profile or shows the dialog. The avatar look is fixed when the adapter is built, while the
 * nickname mask and the click branch read the preferences again on every bind or click.
 * updateVisitors replaces the whole list and redraws every row.
 */
package com.lorrizo.chat.ui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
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
import com.lorrizo.chat.R;
import com.lorrizo.chat.data.response.VisitorResponse;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.mine.pay.VipActivity;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.dialog.CommonDialog;
import com.lorrizo.chat.wdiget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.VisitorViewHolder> {

    private Context context;
    /**
     * The adapter's own copy, filled by the constructor and by updateVisitors, so later changes to
     * the caller's list don't reach it.
     */
    private List<VisitorResponse.VisitorBean> visitors = new ArrayList<>();
    private final com.bumptech.glide.request.RequestOptions avatarOptions;

    public VisitorAdapter(Context context, List<VisitorResponse.VisitorBean> list) {
        this.context = context;
        visitors.addAll(list);
        // Decided once here: without the flag the avatar is blurred and cropped to a circle,
        // unless stored sex and anchor are both "1", in which case it is only cropped; with the
        // flag it is only cropped.
        avatarOptions = new com.bumptech.glide.request.RequestOptions();
        avatarOptions.placeholder(R.drawable.user_default);
        avatarOptions.error(R.drawable.user_default);
        if (!PrefHelper.getBoolean("vip_violet", false)) {// 模糊查看
            if (PrefHelper.getString("sex").equals("1")&&PrefHelper.getString("anchor").equals("1")) {
                avatarOptions.transform(new jp.wasabeef.glide.transformations.CropCircleTransformation());
            } else {
                avatarOptions.transform(new com.bumptech.glide.load.MultiTransformation(new jp.wasabeef.glide.transformations.BlurTransformation(25), new jp.wasabeef.glide.transformations.CropCircleTransformation()));
            }
        } else {// 直接查看
            avatarOptions.transform(new jp.wasabeef.glide.transformations.CropCircleTransformation());
        }
        // Built once and reused by every row's click; confirming opens VipActivity with index 1
        // and closes the dialog, and cancelling only closes it.
        vipDialog = new CommonDialog(context, 1.0f, Gravity.CENTER);
        vipDialog.setTitleIcon(R.drawable.prompt_icon_1);
        vipDialog.setTipsText("想看TA是谁，开通紫钻VIP就能查看哦");
        vipDialog.setOkText("开通VIP");
        vipDialog.setCancelText("取消");
        vipDialog.setListener(new CommonDialog.OnCommonListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(context, VipActivity.class);
                intent.putExtra("index", 1);
                context.startActivity(intent);
                vipDialog.dismiss();
            }

            @Override
            public void cancel() {
                vipDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return visitors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorViewHolder holder, int position) {
        final VisitorResponse.VisitorBean visitor = visitors.get(position);
        if (visitor != null) {
            // Uses the shared options, so the blur follows the flag as it stood when the adapter
            // was constructed, not as it is now.
            Glide.with(context).load(visitor.getIcon()).apply(avatarOptions).into(holder.avatar);
            // Without the flag at most the first two characters survive: "Alexander" shows as
            // "Al***", while a two-letter "Li" shows as "Li***".
            if (!PrefHelper.getBoolean("vip_violet", false)) {
                String nickname = visitor.getNickname();
                if (nickname.length() > 2) {
                    String name = nickname.substring(0, 2) + "***";
                    holder.nickname.setText(name);
                } else {
                    holder.nickname.setText(nickname + "***");
                }
            } else {
                holder.nickname.setText(visitor.getNickname());
            }
            // Sex "1" picks the girl tag and icon; every other value picks the boy pair.
            if (visitor.getSex().equals("1")) {
                holder.genderBackground.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                holder.genderIcon.setImageResource(R.drawable.icon_girl);
            } else {
                holder.genderBackground.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                holder.genderIcon.setImageResource(R.drawable.icon_boy);
            }
            holder.age.setText(visitor.getAge());
            holder.time.setText(visitor.getDate());
            // Set again on every bind so a recycled row opens the visitor it now shows, not the
            // one it held before.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens directly when the flag is set, or when stored sex and
                    // anchor are both "1"; otherwise the upgrade dialog appears.
                    if (!PrefHelper.getBoolean("vip_violet", false)) {
                        if (PrefHelper.getString("sex").equals("1")&&PrefHelper.getString("anchor").equals("1")) {
                            PersonActivity.start(context, visitor.getUserid());
                        } else {
                            vipDialog.show();
                        }
                    } else {
                        PersonActivity.start(context, visitor.getUserid());
                    }
                }
            });
        }
    }

    @Override
    public @NonNull VisitorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor, parent, false);
        return new VisitorViewHolder(view);
    }

    /**
     * Replaces all rows at once; notifyDataSetChanged redraws the whole list rather than animating
     * individual changes.
     */
    public void updateVisitors(List<VisitorResponse.VisitorBean> list) {
        visitors.clear();
        visitors.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Assigned in the constructor even though declared after it; a final field only has to be
     * assigned once before the constructor ends, wherever it is declared.
     */
    private final CommonDialog vipDialog;

    public class VisitorViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private CircleImageView avatar;
        private TextView nickname;
        private LinearLayout genderBackground;
        private ImageView genderIcon;
        private TextView age;
        private TextView time;


        public VisitorViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.rl_item);
            avatar = view.findViewById(R.id.iv_header);
            nickname = view.findViewById(R.id.tv_nickname);
            genderBackground = view.findViewById(R.id.ll_content);
            genderIcon = view.findViewById(R.id.iv_tag);
            age = view.findViewById(R.id.tv_tag);
            time = view.findViewById(R.id.tv_time);
        }
    }


}
