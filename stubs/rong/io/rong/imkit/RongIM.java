// Stand-in for RongCloud IMKit's RongIM: the kit API over the in-process IM of io.rong.imlib.RongIMClient (incoming
// messages enter through RongIMClient.receive(Message)); also keeps the user-info cache.
package io.rong.imkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.feature.location.LocationManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
    public interface OnSendMessageListener {
        /** Returns the message to send, or null to cancel it. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode { UNKNOWN }

    private static final RongIM INSTANCE = new RongIM();
    private static final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private static UserDataProvider.UserInfoProvider userInfoProvider;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static ConversationClickListener conversationClickListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static LocationManager.LocationProvider locationProvider;
    private OnSendMessageListener sendListener;

    private static final RongIMClient.OnReceiveMessageListener bridge = new RongIMClient.OnReceiveMessageListener() {
        public boolean onReceived(Message message, int left) {
            return receiveListener != null && receiveListener.onReceived(message, left);
        }
    };

    public static RongIM getInstance() { return INSTANCE; }

    public static void init(Application application, String appKey) {
        RongIMClient.init();
        RongIMClient.addReceiveListener(bridge);
        IMCenter.init(application, appKey);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) { receiveListener = listener; }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setConversationClickListener(ConversationClickListener listener) { conversationClickListener = listener; }

    public static ConversationClickListener getConversationClickListener() { return conversationClickListener; }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() { return conversationListBehaviorListener; }

    public static void setLocationProvider(LocationManager.LocationProvider provider) { locationProvider = provider; }

    // ---- users ----

    /** Cached info, else what the app's provider answers (it may answer later through refreshUserInfoCache). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) users.put(userId, info);
        }
        return users.get(userId);
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null || info.getUserId() == null) return;
        users.put(info.getUserId(), info);
        RongIMClient.changed();
    }

    public void setCurrentUserInfo(UserInfo info) {
        refreshUserInfoCache(info);
    }

    // ---- connection ----

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getCurrentConnectionStatus();
    }

    public void disconnect() { RongIMClient.disconnect(); }

    public void logout() { RongIMClient.logout(); }

    /** The kit's own unread/new-message badges in the message list; this plain screen shows none. */
    public void enableNewComingMessageIcon(boolean enable) { }

    public void enableUnreadMessageIcon(boolean enable) { }

    /** Read receipts need the other side to answer, which is not in this process. */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) { }

    /** The kit posts no notifications of its own here (the app posts them), so quiet hours have nothing to mute. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    // ---- screens ----

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** Opens rong://{package}/conversation/{type}?targetId=&title= (the app's conversation activity handles it). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        intent.putExtra("targetId", targetId).putExtra("ConversationType", type.getName()).putExtra("title", title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- messages ----

    public void setSendMessageListener(OnSendMessageListener listener) { sendListener = listener; }

    /** Sends through the app's OnSendMessageListener (which may change or cancel it) and reports onSent. */
    void send(Message message, final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sendListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) return;
        }
        RongIMClient.send(message, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            public void onSuccess(Message m) {
                if (callback != null) callback.onSuccess(m);
                if (listener != null) listener.onSent(m, null);
            }

            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(m, errorCode);
                if (listener != null) listener.onSent(m, SentMessageErrorCode.UNKNOWN);
            }
        });
    }

    /** Media stays at its local Uri: there is no upload server, the peer's copy points at the same file. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        send(message, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      RongIMClient.ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSenderUserId(senderUserId);
        m.setReceivedStatus(receivedStatus);
        m.setSentStatus(Message.SentStatus.RECEIVED);
        m.setSentTime(sentTime);
        m.setReceivedTime(System.currentTimeMillis());
        RongIMClient.insert(m);
        if (callback != null) callback.onSuccess(m);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSentStatus(sentStatus);
        m.setSentTime(sentTime);
        RongIMClient.insert(m);
        if (callback != null) callback.onSuccess(m);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        boolean done = RongIMClient.delete(messageIds);
        if (callback != null) callback.onSuccess(done);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, int[] messageIds,
                               RongIMClient.ResultCallback<Boolean> callback) {
        deleteMessages(messageIds, callback);
    }

    /** No server history is kept; the local copies go. */
    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] messages,
                                     RongIMClient.OperationCallback callback) {
        int[] ids = new int[messages.length];
        for (int i = 0; i < ids.length; i++) ids[i] = messages[i].getMessageId();
        RongIMClient.delete(ids);
        if (callback != null) callback.onSuccess();
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.clear(type, targetId);
        if (callback != null) callback.onSuccess(true);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.clearUnread(type, targetId);
        if (callback != null) callback.onSuccess(true);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Integer> callback) {
        callback.onSuccess(RongIMClient.getUnreadCount(type, targetId));
    }
}
