/*
 * Renders notice messages in a conversation list and handles taps on them. Each message carries a
 * type string and a JSON data string, and every callback parses that JSON again. Binding shows one
 * of two layouts chosen by type: "txt" gives a text row whose nickname is highlighted and
 * underlined, and "imagetxt" gives an image banner with optional text. A tap opens the JSON
 * "target" through the URL router; text notices without a target fall back to the sender's
 * profile. The list summary is the JSON "msg", or a fixed text when parsing fails.
 */
package com.lorrizo.chat.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.message.NoticeMessage;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.TimeUtils;
import com.lorrizo.chat.util.UrlRouter;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeMessageProvider extends BaseMessageItemProvider<NoticeMessage> {

    private Context context;

    public NoticeMessageProvider() {
        // Notices are drawn without the content bubble or portrait, and their summary is not shown
        // with a name.
        mConfig.showContentBubble = false;
        mConfig.showPortrait = false;
        mConfig.showSummaryWithName = false;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder viewHolder1, NoticeMessage userExpireMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        context = viewHolder.getContext();
        // Both a type and data are required; otherwise nothing is set, so a recycled row keeps
        // what it showed before.
        if (StringUtils.isEmpty(userExpireMessage.getType()) || StringUtils.isEmpty(userExpireMessage.getData())) return;
        try {
            // Malformed data or any missing key below throws JSONException, which is caught at the
            // end; views already changed stay changed.
            JSONObject jsonObject = new JSONObject(userExpireMessage.getData());
            // The comparison is exact, so any other type string matches neither branch and leaves
            // the row unchanged.
            if (userExpireMessage.getType().equals("txt")) {
                viewHolder.getView(R.id.ll_txt).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.ll_imagetxt).setVisibility(View.GONE);
                String color = "#FF9704";
                String itemNickName = jsonObject.getString("name");
                String txt = jsonObject.getString("msg");
                // The title is the text before the first full-width colon; for example "Tom：hi"
                // gives "Tom", and a message without that colon gives the whole message.
                viewHolder.setText(R.id.tv_txt_title, txt.split("：")[0]);
                if (!StringUtils.isEmpty(itemNickName)) {//昵称不为空
                    SpannableString spannableString = new SpannableString(txt);
                    // indexOf finds only the first occurrence, so later repeats of the nickname
                    // are not styled.
                    int start = txt.indexOf(itemNickName);
                    int alength = itemNickName.length();
                    int end = start + alength;
                    // start is -1 when the name does not appear; for example msg "Tom：hi" with
                    // name "Tom" gives start 0 and end 3, so those three characters are styled.
                    if (start != -1 && start < end) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 高亮
                        // 下划线
                        spannableString.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        viewHolder.setText(R.id.tv_txt, spannableString);
                    } else {
                        viewHolder.setText(R.id.tv_txt, txt);
                    }
                } else {//昵称为空
                    viewHolder.setText(R.id.tv_txt, txt);
                }
                // Only text notices show the received time.
                viewHolder.setText(R.id.tv_time, TimeUtils.formatTime(uiMessage.getReceivedTime()));
            } else if (userExpireMessage.getType().equals("imagetxt")) {
                viewHolder.getView(R.id.ll_txt).setVisibility(View.GONE);
                viewHolder.getView(R.id.ll_imagetxt).setVisibility(View.VISIBLE);
                // A missing "msg" key throws here, so the banner below is not shown for that
                // notice.
                String txt = jsonObject.getString("msg");
                if (!StringUtils.isEmpty(txt)) {
                    viewHolder.getView(R.id.tv_txt).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_txt, txt);
                } else viewHolder.getView(R.id.tv_txt).setVisibility(View.GONE);
                String imageUrl = jsonObject.getString("image");
                // The banner and go button are made visible on every bind; ImageLoader then fills
                // the banner from the URL asynchronously.
                viewHolder.getView(R.id.iv_banner).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.tv_go).setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imageUrl, ((ImageView) viewHolder.getView(R.id.iv_banner)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // This provider takes every NoticeMessage.
        return messageContent instanceof NoticeMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        // One layout holds both the text and the image views; bind switches between them with
        // visibility.
        return new ViewHolder(viewGroup.getContext(), LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rc_item_notice_message, viewGroup));
    }

    @Override
    protected boolean onItemClick(ViewHolder viewHolder, NoticeMessage userExpireMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Every path returns false, whether or not it navigated.
        if (StringUtils.isEmpty(userExpireMessage.getType()) || StringUtils.isEmpty(userExpireMessage.getData()))
            return false;
        try {
            JSONObject jsonObject = new JSONObject(userExpireMessage.getData());
            // "target" is read for both types; if it is missing the method throws before any
            // navigation, so no profile fallback happens.
            String target = jsonObject.getString("target");
            String fromid = null;
            // Only text notices read "fromid", and for them the key is required.
            if (userExpireMessage.getType().equals("txt")) fromid = jsonObject.getString("fromid");
            // A non-empty target takes priority; an image notice with an empty target does
            // nothing, because fromid stays null.
            if (!StringUtils.isEmpty(target)) {
                UrlRouter.open(viewHolder.itemView.getContext(), target, "");
            } else {
                if (!StringUtils.isEmpty(fromid))
                    PersonActivity.start(viewHolder.itemView.getContext(), fromid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, NoticeMessage userExpireMessage) {
        try {
            JSONObject jsonObject = new JSONObject(userExpireMessage.getData());
            SpannableString spannableString = new SpannableString(jsonObject.getString("msg"));
            return spannableString;
        } catch (JSONException e) {
            // Any JSON error, including a missing "msg", gives this fixed summary text.
            return new SpannableString("您有新的消息，请及时查看处理");
        }
    }

}
