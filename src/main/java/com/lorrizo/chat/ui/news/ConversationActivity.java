/*
 * Runs one chat screen on top of the Rong IM kit. It reads the conversation type and target from
 * the launch URI, sets up the title bar for that type, connects or reconnects the IM client when
 * needed, and then adds a ConversationFragmentEx into R.id.rong_content. Outgoing messages pass
 * through onSend, which applies gender, content, block-word, chat-switch and free-quota rules.
 * Incoming ones pass through onReceived, which can switch the API host and feeds a strip of other
 * senders. IM callbacks, broadcasts and dialog results are routed into one Handler by MSG_* codes,
 * and release undoes the broadcast and IM listener registrations made here.
 */
package com.lorrizo.chat.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.contactcard.message.ContactMessage;

import com.lorrizo.chat.RongManager;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.R;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.message.CallTipsMessage;
import com.lorrizo.chat.message.EarnMessage;
import com.lorrizo.chat.message.FreeChatNoticeMessage;
import com.lorrizo.chat.message.GiftMessage;
import com.lorrizo.chat.message.TestMessage;
import com.lorrizo.chat.ui.entrance.MainActivity;
import com.lorrizo.chat.ui.login.LoginActivity;
import com.lorrizo.chat.ui.news.adapter.UnreadAdapter;
import com.lorrizo.chat.ui.news.contract.ConversationView;
import com.lorrizo.chat.ui.news.presenter.ConversationPresenter;
import com.lorrizo.chat.util.dialog.ReportDialog;
import com.lorrizo.chat.util.earn.EarnDialog;
import com.lorrizo.chat.util.dialog.PayDialog;
import com.lorrizo.chat.util.dialog.GiftDialog;
import com.lorrizo.chat.util.dialog.LoadingDialog;
import com.lorrizo.chat.util.dialog.ChatMoreDialog;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.message.CallAcceptMessage;
import io.rong.calllib.message.CallHangupMessage;
import io.rong.calllib.message.CallInviteMessage;
import io.rong.calllib.message.CallModifyMediaMessage;
import io.rong.calllib.message.CallModifyMemberMessage;
import io.rong.calllib.message.CallRingingMessage;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.calllib.message.CallSummaryMessage;
import io.rong.calllib.message.MultiCallEndMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Besides being the screen, the activity acts as the global IM send and receive listener and as
 * the presenter's view. It is registered for those roles in setupConversation and
 * openConversation, and cleared from them in release.
 */
