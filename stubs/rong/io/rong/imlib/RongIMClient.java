// Stand-in for RongCloud IMLib's RongIMClient: an in-process IM that keeps conversations and messages per user in memory.
//
// INCOMING MESSAGES: a message from the other side enters only through RongIMClient.receive(Message): give it the
// conversation type, target id (the other user, or "heihei1"/"heihei2"/"heihei3" for system/service/host senders),
// sender id and content; it is stored for the connected user (unless its @MessageTag is not persisted), counted as
// unread, and shown on open screens; the receive listeners get a copy of their own, as the SDK's listeners do (so what
// they change on it leaves the stored message as it came).
//
// Connecting: a token is "<user id>|<key>" as the backend issues it (e.g. "heihei12|a1b2c3d4" to user heihei12); any
// other token fails with RC_CONN_TOKEN_INCORRECT. A private message sent to another user is
// also delivered (encoded and decoded through its registered type) to that user's store, to be seen when that user
// connects in this process. Sent image and sight messages get a remote address as the SDK's upload gives them: with no
// file server, the sent file's own address, which every user of this one-process IM can open.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001, "not connected"), PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public String getMessage() { return message; }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004);

        private final int value;

        ConnectionErrorCode(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED("Connect Success."), CONNECTING("Connecting"), DISCONNECTED("Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT("Login on the other device"), TOKEN_INCORRECT("Token incorrect.");

            private final String message;

            ConnectionStatus(String message) { this.message = message; }

            public String getMessage() { return message; }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** Both callback styles: 5.x overrides onError(ConnectionErrorCode)/onDatabaseOpened, 4.x onError(ErrorCode)/onTokenIncorrect. */
    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public void onError(ConnectionErrorCode errorCode) { }

        public void onError(ErrorCode errorCode) { }

        public void onTokenIncorrect() { }

        public void onDatabaseOpened(DatabaseOpenStatus status) { }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, List<Message>> stores = new HashMap<>();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final List<OnReceiveMessageListener> receivers = new CopyOnWriteArrayList<>();
    private static final List<Runnable> watchers = new CopyOnWriteArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static int lastId;
    private static String userId;
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static ConnectionStatusListener statusListener;
    private static TypingStatusListener typingListener;
    private CustomServiceManager.OnHumanEvaluateListener evaluateListener;

    static {
        for (Class<? extends MessageContent> c : Arrays.asList(io.rong.message.TextMessage.class, io.rong.message.ImageMessage.class,
                io.rong.message.SightMessage.class, io.rong.message.VoiceMessage.class, io.rong.message.ContactNotificationMessage.class,
                io.rong.message.GroupNotificationMessage.class, io.rong.message.FileMessage.class, cn.rongcloud.contactcard.message.ContactMessage.class)) {
            registerMessageType(c);
        }
    }

    public static RongIMClient getInstance() { return INSTANCE; }

    /** The SDK starting in a fresh process: no listeners, not connected; the stored messages stay, as on disk. */
    public static void init() {
        receivers.clear();
        watchers.clear();
        statusListener = null;
        typingListener = null;
        userId = null;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    // ---- connection (used by RongIM) ----

    public static void connect(String token, ConnectCallback callback) {
        int bar = token == null ? -1 : token.indexOf('|');
        if (bar <= 0 || bar == token.length() - 1) { // not "<user id>|<key>" as issued: refused through the callback only
            if (callback != null) {
                callback.onTokenIncorrect();
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            }
            return;
        }
        synchronized (RongIMClient.class) {
            userId = token.substring(0, bar);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(userId);
        }
        changed();
    }

    public static void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public static void logout() {
        disconnect();
        userId = null;
        changed();
    }

    public static String getCurrentUserId() { return userId; }

    public static ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) { statusListener = listener; }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        if (statusListener != null) statusListener.onChanged(s);
        changed();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) types.put(tag.value(), type);
    }

    // ---- listeners ----

    public static void addReceiveListener(OnReceiveMessageListener listener) {
        if (listener != null && !receivers.contains(listener)) receivers.add(listener);
    }

    public static void removeReceiveListener(OnReceiveMessageListener listener) { receivers.remove(listener); }

    public static void setTypingStatusListener(TypingStatusListener listener) { typingListener = listener; }

    /** Runs r on the main thread after changes of the store, users or connection (screens refresh with it). */
    public static void watch(Runnable r, boolean on) {
        if (on) watchers.add(r); else watchers.remove(r);
    }

    /** Posted (never run inline), so a screen that reads the store while drawing is not refreshed mid-draw; one pending at a time. */
    public static void changed() {
        main.removeCallbacks(notifyWatchers);
        main.post(notifyWatchers);
    }

    private static final Runnable notifyWatchers = new Runnable() {
        public void run() {
            for (Runnable r : watchers) r.run();
        }
    };

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else main.post(r);
    }

    // ---- the incoming side ----

    /** The one entry for messages from the other side; see the top of this file. */
    public static void receive(final Message message) {
        onMain(new Runnable() {
            public void run() {
                message.setMessageDirection(Message.MessageDirection.RECEIVE);
                if (message.getReceivedTime() == 0) message.setReceivedTime(System.currentTimeMillis());
                if (message.getSentTime() == 0) message.setSentTime(message.getReceivedTime());
                message.setSentStatus(Message.SentStatus.RECEIVED);
                if (isPersisted(message.getContent())) store(userId, message);
                Message own = copy(message);
                for (OnReceiveMessageListener l : receivers) l.onReceived(own, 0);
                changed();
            }
        });
    }

    // ---- store ----

    private static boolean isPersisted(MessageContent c) {
        MessageTag tag = c == null ? null : c.getClass().getAnnotation(MessageTag.class);
        return tag == null || (tag.flag() & MessageTag.ISPERSISTED) != 0;
    }

    private static boolean isCounted(Message m) {
        MessageTag tag = m.getContent() == null ? null : m.getContent().getClass().getAnnotation(MessageTag.class);
        return tag != null && (tag.flag() & 2) != 0 && m.getMessageDirection() == Message.MessageDirection.RECEIVE
                && !m.getReceivedStatus().isRead();
    }

    private static synchronized Message store(String owner, Message m) {
        if (owner == null) return m;
        m.setMessageId(++lastId);
        List<Message> list = stores.get(owner);
        if (list == null) stores.put(owner, list = new ArrayList<>());
        list.add(m);
        return m;
    }

    private static synchronized List<Message> mine() {
        List<Message> list = userId == null ? null : stores.get(userId);
        return list == null ? new ArrayList<Message>() : list;
    }

    private static boolean in(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId() != null && m.getTargetId().equals(targetId);
    }

    /** Stores a message of the connected user (insert*Message, send); the store assigns its id. */
    public static Message insert(Message m) {
        if (m.getSentTime() == 0) m.setSentTime(System.currentTimeMillis());
        if (m.getMessageDirection() == Message.MessageDirection.SEND && m.getSenderUserId() == null) m.setSenderUserId(userId);
        store(userId, m);
        changed();
        return m;
    }

    public static synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> out = new ArrayList<>();
        for (Message m : mine()) if (in(m, type, targetId)) out.add(m);
        return out;
    }

    public static synchronized List<Conversation> getConversations(Conversation.ConversationType... kinds) {
        Map<String, Message> latest = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        List<Conversation.ConversationType> wanted = kinds == null || kinds.length == 0 ? null : Arrays.asList(kinds);
        for (Message m : mine()) {
            if (wanted != null && !wanted.contains(m.getConversationType())) continue;
            String key = m.getConversationType() + "|" + m.getTargetId();
            latest.remove(key);
            latest.put(key, m);
            Integer n = unread.get(key);
            unread.put(key, (n == null ? 0 : n) + (isCounted(m) ? 1 : 0));
        }
        List<Conversation> out = new ArrayList<>();
        for (Map.Entry<String, Message> e : latest.entrySet()) {
            Message m = e.getValue();
            out.add(0, new Conversation(m.getConversationType(), m.getTargetId(), m, unread.get(e.getKey())));
        }
        return out;
    }

    public static synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        int n = 0;
        for (Message m : mine()) if (in(m, type, targetId) && isCounted(m)) n++;
        return n;
    }

    public static void clearUnread(Conversation.ConversationType type, String targetId) {
        boolean any = false;
        synchronized (RongIMClient.class) {
            for (Message m : mine()) {
                if (in(m, type, targetId) && !m.getReceivedStatus().isRead()) {
                    m.getReceivedStatus().setRead();
                    any = true;
                }
            }
        }
        if (any) changed();
    }

    public static boolean delete(int[] ids) {
        boolean any = false;
        synchronized (RongIMClient.class) {
            for (Iterator<Message> it = mine().iterator(); it.hasNext(); ) {
                int id = it.next().getMessageId();
                for (int i : ids) if (i == id) { it.remove(); any = true; }
            }
        }
        changed();
        return any;
    }

    public static void clear(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            for (Iterator<Message> it = mine().iterator(); it.hasNext(); ) if (in(it.next(), type, targetId)) it.remove();
        }
        changed();
    }

    /** Sends as the connected user: stored as SENT (FAILED when not connected), media uploaded, and delivered to a private peer. */
    public static void send(Message m, IRongCallback.ISendMessageCallback callback) {
        if (m.getTargetId() == null || m.getTargetId().isEmpty()) { // no target: refused, as the SDK does
            if (callback != null) callback.onError(m, ErrorCode.PARAMETER_ERROR);
            return;
        }
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSenderUserId(userId);
        m.setSentTime(System.currentTimeMillis());
        boolean ok = status == ConnectionStatusListener.ConnectionStatus.CONNECTED && m.getContent() != null;
        m.setSentStatus(ok ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (isPersisted(m.getContent()) || !ok) insert(m);
        if (callback != null) callback.onAttached(m);
        if (!ok) {
            if (callback != null) callback.onError(m, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        if (m.getContent() instanceof io.rong.message.ImageMessage) {
            ((io.rong.message.ImageMessage) m.getContent()).setRemoteUri(((io.rong.message.ImageMessage) m.getContent()).getLocalUri());
        } else if (m.getContent() instanceof io.rong.message.SightMessage) {
            ((io.rong.message.SightMessage) m.getContent()).setMediaUrl(((io.rong.message.SightMessage) m.getContent()).getLocalPath());
        }
        if (m.getConversationType() == Conversation.ConversationType.PRIVATE && isPersisted(m.getContent())
                && !m.getTargetId().equals(userId)) {
            Message copy = Message.obtain(userId, m.getConversationType(), copy(m.getContent()));
            copy.setMessageDirection(Message.MessageDirection.RECEIVE);
            copy.setSenderUserId(userId);
            copy.setSentStatus(Message.SentStatus.RECEIVED);
            copy.setSentTime(m.getSentTime());
            copy.setReceivedTime(m.getSentTime());
            store(m.getTargetId(), copy);
        }
        if (callback != null) callback.onSuccess(m);
    }

    private static Message copy(Message m) {
        Parcel p = Parcel.obtain();
        m.writeToParcel(p, 0);
        p.setDataPosition(0);
        Message own = Message.CREATOR.createFromParcel(p);
        p.recycle();
        return own;
    }

    private static MessageContent copy(MessageContent c) {
        Class<? extends MessageContent> type = types.get(c.getClass().getAnnotation(MessageTag.class) == null ? null
                : c.getClass().getAnnotation(MessageTag.class).value());
        try {
            return type == null ? c : type.getConstructor(byte[].class).newInstance((Object) c.encode());
        } catch (ReflectiveOperationException e) {
            return c;
        }
    }

    // ---- the IMLib API the app calls ----

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        send(Message.obtain(targetId, type, content), callback);
    }

    /** Typing status goes to the other side, which is not in this process (so none comes back to the TypingStatusListener). */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        callback.onSuccess(getConversations(types));
    }

    public void setCustomServiceHumanEvaluateListener(CustomServiceManager.OnHumanEvaluateListener listener) {
        evaluateListener = listener;
    }

    /** No customer-service side runs here, so the evaluation has no receiver; the callback (if any) succeeds. */
    public void evaluateCustomService(String serviceId, int stars, io.rong.imlib.cs.CustomServiceConfig.CSEvaSolveStatus solveStatus,
                                      String tagText, String suggest, String dialogId, OperationCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public int getVideoLimitTime() { return 300; }
}
