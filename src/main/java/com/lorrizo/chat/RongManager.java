/*
 * Serves as the app-wide hook into RongIM. A single instance, built by init, registers itself for
 * conversation clicks, list behaviour, connection status, location and incoming messages. Each
 * incoming message passes through onReceivedMessage, which can switch the API host, reroute
 * service messages into a customer-service conversation, delete messages containing blocked words,
 * post a broadcast and notification, and add a friend from an accepted contact request. Connection
 * changes lead either to a reconnect with the stored token or to quit, which wipes stored session
 * values and the local database, disconnects and restarts at the login screen. The tracked
 * activity list is static and shared, so init must run before any activity method or getInstance
 * is used.
 */
package com.lorrizo.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import com.lorrizo.chat.data.ContactNotificationMessageData;
import com.lorrizo.chat.db.Entity.Friend;
import com.lorrizo.chat.db.Entity.User;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.login.LoginActivity;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.JsonUtils;
import com.lorrizo.chat.util.LogUtil;
import com.lorrizo.chat.util.PinyinUtils;
import com.lorrizo.chat.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.feature.location.LocationManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class RongManager extends OnReceiveMessageWrapperListener implements ConversationListBehaviorListener, RongIMClient.OnReceiveMessageListener,
        UserDataProvider.UserInfoProvider, LocationManager.LocationProvider, RongIMClient.ConnectionStatusListener, ConversationClickListener {
    private static final String TAG = "MyAppContext";
    /**
     * Static list of tracked activities, shared by addActivity, removeActivity and
     * finishAllActivities; it is created in the constructor, so those methods need init to have
     * run.
     */
    private static ArrayList<Activity> activities;
    /**
     * Stays null until init runs; getInstance just returns it.
     */
    private static RongManager instance;
    private Context context;

    public RongManager(Context context) {
        this.context = context;
        // Listeners are registered with the SDK before the activity list exists and before
        // AppDatabase.init runs.
        initRongListeners();
        activities = new ArrayList<>();
        // getUserInfo, onReceivedMessage and quit all reach AppDatabase.getInstance, which depends
        // on this call.
        AppDatabase.init(context);
    }


    private void initRongListeners() {
        RongIM.setConversationClickListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setConnectionStatusListener(this);
        RongIM.setLocationProvider(this);

        // Also registers this object as the message receiver, the same call addMessageListener
        // makes.
        initExtensionModules();
        setReadReceiptTypes();


        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);


        // The "SHANDUO_EXIT" broadcast logs out without the kicked flag, so quit sets "exit" and
        // the login screen gets no kickedByOtherClient extra.
        BroadcastManager.getInstance(context).register("SHANDUO_EXIT",
                new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        quit(false );
                    }
                });
    }

    private void initExtensionModules() {
        RongCoreClient.addOnReceiveMessageListener(this);
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule rongExtensionModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                // Every element of a List<IExtensionModule> passes this check except null, so the
                // loop selects the first non-null module, and only that one is unregistered.
                if (module instanceof IExtensionModule) {
                    rongExtensionModule = module;
                    break;
                }
            }
            if (rongExtensionModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(rongExtensionModule);
            }
        }
    }


    /**
     * Read receipts are turned on for these four conversation types only.
     */
    private void setReadReceiptTypes() {
        Conversation.ConversationType[] types = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.CUSTOMER_SERVICE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION
        };

        RongIM.getInstance().setReadReceiptConversationTypeList(types);
    }

    public static RongManager getInstance() {
        return instance;
    }


    public Context getContext() {
        return this.context;
    }


    /**
     * Each tracked activity is finished and then the list is cleared. An exception part-way is
     * printed and swallowed, and in that case the list is not cleared.
     */
    public void finishAllActivities() {
        try {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = activities.get(i);
                if (activity != null)
                    activity.finish();
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addMessageListener() {
        RongCoreClient.addOnReceiveMessageListener(this);
    }


    @Override
    public UserInfo getUserInfo(String uid) {
        // SDK ids carry a "heihei" prefix that is stripped for the local lookup, so "heihei42"
        // looks up "42". With no local user, the full uid is broadcast under "person".
        User user = AppDatabase.getInstance().getUser(uid.replace("heihei", ""));
        if (user == null) {
            BroadcastManager.getInstance(context).sendString("person", uid);
        } else {


            // Info goes into RongIM's cache instead of being returned, so this method always
            // returns null.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + user.getUserid(), user.getNickname(), Uri.parse(user.getIcon())));
            // The two fixed ids get their own name and portrait after the database entry is
            // cached, so these later refreshes win. This happens only when the database held a
            // user for them.
            if (uid.equals("heihei1")) {
                Uri uri = Uri.parse("https://resource.example/resource/custom_sevice.png");
                RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei1", "系统消息", uri));
            }
            if (uid.equals("heihei2")) {
                Resources r = context.getResources();
                Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + r.getResourcePackageName(R.drawable.news_icon_sevice)
                        + "/" + r.getResourceTypeName(R.drawable.news_icon_sevice)
                        + "/" + r.getResourceEntryName(R.drawable.news_icon_sevice));
                RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei2", "人工客服", uri));
            }
        }

        return null;
    }


    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        LogUtil.d("ConnectionStatus onChanged = " + connectionStatus.getMessage());
        // Being kicked by another client leads to quit(true). A bad token triggers a reconnect
        // with the stored "loginToken". Other statuses are only logged.
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            quit(true);
        } else if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT) {
            String loginToken = PrefHelper.getString("loginToken");
            if (!TextUtils.isEmpty(loginToken)) {
                RongIM.connect(loginToken, createConnectCallback());
            } else {
                LogUtil.w("token is empty, can not reconnect");
            }
        }
    }


    @Override
    public boolean onConversationClick(Context context, View view, BaseUiConversation uiConversation) {
        MessageContent messageContent = uiConversation.mCore.getLatestMessage();
        LogUtil.w("会话点击：messageContent="+messageContent);
        // Only contact notifications are consumed. Any of them returns true even when no chat is
        // opened, while other content returns false so the SDK's default click applies.
        if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactMessage = (ContactNotificationMessage) messageContent;
            if (contactMessage.getOperation().equals("AcceptResponse") && contactMessage.getExtra() != null) {
                // A parse failure is swallowed and leaves bean null, which ends the click without
                // opening a chat.
                ContactNotificationMessageData bean=null;
                try {
                    bean = JsonUtils.fromJson(contactMessage.getExtra(), ContactNotificationMessageData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.w("会话点击：bean="+bean);
                if (bean == null) return true;
                RongIM.getInstance().startPrivateChat(context, uiConversation.mCore.getSenderUserId(), bean.getSourceUserNickname());
            }
            return true;
        }

        return false;
    }


    @Override
    public void onReceivedMessage(Message message, ReceivedProfile profile) {
        Log.e("onReceivedMessage", message.getTargetId() + "----" + message.getConversationType());
        if (message.getTargetId().equals("heihei3") && "heihei3".equals(message.getSenderUserId())) {
            MessageContent messageContent = message.getContent();
            if (messageContent != null && messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) message.getContent();
                String content = textMessage.getContent();
                if (!StringUtils.isEmpty(content) && content.startsWith("http")) {
                    if (!content.endsWith("/")) {
                        content = content + "/";
                    }
                    PrefHelper.putString("host", content);
                    RetrofitClient.resetApiService();
                    // The target id is blanked on the message object before returning; the service
                    // branch below does the same.
                    message.setTargetId("");
                    return;
                }
            }
        }

        // Sender "heihei2" or "2" is treated as the service. broadcastMessage runs before any user
        // info is set here, so it posts nothing when the incoming content carries no user info.
        if (message.getSenderUserId().equals("heihei2") || message.getSenderUserId().equals("2")) {
            broadcastMessage(message);
            Resources r = context.getResources();
            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + r.getResourcePackageName(R.drawable.news_icon_sevice)
                    + "/" + r.getResourceTypeName(R.drawable.news_icon_sevice)
                    + "/" + r.getResourceEntryName(R.drawable.news_icon_sevice));
            message.getContent().setUserInfo(new UserInfo("heihei2", "在线客服", uri));
            BroadcastManager.getInstance(context).send("customer_service");
            // A copy is stored as an incoming message in the CUSTOMER_SERVICE conversation, with
            // target and sender "heihei2" and the current time. Both callback results are ignored.
            message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.CUSTOMER_SERVICE,
                    "heihei2",
                    "heihei2",
                    new Message.ReceivedStatus(0),
                    message.getContent(),
                    System.currentTimeMillis(),  new RongIMClient.ResultCallback<Message>() {

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            } );
            message.setTargetId("");
        } else {
            // Blocked words are matched by case-sensitive substring against text messages only.
            // The first hit deletes the message locally and remotely and returns, so no broadcast,
            // notification or friend handling follows.
            List<String> blockChat = AppDatabase.getInstance().getBlockWords();


            if (blockChat != null && blockChat.size() > 0) {
                MessageContent messageContent = message.getContent();

                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) message.getContent();
                    String content = textMessage.getContent();
                    if (content != null) {
                        for (String s : blockChat) {
                            if (content.contains(s)) {
                                RongIM.getInstance().deleteMessages(
                                        message.getConversationType(),
                                        message.getTargetId(),
                                        new int[]{message.getMessageId()},
                                        new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                // A successful local delete also clears
                                                // "freechat_msg_id".
                                                PrefHelper.putString("freechat_msg_id", "");
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode e) {

                                            }
                                        });

                                RongIM.getInstance().deleteRemoteMessages(message.getConversationType(), message.getTargetId(), new Message[]{message}, new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {

                                    }
                                });
                                return;
                            }
                        }
                    }
                }
            }
            // Messages that pass the filter are broadcast first. The "heihei1" user info is set
            // afterwards, so that name does not reach this broadcast or its notification.
            broadcastMessage(message);
            if (message.getSenderUserId().equals("heihei1")) {
                message.getContent().setUserInfo(new UserInfo("heihei1", "系统消息", null));
            }
        }
        // Reached from either branch unless it returned early. A "Request" does nothing here. An
        // "AcceptResponse" adds the sender as a friend once, with the nickname and its pinyin and
        // every other field null.
        MessageContent messageContent = message.getContent();
        LogUtil.i("messagetype: " + messageContent);
        if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
            if (contactNotificationMessage.getOperation().equals("Request")) {

            } else if (contactNotificationMessage.getOperation().equals("AcceptResponse")) {

                ContactNotificationMessageData bean = null;
                try {
                    bean = JsonUtils.fromJson(contactNotificationMessage.getExtra(), ContactNotificationMessageData.class);
                    // A null parse result, or an HttpException or JSONException from parsing, ends
                    // handling without adding a friend.
                    if (bean == null) return;
                } catch (HttpException e) {
                    e.printStackTrace();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                boolean find = AppDatabase.getInstance().hasFriend(contactNotificationMessage.getSourceUserId());
                if (find) return;
                AppDatabase.getInstance().addFriend(new Friend(
                        contactNotificationMessage.getSourceUserId(),
                        bean.getSourceUserNickname(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        PinyinUtils.getInstance().getPinyin(bean.getSourceUserNickname()),
                        null));
            }
        } else if (messageContent instanceof GroupNotificationMessage) {

        }
    }


    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
        // Service-type conversations return false, so the SDK handles the click. Incomplete user
        // info and the two fixed ids are consumed with no action. Anyone else opens PersonActivity
        // with the "heihei" prefix stripped.
        if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE || conversationType == Conversation.ConversationType.PUBLIC_SERVICE || conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            return false;
        }
        if (user == null || user.getName() == null || user.getPortraitUri() == null || "heihei1".equals(user.getUserId()) || "heihei2".equals(user.getUserId())) {
            return true;
        } else {
            PersonActivity.start(context, user.getUserId().replace("heihei", ""));
            return true;
        }
    }

    /**
     * Double-checked creation: only the first call builds the instance, and contexts passed on
     * later calls are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (RongManager.class) {
                if (instance == null) {
                    instance = new RongManager(context);
                }
            }
        }

    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }


    /**
     * Needs both content and user info. It sends a package-scoped "notic_message" broadcast with
     * the message under "result", then always shows a notification with the logo, since both
     * branches make the same call.
     */
    private void broadcastMessage(Message message) {
        if (message.getContent() == null) return;
        if (message.getContent().getUserInfo()==null) return;
        Intent intent = new Intent();
        intent.setAction("notic_message");
        intent.setPackage(context.getPackageName());
        intent.putExtra("result", message);
        context.sendBroadcast(intent);

        if (message.getContent().getUserInfo().getPortraitUri() != null) {
            showNotification(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo), message);
        } else {
            showNotification(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo), message);
        }
    }

    private void showNotification( Bitmap bitmap, Message message) {
        // Text messages show their own text; any other content falls back to this fixed label.
        String contentText = "新消息";
        if (message.getContent() instanceof TextMessage) {
            contentText = ((TextMessage) message.getContent()).getContent();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist from Android O on; the "chat" channel must be created before
        // the builder below can use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("chat", "聊声", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        Notification no = new NotificationCompat.Builder(context, "chat")
                .setAutoCancel(true)
                .setContentTitle(message.getContent().getUserInfo().getName())
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(bitmap)
                .build();

        // Every notification uses id 1, so each new message replaces the one shown before.
        manager.notify(1, no);
    }


    /**
     * Finishes the activity as well as untracking it; an activity that was never added is ignored.
     */
    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activity.finish();
            activities.remove(activity);
        }
    }

    public RongIMClient.ConnectCallback createConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("ConnectCallback connect onSuccess" + s);
                // The id string passed to onSuccess is stored under "login_id", which quit removes
                // again.
                PrefHelper.putString("login_id", s);


            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                // Only an incorrect token gets handling here, where AppDatabase is asked to
                // refresh it; other connect errors are ignored.
                if (errorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)) {
                    LogUtil.d("ConnectCallback connect onTokenIncorrect");
                    AppDatabase.getInstance().refreshToken();
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {

            }
        };
    }

    private void quit(boolean isKicked) {
        Log.d(TAG, "quit isKicked " + isKicked);
        // Removes the session's stored values with one editor, so the removals apply together on
        // commit.
        SharedPreferences.Editor editor = PrefHelper.getPreferences().edit();
        editor.remove("httpid");
        editor.remove("Token");
        editor.remove("loginToken");
        editor.remove("login_id");
        editor.remove("userid");
        editor.remove("isfull");
        editor.remove("isbind");
        editor.remove("kucool");
        editor.remove("freechat");
        editor.remove("chatrate");
        editor.remove("chattips");
        editor.remove("imchat");
        editor.remove("freechat_msg_id");
        editor.remove("anchor");
        editor.remove("abilityid");
        editor.remove("login_openid");
        editor.remove("login_opentype");
        editor.remove("sex");
        editor.remove("login_nickname");
        editor.remove("login_aevter");
        editor.remove("money");
        editor.remove("incom");
        editor.remove("sex");
        editor.remove("Isvip");
        editor.remove("vip_blue");
        editor.remove("vip_violet");
        editor.remove("vip_gold");
        editor.remove("vipexpired");
        editor.remove("Isauth");
        editor.remove("Age");
        editor.remove("Height");
        editor.remove("Secretphoto");
        editor.remove("Vorates");
        editor.remove("Vostatus");
        editor.remove("Virates");
        editor.remove("Vistatus");
        editor.remove("Txtstatus");
        editor.remove("private_location");
        editor.remove("dateid");
        editor.remove("Last_Modified_Follow");
        editor.remove("Last_Modified_Fans");
        editor.remove("Last_Modified_Footprint");
        editor.remove("Last_Modified_Recharge");
        editor.remove("Last_Modified_Vip_b");
        editor.remove("Last_Modified_Vip_v");
        editor.remove("Last_Modified_Vip_g");
        editor.remove("Last_Modified_Map_date");
        editor.remove("Last_Modified_join");
        // commit writes synchronously, so the removals are stored before the database is cleared
        // and the login screen starts.
        editor.commit();
        PrefHelper.putInt("getAllUserInfoState",0);
        AppDatabase.getInstance().clear();
        if (!isKicked) {
            // Only a voluntary exit sets "exit"; being kicked instead passes the flag to the login
            // screen below.
            PrefHelper.putBoolean("exit", true);
        }
        // Disconnect runs before logout, and both run before the login screen is launched.
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();


        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // A non-Activity context needs NEW_TASK to start an activity, and CLEAR_TASK drops every
        // activity left in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (isKicked) {
            intent.putExtra("kickedByOtherClient", true);
        }
        context.startActivity(intent);



    }



    /**
     * This and the following callbacks return false, so the SDK's default behaviour applies.
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType s, UserInfo userInfo, String s1) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onReadReceiptStateClick(Context context, Message message) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, BaseUiConversation uiConversation) {
        return false;
    }


    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }


    /**
     * Public broadcast action names for other code to send or listen for.
     */
    public static final String UPDATE_RED_DOT = "update_red_dot";
    public static final String UPDATE_FRIEND = "update_friend";
}