public class ConversationActivity extends BaseActivity implements
        View.OnClickListener,
        ConversationView,
        RongIM.OnSendMessageListener ,
        RongIMClient.OnReceiveMessageListener{

    /**
     * Created only in openConversation, after any needed connect. It stays null while the client
     * is still connecting, which is why exit and onKeyDown check it before use.
     */
    private ConversationFragmentEx conversationFragment;
    private ImageView backView;
    private TextView titleView;
    private TextView qinmiView;
    private ImageView addView;
    private ImageView moreView;
    private TextView clearView;
    private RecyclerView unreadRecycler;
    private FrameLayout rongContent;
    private RelativeLayout announceLayout;
    private TextView announceText;
    private ImageView announceDelete;

    private Intent launchIntent;
    /**
     * Raw target id from the launch URI and it may carry the "heihei" prefix. Presenter calls
     * strip that prefix, while IM calls use the id as is.
     */
    private String targetId;
    private String title;
    /**
     * Parsed from the URI path, but setupConversation can later rewrite it to CUSTOMER_SERVICE.
     * Every later branch therefore reads the rewritten value.
     */
    private Conversation.ConversationType conversationType;
    /**
     * Peer's sex from the loaded profile. It stays null until loadUserinfoSuccess runs, and while
     * it is null onSend skips the same-sex check.
     */
    private String sex;
    /**
     * Peer's wealth as a string from the profile. The "earn" receiver parses it and ignores the
     * broadcast while it is empty.
     */
    private String wealth;

    private LoadingDialog loadingDialog;
    /**
     * What codes handled by the Handler callback in setupConversation. Senders pass a String or a
     * Message as obj, depending on the case.
     */
    public static final int MSG_RESET_TITLE = 0;
    public static final int MSG_TYPING = 1;
    public static final int MSG_VOICE_TYPING = 2;
    public static final int MSG_TOAST = 3;
    public static final int MSG_EARN = 200;
    public static final int MSG_RECEIVED = 300;
    public static final int MSG_DELETE = 400;
    public static final int MSG_HANGUP = 500;
    public static final int MSG_CHARGE_TOAST = 600;

    /**
     * Built in setupConversation, so it exists only when the launch intent carried data. All UI
     * updates coming from IM and dialog callbacks go through it.
     */
    private Handler handler;
    private final String typingHint = "对方正在输入...";
    private final String talkingHint = "对方正在讲话...";
    /**
     * Set when the screen was opened by a push. Leaving then starts MainActivity instead of just
     * dropping back.
     */
    private  boolean fromPush = false;

    private PayDialog2 rechargeDialog;
    private LinearLayoutManager layoutManager;
    private UnreadAdapter unreadAdapter;
    /**
     * Kept parallel to unreadIds, so index i of both lists is the same sender. The adapter holds
     * this same list instance.
     */
    private List<UserInfo> unreadUsers;
    private List<String> unreadIds;
    private ReportDialog actionSheetDialog;
    private ChatMoreDialog moreDialog;

    private GiftDialog giftDialog;
    private PayDialog earnDialog;

    /**
     * Passed to ChatMoreDialog. It is "0" or "1" from the follow state, and "3" for system and
     * customer-service chats.
     */
    private String followStatus = "0";
    /**
     * Peer's text-chat status. The default "1" keeps the low-balance block in onSend off until a
     * profile reports "0".
     */
    private String txtStatus = "1";
    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns before building anything when there is no data URI. initViews must run before
     * setupConversation, because setupConversation writes into the views it looks up.
     */
    @Override
    protected void initData2() {
        launchIntent = getIntent();
        if (launchIntent == null || launchIntent.getData() == null) {
            return;
        }

        // The last path segment names the type, e.g. ".../conversation/private" gives "PRIVATE"
        // for valueOf. A segment that is not an enum name makes valueOf throw
        // IllegalArgumentException.
        String type = launchIntent.getData().getLastPathSegment().toUpperCase(Locale.US);
        conversationType = Conversation.ConversationType.valueOf(type);
        loadingDialog = new LoadingDialog(this,false,"加载中");

        initViews();
        setupConversation();

        // Shows a gift dialog for the URL in the "String" extra. The isFinishing check keeps it
        // from attaching to a window that is going away.
        BroadcastManager.getInstance(this).register("show_gift", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String url = intent.getStringExtra("String");
                giftDialog = new GiftDialog(ConversationActivity.this,1.0f,Gravity.CENTER,url);
                if(!isFinishing()) {
                    giftDialog.show();
                }
            }
        });
        // Example: wealth "3.5" and BROKERAGE 5 gives 3.5 < 5, so the EarnDialog opens. A wealth
        // of 5 or more only shows a toast. The receiver does nothing until a profile has set
        // wealth.
        BroadcastManager.getInstance(this).register("earn", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(!StringUtils.isEmpty(wealth)) {
                    if (Float.parseFloat(wealth) < PrefHelper.getInt("BROKERAGE", 0)) {
                        String url = intent.getStringExtra("String");
                        EarnDialog dialog = new EarnDialog(ConversationActivity.this, 1.0f, Gravity.CENTER,url);
                        if(!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        ToastUtils.show(ConversationActivity.this,"对方聊币足够哟！");
                    }
                }
            }
        });
        // The tip is not sent right away but after 2500 ms through the handler. If the user leaves
        // before that, exit clears pending handler messages and nothing is sent.
        BroadcastManager.getInstance(this).register("hangup", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String targetid = intent.getStringExtra("String");
                Message msg = new Message();
                msg.what = MSG_HANGUP;
                msg.obj = targetid;
                handler.sendMessageDelayed(msg,2500);
            }
        });
        // The amount is truncated toward zero, e.g. "12.8" becomes 12 coins in the PayDialog2
        // prompt.
        BroadcastManager.getInstance(this).register("show_recharge", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String money = intent.getStringExtra("String");
                int need = (int)Float.parseFloat(money);
                rechargeDialog = new PayDialog2(ConversationActivity.this,1.0f,Gravity.CENTER,
                        need,"聊币不足哦，无法拨打");

                //支付弹框的接口回调监听
                rechargeDialog.setPayListener(new PayDialog2.PayListener() {
                    @Override
                    public void paySuccess() {

                    }

                    // The error text goes through MSG_TOAST, so the toast is shown from the
                    // handler's looper whatever thread the callback uses.
                    @Override
                    public void payFail(String errorMsg) {
                        Message msg = new Message();
                        msg.what = MSG_TOAST;
                        msg.obj = errorMsg;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void more() {

                    }
                });
                rechargeDialog.show();
            }
        });
    }

    /**
     * Removes the stored free-chat notices once the user is VIP, or sex "1" with Isauth "1". That
     * is the same group onSend exempts from the free quota, so stale quota notices go away once
     * the user qualifies.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!StringUtils.isEmpty(PrefHelper.getString("freechat_msg_id", "")))
        {
            if(PrefHelper.getBoolean("Isvip",false) ||
                    (PrefHelper.getString("sex").equals("1") && PrefHelper.getString("Isauth").equals("1"))) {
                clearFreeChatMessages();
            }
        }

        // Reloads the peer profile on every resume, so follow state, wealth and fees stay current.
        // The "heihei" prefix is stripped for the presenter.
        if(conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            ( (ConversationPresenter)this.presenter).getUserInfo(targetId.replace("heihei", ""));
        }
    }

    /**
     * Sets the title bar and announcement for the type, builds the handler and typing listener,
     * then opens or connects through openFromIntent. Order matters: the handler must exist before
     * the IM listeners registered at the end can post to it.
     */
    private void setupConversation() {
        if (conversationType == null) {
            return;
        }

        Uri intentData = launchIntent.getData();
        // Both values come from the launch URI query. targetId may still carry the "heihei"
        // prefix.
        targetId = intentData.getQueryParameter("targetId").toString();
        title = intentData.getQueryParameter("title").toString();

        // The announcement text from "chattips" is shown only when a title came in the URI.
        // announceText is selected, so a marquee can scroll it.
        if(!StringUtils.isEmpty(title)){
           titleView.setText(""+title);
            String text = PrefHelper.getString("chattips");
            if(!StringUtils.isEmpty(text)) {
                announceLayout.setVisibility(View.VISIBLE);
                announceText.setText(text);
                announceLayout.setClickable(false);
                announceText.setSelected(true);
            }
        }

        // This rewrite runs before the type branches, so "heihei2" is always handled by the
        // CUSTOMER_SERVICE branch below.
        if(targetId.equals("heihei2")){
            conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
        }

        if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            title = "在线客服";
            titleView.setText(""+title);

            addView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            clearView.setVisibility(View.VISIBLE);

            setupAnnounceListener();
            announceLayout.setVisibility(View.VISIBLE);
            announceText.setText("工作时间：上午9:00到下午18:00，其它时间请留言");
        } else if(conversationType.equals(Conversation.ConversationType.SYSTEM)){
            title = "系统消息";
            titleView.setText(""+title);
            addView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            clearView.setVisibility(View.VISIBLE);
            announceLayout.setVisibility(View.GONE);
            // Marks the more dialog as having no follow choice for system messages.
            followStatus = "3";
        }else if(conversationType.equals(Conversation.ConversationType.PRIVATE)){
            // Since "heihei2" was rewritten above, only "heihei1" reaches the else branch here.
            // That branch also turns the chat into a customer-service chat without the clear
            // button.
            if(!targetId.equals("heihei2") && !targetId.equals("heihei1")) {
                (( ConversationPresenter)this.presenter).getUserInfo(targetId.replace("heihei", ""));
                clearView.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);
            }else{
                title = "在线客服";
                titleView.setText(""+title);
                addView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                followStatus = "3";
                conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
            }
        }
        // Created on the activity's main thread, so it runs on the main looper. Callbacks from IM
        // threads post here to touch views safely. Every case returns true to mark the message as
        // handled.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_TYPING:
                        titleView.setText(typingHint);
                        break;
                    case MSG_VOICE_TYPING:
                        titleView.setText(talkingHint);
                        break;
                    case MSG_RESET_TITLE:
                        titleView.setText(""+title);
                        break;
                    case MSG_TOAST:{
                        String errorMsg = (String)message.obj;
                        ToastUtils.show(ConversationActivity.this,errorMsg);
                        break;
                    }
                    // Builds a PayDialog from the EarnMessage in obj. A failed payment comes back
                    // through MSG_TOAST.
                    case MSG_EARN:{
                        EarnMessage earnMessage = (EarnMessage)message.obj;
                        earnDialog = new PayDialog(ConversationActivity.this,1.0f, Gravity.CENTER,earnMessage);
                        earnDialog.setPayCallback(new PayDialog.PayCallback() {
                            @Override
                            public void payFail(String errorMsg) {
                                Message msg = new Message();
                                msg.what = MSG_TOAST;
                                msg.obj = errorMsg;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void paySuccess() {

                            }
                        });
                        earnDialog.show();
                        break;
                    }
                    // obj is an incoming IM Message whose sender differs from the current target.
                    // It is handed to addUnread on the main thread.
                    case MSG_RECEIVED:{
                        io.rong.imlib.model.Message msg = (io.rong.imlib.model.Message)message.obj;
                        addUnread(msg);
                        break;
                    }
                    // Deletes just this one message locally by its id, and the result is ignored.
                    // onReceived routes each FreeChatNoticeMessage here.
                    case MSG_DELETE:{
                        io.rong.imlib.model.Message msg = (io.rong.imlib.model.Message)message.obj;
                        RongIM.getInstance().deleteMessages(new int[]{msg.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean o) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        });
                        break;
                    }
                    // Sends a CallTipsMessage with "3" as a private message to the id from the
                    // hangup broadcast. An empty id sends nothing.
                    case MSG_HANGUP:{
                        String targetid = (String)message.obj;
                        if(!StringUtils.isEmpty(targetid)){
                            CallTipsMessage linkMessage = CallTipsMessage.obtain("3");
                            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetid, linkMessage, null, null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                        break;
                    }
                    case MSG_CHARGE_TOAST:{
                        ToastUtils.show(ConversationActivity.this,"该用户聊天资费为0.1元/条");
                        break;
                    }
                }
                return true;
            }
        });

        // Only typing events for this exact type and target change the title. The event's targetId
        // parameter shadows the field, hence the qualified this.targetId.
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
                // 当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                if (type.equals(conversationType) && targetId.equals(ConversationActivity.this.targetId)) {
                    //count表示当前会话中正在输入的用户数量
                    int count = typingStatusSet.size();
                    // 只有两个人会话，显示等待对方输入；
                    if (count > 0) {
                        // Only the first status in the set is checked, which fits a one-to-one
                        // chat.
                        Iterator iterator = typingStatusSet.iterator();
                        TypingStatus status = (TypingStatus) iterator.next();
                        String objectName = status.getTypingContentType();

                        // Compares the typing content type with the object names in the MessageTag
                        // annotations. Text gives the typing hint and voice the talking hint,
                        // while any other type leaves the title as it is.
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);

                        // 匹配对方正在输入的是文本消息还是语音消息
                        if (objectName.equals(textTag.value())) {
                            //显示"对方正在输入"
                            handler.sendEmptyMessage(MSG_TYPING);
                        } else if (objectName.equals(voiceTag.value())) {
                            //显示"对方正在讲话"
                            handler.sendEmptyMessage(MSG_VOICE_TYPING);
                        }
                    } else {
                        // An empty set means the peer stopped typing, so the nickname title is
                        // restored.
                        handler.sendEmptyMessage(MSG_RESET_TITLE);
                    }
                }
            }
        });

        //开启界面
        openFromIntent(launchIntent);
        // Lets RongManager finish this activity together with the rest of the chat stack. Incoming
        // messages are then routed to onReceived.
        RongManager.getInstance().addActivity(this);
        RongIM.setOnReceiveMessageListener(this);
    }

    /**
     * Does nothing while the fragment is null. At the setupConversation call the fragment has not
     * been created yet, so the call in openConversation is the one that attaches the listener.
     */
    private void setupAnnounceListener(){
        if(conversationFragment != null){
            conversationFragment.setOnShowAnnounceBarListener(new ConversationFragmentEx.ShowAnnounceBarListener() {
                @Override
                public void showAnnounce(String announce, String url) {
                    announceLayout.setVisibility(View.VISIBLE);
                    announceText.setText(announce);
                    announceLayout.setClickable(false);
                }
            });
        }
    }

    /**
     * Decides whether to connect first or open right away. Push launches always reconnect. Other
     * "rong" launches reconnect only when the client is DISCONNECTED, and any other scheme does
     * the same after a 300 ms delay.
     */
    private void openFromIntent(Intent intent) {
        if(intent == null || intent.getData() == null){
            return;
        }

        // Only "rong" URIs that carry an isFromPush parameter enter this branch. Without the
        // parameter the intent falls to the generic path below.
        if(intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("isFromPush") != null) {

            //通过intent.getData().getQueryParameter("isFromPush") 为true，判断是否是push消息
            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                //只有接收到push消息时，才需要连接。
                if(loadingDialog != null && !loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                fromPush = true;
                reconnect();
            } else {
                if(RongIM.getInstance().getCurrentConnectionStatus().
                        equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                    if(loadingDialog != null && !loadingDialog.isShowing()){
                        loadingDialog.show();
                    }
                    // A system-conversation link is not opened here while disconnected.
                    // MainActivity is started with "systemconversation" and the chat stack is
                    // finished instead.
                    if(intent.getData().getPath().contains("conversation/system")){
                        Intent intent1 = new Intent(ConversationActivity.this,MainActivity.class);
                        intent1.putExtra("systemconversation",true);
                        startActivity(intent1);
                        RongManager.getInstance().finishAllActivities();
                        return;
                    }
                    reconnect();
                } else {

                    if(intent.getData().getPath().contains("conversation/system")){
                        Intent intent1 = new Intent(ConversationActivity.this,MainActivity.class);
                        intent1.putExtra("systemconversation",true);
                        startActivity(intent1);
                        RongManager.getInstance().finishAllActivities();
                        return;
                    }

                    // Already connected, so the fragment is added right away without the loading
                    // dialog.
                    openConversation(conversationType, targetId);
                }
            }

        } else {
            if(RongIM.getInstance().getCurrentConnectionStatus().
                    equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                if(loadingDialog != null && !loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                // Waits 300 ms with the loading dialog up before reconnecting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reconnect();
                    }
                }, 300);
            } else {
                openConversation(conversationType,targetId);
            }
        }
    }

    /**
     * A stored token of "default" means there is no login, so the user is sent to LoginActivity
     * and the chat stack is closed.
     */
    private void reconnect(){
        String token = PrefHelper.getString("loginToken");
        if(token.equals("default")){
            LogUtil.info("ConversationActivity push push2");
            startActivity(new Intent(ConversationActivity.this,LoginActivity.class));
            RongManager.getInstance().finishAllActivities();
        }else{
            LogUtil.info("ConversationActivity push push3");
            connect(token);
        }
    }

    /**
     * Both onSuccess and onError dismiss the loading dialog and open the conversation.
     * onTokenIncorrect only logs, which leaves the dialog showing and no fragment added.
     */
    private void connect(String token){
        LogUtil.info("---connect with token");
        RongIM.connect(token,new RongIMClient.ConnectCallback(){
            @Override
            public void onTokenIncorrect() {
                LogUtil.info("---onTokenIncorrect--");
            }
            @Override
            public void onSuccess(String userId) {
                LogUtil.debug("---onSuccess--" + userId);
                LogUtil.info("ConversationActivity push push4");
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                openConversation(conversationType,targetId);
                // 设置上下行视频编码参数
                RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VD_480x640_15f);
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.info("---onError--" + errorCode);
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                openConversation(conversationType,targetId);
            }
        });
    }

    private void openConversation(Conversation.ConversationType type,String targetId) {
        RongIM.getInstance().setSendMessageListener(this);
        this.conversationFragment = new ConversationFragmentEx();
        Uri uri = Uri.parse("rong://" + this.getApplicationInfo().packageName).buildUpon().appendPath("conversation").appendPath(type.getName().toLowerCase()).appendQueryParameter("targetId", targetId).appendQueryParameter("conversationType", type.getName()).build();
        this.conversationFragment.setUri(uri);
        // Customer-service chats get the announce-bar listener now that the fragment exists.
        if(type.equals(Conversation.ConversationType.CUSTOMER_SERVICE)){
            setupAnnounceListener();
        }
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content,conversationFragment);
        // This can run from a connect callback after the activity state was saved. Allowing state
        // loss avoids the IllegalStateException a plain commit would throw then.
        transaction.commitAllowingStateLoss();

        // Called right after the commit, so the fragment may not be attached yet when the input
        // extension is hidden.
        if(type.equals(Conversation.ConversationType.SYSTEM)){
            this.conversationFragment.hideExtension();
        }
    }

    /**
     * Looks up all views and wires one click handler. The adapter is given the unreadUsers list
     * instance that addUnread later changes in place.
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        qinmiView = (TextView) findViewById(R.id.tv_qinmi);
        addView = (ImageView) findViewById(R.id.iv_add);
        moreView = (ImageView) findViewById(R.id.iv_more);
        clearView = (TextView) findViewById(R.id.tv_clear);
        unreadRecycler = (RecyclerView) findViewById(R.id.recyclerview_unread);
        // The unread senders are laid out in one horizontal row.
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        unreadRecycler.setLayoutManager(layoutManager);
        unreadUsers = new ArrayList<UserInfo>();
        unreadIds = new ArrayList<String>();
        if(unreadAdapter == null) {
            unreadAdapter = new UnreadAdapter(unreadUsers);
        }
        unreadRecycler.setAdapter(unreadAdapter);
        rongContent = (FrameLayout) findViewById(R.id.rong_content);
        announceLayout = (RelativeLayout) findViewById(R.id.ll_annouce);
        announceText = (TextView) findViewById(R.id.tv_announce_msg);
        announceDelete = (ImageView) findViewById(R.id.iv_announce_delete);

        backView.setOnClickListener(this);
        addView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        announceDelete.setOnClickListener(this);
    }

    protected ConversationPresenter newPresenter() {
        return new ConversationPresenter();
    }

    /**
     * Dispatches by view id. The follow, report and more actions pass the target id to the
     * presenter without the "heihei" prefix.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                exit();
                break;

            case R.id.iv_add:
                ( (ConversationPresenter)this.presenter).follow(targetId.replace("heihei", ""));
                break;

            case R.id.tv_clear:
                // Clears the local history of this conversation and shows the outcome as a toast.
                RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show(ConversationActivity.this,"清除成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        ToastUtils.show(ConversationActivity.this,"清除失败"+e);
                    }
                });
                break;

            case R.id.iv_more:
                // The dialog gets the current followStatus, so it can offer follow or unfollow,
                // plus the stripped id.
                moreDialog = new ChatMoreDialog(this,1.0f, Gravity.BOTTOM,followStatus, targetId.replace("heihei", ""));
                moreDialog.setFullWidthWrapHeight();
                moreDialog.getItemClickListener(new ChatMoreDialog.ChatMoreListener() {
                    @Override
                    public void onClear() {
                        RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                ToastUtils.show(ConversationActivity.this,"清除成功");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                ToastUtils.show(ConversationActivity.this,"清除失败"+e);
                            }
                        });
                    }

                    @Override
                    public void onFollow() {
                        ((ConversationPresenter)ConversationActivity.this.presenter).follow(targetId.replace("heihei", ""));
                    }

                    @Override
                    public void onUnfollow() {
                        ((ConversationPresenter)ConversationActivity.this.presenter).cancelFollow(targetId.replace("heihei", ""));
                    }

                    @Override
                    public void onReport() {
                        actionSheetDialog = new ReportDialog(ConversationActivity.this,1.0f, Gravity.BOTTOM);
                        actionSheetDialog.setFullWidthWrapHeight();
                        actionSheetDialog.getItemClickListener(new ReportDialog.OnReasonSelectedListener() {
                            @Override
                            public void onReasonSelected(int position) {
                                // A position of -1 means no reason was chosen, so nothing is sent.
                                // Otherwise the index goes to the server as a string.
                                if(position != -1){
                                    ( ( ConversationPresenter)ConversationActivity.this.presenter).report(targetId.replace("heihei", ""),""+position);
                                }
                            }
                        });
                        actionSheetDialog.show();
                    }
                });
                moreDialog.show();
                break;

            // Only hides the bar for this session. setupConversation shows it again on the next
            // launch.
            case R.id.iv_announce_delete:
                announceLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * When a fragment exists and does not consume back, the user either gets the
     * quit-location-sharing prompt or leaves. If there is no fragment, or it consumed back, the
     * activity finishes, dismissing the loading dialog and dropping pending handler work.
     */
    private void exit() {
        if (conversationFragment != null && !conversationFragment.onBackPressed()) {
            if (conversationFragment.isLocationSharing()) {

                conversationFragment.showQuitLocationSharingDialog(this);
            } else {
                hideKeyboard();
                // A screen opened by push has no MainActivity under it, so one is started before
                // closing.
                if(fromPush){
                    fromPush = false;
                    Intent intent = new Intent(ConversationActivity.this,MainActivity.class);
                    startActivity(intent);
                }

                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }

                // Chatroom and customer-service chats are only removed from RongManager. Every
                // other type finishes the whole managed stack.
                if(!conversationType.equals(Conversation.ConversationType.CHATROOM)
                        && !conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
                    RongManager.getInstance().finishAllActivities();
                }else {
                    RongManager.getInstance().removeActivity(this);
                }
            }
        } else {
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if(handler != null){
                handler.removeCallbacksAndMessages(null);
            }
            finish();
        }
    }

    /**
     * Dismisses each dialog that may be open and unregisters the four broadcast keys registered in
     * initData2. It also clears the global IM send, receive and typing listeners so they no longer
     * point at this activity.
     */
    @Override
    public void release() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        if(moreDialog != null && moreDialog.isShowing()){
            moreDialog.dismiss();
        }
        moreDialog = null;

        if(earnDialog != null && earnDialog.isShowing()){
            earnDialog.dismiss();
        }
        earnDialog = null;

        if(giftDialog != null && giftDialog.isShowing()){
            giftDialog.dismiss();
        }
        giftDialog = null;

        if(actionSheetDialog != null && actionSheetDialog.isShowing()){
            actionSheetDialog.dismiss();
        }
        actionSheetDialog = null;

        BroadcastManager.getInstance(this).unregister("show_gift");
        BroadcastManager.getInstance(this).unregister("earn");
        BroadcastManager.getInstance(this).unregister("hangup");
        BroadcastManager.getInstance(this).unregister("show_recharge");

        RongIM.setOnReceiveMessageListener(null);
        RongIMClient.setTypingStatusListener(null);
        RongIM.getInstance().setSendMessageListener(null);
        RongManager.getInstance().removeActivity(this);
        if(rechargeDialog != null && rechargeDialog.isShowing()){
            rechargeDialog.dismiss();
            rechargeDialog = null;
        }

        handler.removeCallbacksAndMessages(null);
        super.release();
    }

    /**
     * Returns true only to keep the location-sharing prompt open. In every other case it returns
     * false, so the normal back handling still runs after the push or RongManager bookkeeping.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode() && conversationFragment != null && !conversationFragment.onBackPressed()) {
            if( fromPush){
                fromPush = false;
                Intent intent = new Intent(ConversationActivity.this,MainActivity.class);
                startActivity(intent);
                RongManager.getInstance().finishAllActivities();
            } else if (conversationFragment.isLocationSharing()) {
                conversationFragment.showQuitLocationSharingDialog(this);
                return true;
            } else {
                RongManager.getInstance().removeActivity(this);
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 501 from a started activity closes the whole chat stack.
        if(resultCode == 501){
            RongManager.getInstance().finishAllActivities();
        }
    }

    /**
     * Hides the soft keyboard only when a focused view with a window token exists. Flag 2 is
     * InputMethodManager.HIDE_NOT_ALWAYS.
     */
    private void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isActive() && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
        }
    }

    /**
     * Returns false on every path, so the kit still handles the message normally. Along the way it
     * may switch the API host, relabel customer-service messages, fill in missing sender info,
     * queue notice deletion and add the sender to the unread strip.
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        LogUtil.debug("messagetype2: "+message+"type:"+conversationType);

        // A text from "heihei3" to "heihei3" that starts with "http" replaces the stored "host". A
        // slash is added if missing, because Retrofit base URLs must end in "/". resetApiService
        // then rebuilds the client, and blanking the target id detaches the message from any chat.
        if(message.getTargetId().equals("heihei3") && "heihei3".equals(message.getSenderUserId())
                && (Conversation.ConversationType.PRIVATE.equals(message.getConversationType())
                    || Conversation.ConversationType.SYSTEM.equals(message.getConversationType()))){
            MessageContent content = message.getContent();
            if(content != null && content instanceof TextMessage){
                String urlStr = ((TextMessage)message.getContent()).getContent();
                if(!StringUtils.isEmpty((Object) urlStr) && urlStr.startsWith("http")){
                    if(!urlStr.endsWith("/")){
                        urlStr+="/";
                    }
                    PrefHelper.putString("host",urlStr);
                    RetrofitClient.resetApiService();
                    message.setTargetId("");
                    return false;
                }
            }
        }

        // Messages from "heihei2" or "2" are retyped as CUSTOMER_SERVICE with no target id.
        if(message.getSenderUserId().equals("heihei2") || message.getSenderUserId().equals("2")){
            message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
            message.setTargetId("");
        }

        // Messages without user info get a fixed label for "heihei1" or "heihei2". Any other such
        // message returns here and skips the notice and unread handling below.
        if(message.getContent().getUserInfo() == null){
           if(message.getSenderUserId().equals("heihei1")){
            UserInfo userInfo = new UserInfo("heihei1","系统消息",null);
            message.getContent().setUserInfo(userInfo);
           } else if(message.getSenderUserId().equals("heihei2")){
               UserInfo userInfo = new UserInfo("heihei2","人工客服",null);
               message.getContent().setUserInfo(userInfo);
           }else{
                return false;
            }
        }

        // Received free-chat notices are deleted locally through MSG_DELETE on the main thread.
        if(message.getContent() instanceof FreeChatNoticeMessage) {
            Message msg = new Message();
            msg.what = MSG_DELETE;
            msg.obj = message;
            handler.sendMessage(msg);
        }

        // The user id is compared with targetId, prefix included. Messages from anyone but the
        // current peer feed the unread strip.
        if(message.getContent().getUserInfo() != null && !message.getContent().getUserInfo().getUserId().equals(targetId)){
           Message msg = new Message();
           msg.what = MSG_RECEIVED;
           msg.obj = message;
           handler.sendMessage(msg);
        }
        return false;
    }

    /**
     * Keeps up to three distinct senders, dropping the oldest first. Example: A, B, C then D gives
     * [B, C, D], while a repeat of C changes nothing. The adapter is refreshed either way.
     */
    private void addUnread(io.rong.imlib.model.Message message){
        UserInfo userInfo = message.getContent().getUserInfo();
        if(!unreadIds.contains(userInfo.getUserId())) {
            unreadUsers.add(userInfo);
            unreadIds.add(userInfo.getUserId());
            if (unreadUsers.size() > 3) {
                unreadUsers.remove(0);
                unreadIds.remove(0);
            }
        }
        unreadAdapter.setData(unreadUsers);
    }

    /**
     * The presenter charges the gift for the stripped id. It reports back through sendGiftSuccess
     * or sendGiftError.
     */
    public void sendGift(GiftBean gift,String num){
        ((ConversationPresenter)this.presenter).sendGift(targetId.replace("heihei", ""),gift,num);
    }

    /**
     * After the server accepts the gift, a GiftMessage with the current time as a string goes to
     * the raw targetId. Its push text is built from the gift title. A send error only shows a
     * toast, and "update_banner" is broadcast regardless.
     */
    @Override
    public void sendGiftSuccess(GiftBean gift,String num,float consume) {
        //发送一条礼物消息给对方
        GiftMessage giftMessage = GiftMessage.obtain(gift.getGiftid(),gift.getTitle(),gift.getPrice(),num,gift.getPicurl(),System.currentTimeMillis()+"");
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,targetId,giftMessage,"收到礼物"+gift.getTitle(),null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
              ToastUtils.show(ConversationActivity.this,"发送失败:"+errorCode);
            }
        });
        BroadcastManager.getInstance(ConversationActivity.this).send("update_banner");
    }

    @Override
    public void sendGiftError(String errorMsg,GiftBean gift,String num) {
        // The price times the count, truncated toward zero. Example: price "2.5" and num "3" give
        // 7.5, which becomes 7 coins to ask for.
        int need = (int)(Float.parseFloat(gift.getPrice())*Integer.parseInt(num));
        rechargeDialog = new PayDialog2(this,1.0f,Gravity.CENTER,need,"聊币不足哦，无法送礼");

        //支付弹框的接口回调监听
        rechargeDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {
                BroadcastManager.getInstance(ConversationActivity.this).send("update_money");

            }

            @Override
            public void payFail(String errorMsg) {
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void more() {

            }
        });
        rechargeDialog.show();
    }

    /**
     * followStatus and the add button are updated together so the more dialog offers the right
     * action next time. The follow list is told to refresh.
     */
    @Override
    public void followSuccess() {
        BroadcastManager.getInstance(ConversationActivity.this).send("update_follow_list");
        ToastUtils.show(this,"关注成功");
        followStatus = "1";
        addView.setVisibility(View.GONE);
    }

    @Override
    public void cancelfollowSuccess() {
        BroadcastManager.getInstance(ConversationActivity.this).send("update_follow_list");
        ToastUtils.show(this,"取消关注成功");
        followStatus = "0";
        addView.setVisibility(View.VISIBLE);
    }

    /**
     * A status of "1" means the peer is banned, so a toast is shown and the screen closes.
     * Otherwise the peer data goes to the local database, the IM user cache, the title bar, the
     * fields used by onSend and the receivers, and SharedPreferences.
     */
    @Override
    public void loadUserinfoSuccess(UserInfoResponse response) {
        if(response != null){
            if(response.getUserinfo().getStatus().equals("1")){
                ToastUtils.show(this,"该用户已被系统封停");
                finish();
                return;
            }

            sex = response.getUserinfo().getSex();
            AppDatabase.getInstance().saveUserInfo(response.getUserinfo());
            // The server user id has no prefix, so "heihei" is added back to match the IM user id
            // used in this chat.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei"+response.getUserinfo().getUserid(),response.getUserinfo().getNickname(), Uri.parse(response.getUserinfo().getIcon())));
            wealth = response.getUserinfo().getWealth();

            title = response.getUserinfo().getNickname();
            titleView.setText(title);
            if(response.getUserinfo().getQinmivalue() != null){
                qinmiView.setText(response.getUserinfo().getQinmivalue());
            }
            followStatus = response.getUserinfo().getIsfollow();
            // Any value other than "1" shows the add-to-follow button.
            if(response.getUserinfo().getIsfollow().equals("1")) {
                addView.setVisibility(View.GONE);
            }else{
                addView.setVisibility(View.VISIBLE);
            }

            if(response.getUserinfo().getTxtstatus() != null){
                txtStatus = response.getUserinfo().getTxtstatus();
            }
            //保存聊天对象的资料，视频语音收费等数据
            SharedPreferences.Editor preferences = PrefHelper.getPreferences().edit();
            // commit writes the peer's sex, money and audio and video rates and statuses
            // synchronously. Other screens can then read them under the "chatuser_" keys.
            preferences.putString("chatuser_sex", response.getUserinfo().getSex());
            preferences.putString("chatuser_money", response.getUserinfo().getWealth());
            preferences.putString("chatuser_audio_rate", response.getUserinfo().getVorates());
            preferences.putString("chatuser_audio_status", response.getUserinfo().getVostatus());
            preferences.putString("chatuser_video_rate", response.getUserinfo().getVirates());
            preferences.putString("chatuser_video_status", response.getUserinfo().getVistatus());
            preferences.commit();
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(this,error);
    }

    /**
     * The toast and dismiss happen only while the more dialog reference is set. release clears
     * that reference.
     */
    @Override
    public void reportSuccess() {
        if(moreDialog != null){
            ToastUtils.show(this,"举报成功");
            moreDialog.dismiss();
        }
    }

    @Override
    public void reportError(String error) {
        if(moreDialog != null){
            ToastUtils.show(this,""+error);
            moreDialog.dismiss();
        }
    }

    /**
     * Runs before each send. Outside customer-service chats it tests, in order, same sex, short
     * digit-or-id texts, block words and the chat switch. It then applies the free quota and adds
     * sender extras to card, image and short-video content. Each blocked path blanks the target id
     * and stores a FAILED local copy before returning the message.
     */
    @Override
    public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {

        LogUtil.debug("onSend is running !!!");
        MessageContent content = message.getContent();

        // This branch is skipped, and the message treated as customer service, when either the
        // target or the current user is "heihei2", or the current user is "2".
        if(!targetId.equals("heihei2") && !UserInfo2.getInstance().getUserId().equals("heihei2") && !UserInfo2.getInstance().getUserId().equals("2")){
            // Applies only once the peer profile has set sex. A same-sex pair also gets a local
            // incoming notice from the peer.
            if(sex != null && PrefHelper.getString("sex").equals(sex)){
                message.setTargetId("");
                 RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
                         io.rong.imlib.model.Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                             @Override
                             public void onSuccess(io.rong.imlib.model.Message message) {

                             }

                             @Override
                             public void onError(RongIMClient.ErrorCode errorCode) {

                             }
                         });
                  TestMessage testMessage = TestMessage.obtain("抱歉，同性别之间不允许聊天");
                  RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId,
                          new io.rong.imlib.model.Message.ReceivedStatus(1), testMessage, System.currentTimeMillis(), null);
                return message;
            }
            if(message.getContent() instanceof TextMessage) {//会话的消息过滤
                String textContent = ((TextMessage) message.getContent()).getContent();
                // Texts made only of 1 to 19 digits, such as "12345", are blocked. The second
                // pattern also blocks 1 to 19 character texts of letters, digits, "_" or "-", such
                // as "abc_1". Any text with a space, such as "hi there", passes.
                if(textContent.matches("[0-9]{1,19}")){
                    message.setTargetId("");
                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
                            io.rong.imlib.model.Message.SentStatus.FAILED, content, System.currentTimeMillis(), null);
                    return message;
                }else if(textContent.matches("[a-zA-Z0-9_-]{1,19}")){
                    message.setTargetId("");
                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
                            io.rong.imlib.model.Message.SentStatus.FAILED, content, System.currentTimeMillis(), null);
                    return message;
                }
            }

            // Matching is by substring, and the first blocked word found stops the check. Without
            // a list or for non-text content, nothing is filtered.
            List<String> list = AppDatabase.getInstance().getBlockWords();

            if(list != null && list.size()>0 && content instanceof TextMessage) {//违禁词过滤
                String textContent = ((TextMessage)content).getContent();
                if(textContent != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if(textContent.contains(list.get(i))){
                            message.setTargetId("");
                            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
                                    io.rong.imlib.model.Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                                        @Override
                                        public void onSuccess(io.rong.imlib.model.Message message) {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                            return message;
                        }
                    }
                }
            }

            // When "chatstatus" is "1", every send in this branch is blocked. The stored
            // "chatforbid" text is shown as a toast.
            if(PrefHelper.getString("chatstatus").equals("1")) {// chat switch
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj = ""+PrefHelper.getString("chatforbid");
                handler.sendMessage(msg);
                message.setTargetId("");
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
                        io.rong.imlib.model.Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                            @Override
                            public void onSuccess(io.rong.imlib.model.Message message) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                return message;
            }
        }else{
            // Call signaling content passes untouched, even in customer-service chats. Other
            // content is sent with the CUSTOMER_SERVICE type.
            if(content instanceof CallAcceptMessage || content instanceof CallHangupMessage ||
                    content instanceof CallInviteMessage || content instanceof CallModifyMediaMessage ||
                    content instanceof CallModifyMemberMessage || content instanceof CallRingingMessage ||
                    content instanceof CallSTerminateMessage || content instanceof CallSummaryMessage ||
                    content instanceof MultiCallEndMessage){
                return message;
            }
            message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
        }

        // The quota applies when the target is not "heihei2", the user is not VIP, and the user is
        // not sex "1" with Isauth "1". Both sex clauses together reduce to that last condition.
        if(!targetId.equals("heihei2") && !PrefHelper.getBoolean("Isvip",false) &&
               ((PrefHelper.getString("sex").equals("1") && !PrefHelper.getString("Isauth").equals("1"))
                  || !PrefHelper.getString("sex").equals("1"))) {

            int freeNum = Integer.parseInt(PrefHelper.getString("freechat","0"));
            int sendNum = Integer.parseInt(PrefHelper.getString("imchat","0"));
            // Example: "freechat" 3 and "imchat" 3 gives 3 <= 3, so the free messages are used up.
            // With "imchat" 2 the send goes through and the count becomes 3.
            if(freeNum<=sendNum){
                //删除免费聊天中的系统消息
                clearFreeChatMessages();
                //插入免费聊天结束的提示消息
                FreeChatNoticeMessage messageContent = FreeChatNoticeMessage.obtain();
                // The notice is inserted as incoming from the user's own "heihei" id. Its id is
                // prepended to "freechat_msg_id" followed by "#", so clearFreeChatMessages can
                // delete all notices later.
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE,targetId,"heihei"+PrefHelper.getString("userid"),
                        new io.rong.imlib.model.Message.ReceivedStatus(1), messageContent, System.currentTimeMillis(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        String lastId = PrefHelper.getString("freechat_msg_id","");
                        String id = message.getMessageId()+"#"+lastId;
                        PrefHelper.putString("freechat_msg_id",id);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

                // Once free chat is used up, users with sex "1" cannot send at all. Others go on
                // under the coin rules below.
                if(PrefHelper.getString("sex").equals("1")){
                    message.setTargetId("");
                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
                            io.rong.imlib.model.Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                    return message;
                }else{
                    // The count is read before it is stored plus one. Starting from 0, the send
                    // that reads 10 resets it and asks for a balance refresh, which is every
                    // eleventh such send.
                    int count = PrefHelper.getInt("msg_count",0);
                    PrefHelper.putInt("msg_count",count+1);
                    //消息计数超过10后刷新一次余额
                    if(count>=10){
                        PrefHelper.putInt("msg_count",0);
                        BroadcastManager.getInstance(this).send("update_money");
                    }
                    // Own coins below 5 block the send only when the peer's txtStatus is "0". A
                    // recharge dialog asking for 10 coins opens.
                    float wealth = Float.parseFloat(UserInfo2.getInstance().getMoney());
                    if(wealth < 5 && txtStatus.equals("0")){
                        message.setTargetId("");
                        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
                                io.rong.imlib.model.Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                                    @Override
                                    public void onSuccess(io.rong.imlib.model.Message message) {

                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                        rechargeDialog = new PayDialog2(this,1.0f,
                                Gravity.CENTER,10,"聊币不足哦，无法聊天");

                        //支付弹框的接口回调监听
                        rechargeDialog.setPayListener(new PayDialog2.PayListener() {
                            @Override
                            public void paySuccess() {

                            }

                            @Override
                            public void payFail(String errorMsg) {
                                Message msg = new Message();
                                msg.what = MSG_TOAST;
                                msg.obj = errorMsg;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void more() {

                            }
                        });
                        rechargeDialog.show();
                        return message;
                    }
                }
            }else{
                // Still within the free quota, so the sent count is raised by one.
                PrefHelper.putString("imchat",""+(sendNum+1));
            }
        }

        // Contact cards carry the sender's sex, age and height joined by "#", with "0" for any
        // missing value.
        if(content instanceof ContactMessage){//名片消息的过滤
            String sex = PrefHelper.getString("sex","0");
            String age = PrefHelper.getString("Age","0");
            String height = PrefHelper.getString("Height","0");
            LogUtil.debug("extra2",sex+"#"+age+"#"+height);
            ((ContactMessage) content).setExtra(sex+"#"+age+"#"+height);

        }else if(content instanceof ImageMessage) {//图片消息的过滤
            // Images carry the "Secretphoto" setting, "0" by default, as their extra.
            String tip = PrefHelper.getString("Secretphoto", "0");
            LogUtil.debug("img add extra: "+tip);
            ((ImageMessage) content).setExtra(tip);
        }else if(content instanceof SightMessage) {//短视频消息的过滤
            String tip = PrefHelper.getString("Secretvideo", "0");
            SightMessage sightMessage = ((SightMessage) content);
            sightMessage.setExtra(tip);
            // The setting is also put into the file name, e.g. "clip.mp4" with tip "1" becomes
            // "clip#1.mp4".
            sightMessage.setName(sightMessage.getName().replace(".mp4","#")+tip+".mp4");
        }
        return message;
    }

    /**
     * Returning false leaves the result of every send to the kit's own handling.
     */
    @Override
    public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return false;
    }

    /**
     * Example: "freechat_msg_id" "7#5#" has its last character cut to give "7#5", then ids 7 and 5
     * are deleted and the key is emptied. An empty key makes substring throw, and the catch turns
     * that into a no-op.
     */
    private void clearFreeChatMessages(){
        try{
            String lastId = PrefHelper.getString("freechat_msg_id","");
            String lastIds = lastId.substring(0,lastId.length()-1);
            String[] msgarray = lastIds.split("#");
            int[] msgId = new int[msgarray.length];
            for (int i = 0; i < msgarray.length; i++) {
                msgId[i] = Integer.parseInt(msgarray[i]);
            }
            RongIM.getInstance().deleteMessages(msgId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    PrefHelper.putString("freechat_msg_id","");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });

        }catch (Exception e){
            LogUtil.debug("nothing to do");
        }
    }

}
