/*
 * Shows a first-run consent dialog whose text links to a user agreement page and a privacy page on
 * the configured host, and opens each link inside the app instead of a browser. The (Context,
 * float, int) constructor runs initWindow, which inflates the layout, builds an HTML string with
 * two links and passes it through buildLinkText. buildLinkText swaps every URLSpan for a
 * ClickableSpan that starts WebActivity. The agree button notifies the listener and then
 * dismisses; the cancel button only notifies the listener, so any closing on cancel is up to the
 * listener.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrizo.chat.MyApplication;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.util.AppUtils;

/**
 * 应用第一次启动后显示的弹窗
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    private TextView contentView;
    private TextView okView;
    private TextView cancelView;

    /**
     * Optional and read at click time, so it may be set any time before a button is tapped; when
     * null, agree just dismisses and cancel does nothing.
     */
    private AgreementListener listener;

    public AgreementDialog(@NonNull Context context) {
        super(context);
    }

    private void initWindow(Context context){
        view = LayoutInflater.from(context).inflate(R.layout.dialog_first_install, null);

        setContentView(view);
        contentView = view.findViewById(R.id.tv_content);
        okView = view.findViewById(R.id.tv_ok);
        cancelView = view.findViewById(R.id.tv_cancel);

        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Each link is the "host" preference (or RetrofitClient.baseUrl when unset), then
        // "registexy/" or "privacyxy/", the app name and a channel query. The "privacyxy" segment
        // is what the click handler in buildLinkText checks to choose the page title.
        String str = "感谢您使用"+ AppUtils.getAppName(context)+"！为了更好地保障您的个人隐私安全，并且提供给您更好优质服务前，请仔细阅读<a href='"+PrefHelper.getString("host", RetrofitClient.baseUrl)+"registexy/"+ MyApplication.appName+"/?channeid="+MyApplication.channelCode+"'>《用户协议》</a>和<a href='"+PrefHelper.getString("host",RetrofitClient.baseUrl)+"privacyxy/"+ MyApplication.appName+"/?channeid="+MyApplication.channelCode+"'>《隐私协议》</a>，如有任何疑问可进入软件【我的】里面【在线客服】详情咨询，点击「同意」，开始今天的愉快之旅吧。";
        //支持网页链接内容
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        contentView.setText(buildLinkText(context,str));
        // ClickableSpan draws in the TextView's link color, so this color also applies to the
        // spans that replace the parsed URLSpans.
        contentView.setLinkTextColor(Color.parseColor("#ff1b64"));
    }

    @Override
    public void onClick(View v) {
        // Only agree dismisses here; cancel leaves the dialog showing.
        switch (v.getId()){
            case R.id.tv_ok:
                if(null!=listener){
                    listener.onAgree();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                if(null!=listener){
                    listener.cancel();
                }
                break;
        }
    }

    public AgreementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AgreementDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * This constructor is the one that inflates and fills the content.
     */
    public AgreementDialog(Context context, float outsideWidth , int themeResId) {
        super(context, outsideWidth, themeResId);
        initWindow(context);
    }

    /**
     * 处理网页链接的问题
     */
    public SpannableStringBuilder buildLinkText(Context context,String data) {
        // Empty input skips parsing and falls through to the final return.
        if (!TextUtils.isEmpty(data)) {
            Spanned span = Html.fromHtml(data);
            // The spans are edited in place only when the parsed result is a
            // SpannableStringBuilder; any other Spanned falls through to wrapping the raw input
            // string.
            if (span instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) span;
                int len = ssb.length();
                Object[] urls = ssb.getSpans(0, len, URLSpan.class);
                if (urls == null || urls.length == 0) {
                    return ssb;
                }
                for (Object span1 : urls) {
                    // Start and end must be read before removeSpan, because a removed span no
                    // longer has a position in the builder.
                    int st = ssb.getSpanStart(span1);
                    int en = ssb.getSpanEnd(span1);
                    if (span1 instanceof URLSpan) {
                        String url = ((URLSpan) span1).getURL();
                        // Removing the URLSpan keeps LinkMovementMethod from also running its
                        // default browser action on the same range.
                        ssb.removeSpan(span1);
                        ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The title comes from a substring of the URL. For example, the
                                // privacy link built in initWindow contains "privacyxy" and opens
                                // as "隐私政策"; every other URL opens as "用户协议".
                                if(url.contains("privacyxy")){
                                    WebActivity.start(context,url,"隐私政策");
                                }else{
                                    WebActivity.start(context,url,"用户协议");
                                }
                            }
                        }, st, en, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                return ssb;
            }
        }
        return new SpannableStringBuilder(data);
    }

    public void setAgreementListener(AgreementListener listener){
        this.listener = listener;
    }

    public interface AgreementListener{
        void onAgree();
        void cancel();
    }
}
