/*
 * Robolectric tests that drive the chat screens end to end. Each test logs in a seeded account
 * through Screens and opens a conversation from the app's own buttons or chatWith. It feeds
 * incoming messages through RongIMClient.receive and sends text through the input bar. It then
 * checks screen texts, toasts, dialogs, stored messages and the backend store's records. The
 * static helpers wait with Screens.waitUntil or Screens.idle before returning, so asserts see
 * settled UI. freshApp runs before every test. Seeded users and backend records are shared between
 * tests, so one test puts a changed balance back in a finally block.
 */
package com.lorrizo.chat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.R;
import com.lorrizo.chat.RongManager;
import com.lorrizo.chat.Screens;
import com.lorrizo.chat.message.MapNoticeMessage;
import com.lorrizo.chat.message.NoticeMessage;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.news.ConversationActivity;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.UrlRouter;
import com.lorrizo.chat.util.dialog.EvaluateDialog;
import com.lorrizo.chat.util.dialog.MessageNoticeDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat and messages: the conversation screens over the IM stand-in. */
@RunWith(AppTestRunner.class)
public class ChatJobsTest {

    /**
     * Runs before every test. Assume turns a host whose os.arch is neither amd64 nor x86_64 into a
     * skipped test rather than a failure.
     */
    @Before
    public void freshApp() throws Exception {
        // logging in and the chat's send rules read ObjectBox, which has no arm64 library
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
        // Robolectric makes a new Application per test; the app's singletons would keep the last one
        for (Class<?> c : new Class<?>[] {RongManager.class, BroadcastManager.class}) {
            // Each singleton is found by shape rather than by name: a static field whose declared
            // type is its own class. Other static fields in these classes are left untouched.
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    // setAccessible lets the loop reach private fields. set(null, null) works here
                    // because a static field ignores the receiver argument.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Opens the chat with a user as the app's chat buttons do, and waits for the partner's name. */
    static Activity chatWith(Activity from, String userId, String name) {
        // The IM target id is "heihei" followed by the app user id, the same form every
        // conversation in these tests uses. The title argument is empty, so the name has to come
        // from the screen's own lookup.
        RongIM.getInstance().startPrivateChat(from, "heihei" + userId, "");
        Activity chat = Screens.next();
        // The check waits until the title shows the given name. The partner's info has then loaded
        // before the caller sends, which the send rules may depend on.
        Screens.waitUntil(() -> name.equals(((TextView) chat.findViewById(R.id.tv_title)).getText().toString()), name);
        return chat;
    }

    /**
     * The send button is found by its label inside the extension bar. byText skips hidden views,
     * so if the button is not visible at click time it is null.
     */
    static void send(Activity chat, String text) {
        RongExtension bar = chat.findViewById(R.id.rc_extension);
        bar.getInputEditText().setText(text);
        Screens.click(byText(bar, "发送"));
    }

    /** A message from the other side, carrying the sender's info as a sending client attaches it. */
    static void receive(Conversation.ConversationType type, String targetId, String sender, String name, MessageContent content) {
        // The UserInfo rides on the content, as the sending side attaches it. The messages-tab
        // test relies on this sender info for the banner; arrive leaves it off.
        content.setUserInfo(new UserInfo(sender, name, Uri.parse("http://127.0.0.1/" + sender + ".png")));
        Message in = Message.obtain(targetId, type, content);
        in.setSenderUserId(sender);
        // The message is handed in as if it came from the network. Screens.idle then runs the
        // queued main-thread work, so lists, banners and prefs reflect it before receive returns.
        RongIMClient.receive(in);
        Screens.idle();
    }

    /**
     * Relies on the stored list being oldest first, so the last element is the newest. An empty
     * conversation makes list.get(-1) throw IndexOutOfBoundsException.
     */
    static Message last(Conversation.ConversationType type, String targetId) {
        List<Message> list = RongIMClient.getMessages(type, targetId);
        return list.get(list.size() - 1);
    }

    static void toast(String text) {
        // Only the latest toast is compared. If an earlier toast had the same text, the wait
        // passes at once without a new toast.
        Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
    }

    /** Taps a text as a finger does: the nearest view that takes the click gets it. */
    static void tap(Activity activity, String text) {
        // A showing dialog is searched first, because it sits above the activity. When the text is
        // not in the dialog, the activity's own decor view is searched.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? byText(dialog.getWindow().getDecorView(), text) : null;
        view = view != null ? view : byText(activity.getWindow().getDecorView(), text);
        // Walks up from the matched text to the first ancestor with a click listener, as a touch
        // would reach it. If the text was found nowhere, view is null and this loop throws,
        // failing the test.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        Screens.click(view);
    }

    /** The messages tab's follows list, once it shows 阿杰 (10004), whom 13800000001 follows. */
    private static View followsTab(Activity main) {
        // Opens the messages tab and then its follows sub-tab, so that the follows fragment exists
        // before it is looked up by tag.
        Screens.click(main.findViewById(R.id.rb_news));
        Screens.click(main.findViewById(R.id.rb_follow));
        View follows = fragment(main, "news_follow").getView();
        // Waits on a seeded name rather than on the view alone, so callers get a list whose first
        // load has finished.
        Screens.waitUntil(() -> byText(follows, "阿杰") != null, "the followed user");
        return follows;
    }

    /** A list of the messages tab, by the tag NewsFragment gives it. */
    static androidx.fragment.app.Fragment fragment(Activity main, String tag) {
        // Only the first NewsFragment found is used, and its tags are looked up among its child
        // fragments. A tag that is not there gives null, not an error.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.lorrizo.chat.ui.news.NewsFragment) {
                return f.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        // Reached only when no NewsFragment is attached, for example if the messages tab has never
        // been opened.
        throw new AssertionError("no messages tab");
    }

    /**
     * Depth-first, pre-order search that returns the first match. Text must equal the whole
     * string, not contain it.
     */
    static View byText(View view, String text) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so hidden
        // copies of a text are never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Text both ways, then follow, report, profile and clear from the chat's own buttons and menu. */
    @Test
    public void privateChatSendsReceivesAndUsesItsMenu() {
        // Starts from the profile page of user 10004, so the chat is opened by that page's chat
        // button and not by chatWith.
        PersonActivity.start(Screens.loggedIn("13800000001"), "10004");
        Screens.click(Screens.next().findViewById(R.id.tv_chat));
        Activity chat = Screens.next();
        assertTrue(chat instanceof ConversationActivity);
        Screens.waitUntil(() -> Screens.texts(chat).contains("阿杰"), "the partner's name");
        send(chat, "你好呀，周末有空吗");
        receive(Conversation.ConversationType.PRIVATE, "heihei10004", "heihei10004", "阿杰", TextMessage.obtain("有空，一起喝咖啡"));
        Screens.waitUntil(() -> Screens.texts(chat).containsAll(List.of("你好呀，周末有空吗", "有空，一起喝咖啡")), "both texts");
        // get(0) is the first stored message, the outgoing text, so this checks that the partner's
        // info did not block the send.
        assertEquals(Message.SentStatus.SENT, RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, "heihei10004").get(0).getSentStatus());

        Screens.click(chat.findViewById(R.id.iv_more)); // seeded: 10001 follows 10004
        // The seeded follow makes this menu entry unfollow. The iv_add button then appears, and
        // tapping it follows again and hides it.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.rb_follow));
        toast("取消关注成功");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.iv_add).getVisibility());
        Screens.click(chat.findViewById(R.id.iv_add));
        toast("关注成功");
        assertEquals(View.GONE, chat.findViewById(R.id.iv_add).getVisibility());

        Screens.click(chat.findViewById(R.id.iv_more));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.rb_report));
        // rb1 is the first report reason. Choosing it is enough to file the report; no further
        // confirmation is clicked.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.rb1));
        toast("举报成功");

        Screens.click(chat.findViewById(R.id.iv_more));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.rb_clear));
        toast("清除成功");
        // Clearing from the menu empties the stored conversation as well as the screen.
        assertTrue(RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, "heihei10004").isEmpty());
    }

    /** Send rules: same-sex chat, digits and id-like text, and the chat ban each refuse the message. */
    @Test
    public void sendRulesRefuseSameSexNumbersAndBannedChat() {
        Activity main = Screens.loggedIn("13800000001");
        // User 10002 has the same sex as this login, so the send is refused. The tip appears
        // inside the chat and the message is kept with a FAILED status.
        Activity same = chatWith(main, "10002", "晴天");
        send(same, "你好");
        Screens.waitUntil(() -> Screens.texts(same).contains("抱歉，同性别之间不允许聊天"), "the same-sex tip");
        assertEquals(Message.SentStatus.FAILED, RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, "heihei10002").get(0).getSentStatus());
        // Finishing the first chat means Screens.next in the following chatWith picks up the new
        // chat screen.
        same.finish();

        Activity chat = chatWith(main, "10004", "阿杰");
        // A phone-number-like string and an id-like string are each kept as sent text but marked
        // FAILED.
        for (String text : new String[]{"13912345678", "wx_abc123"}) {
            send(chat, text);
            Message m = last(Conversation.ConversationType.PRIVATE, "heihei10004");
            assertEquals(text, ((TextMessage) m.getContent()).getContent());
            assertEquals(Message.SentStatus.FAILED, m.getSentStatus());
        }
        // These two prefs switch the chat ban on: chatstatus "1" turns it on, and chatforbid
        // supplies the toast text shown on send. They are set directly, without any server call.
        PrefHelper.putString("chatstatus", "1");
        PrefHelper.putString("chatforbid", "您已被禁言");
        send(chat, "周末见");
        toast("您已被禁言");
        assertEquals(Message.SentStatus.FAILED, last(Conversation.ConversationType.PRIVATE, "heihei10004").getSentStatus());
    }

    /** The banner on any screen, the list without the reserved senders, unread counts, host switch. */
    @Test
    public void messagesTabListsConversationsWithUnreadCounts() {
        Activity main = Screens.loggedIn("13800000002");
        // The first message carries sender info, so a MessageNoticeDialog banner opens over the
        // current screen and a system notification is posted.
        receive(Conversation.ConversationType.PRIVATE, "heihei10005", "heihei10005", "大伟", TextMessage.obtain("在吗"));
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageNoticeDialog && ShadowDialog.getLatestDialog().isShowing(), "the banner");
        assertTrue(Screens.texts(main).contains("在吗"));
        // The notification is read by id 1, and its standard android.text extra must hold the
        // message text.
        assertEquals("在吗", shadowOf((android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getNotification(1).extras.getCharSequence("android.text").toString());
        // Dismissing the banner keeps the later incoming messages from stacking on it.
        ShadowDialog.getLatestDialog().dismiss();
        receive(Conversation.ConversationType.PRIVATE, "heihei10005", "heihei10005", "大伟", TextMessage.obtain("想和你聊聊"));
        // A notice from heihei1 in the SYSTEM conversation. The assertFalse below shows that it
        // stays out of the conversation list.
        receive(Conversation.ConversationType.SYSTEM, "heihei1", "heihei1", "系统消息", NoticeMessage.obtain("txt", "{\"name\":\"\",\"msg\":\"欢迎\",\"target\":\"\",\"fromid\":\"\"}"));
        String host = "http://127.0.0.1:" + AppTestRunner.PORT;
        receive(Conversation.ConversationType.PRIVATE, "heihei3", "heihei3", "heihei3", TextMessage.obtain(host));
        assertEquals(host + "/", PrefHelper.getString("host"));
        // An AcceptResponse contact notification from 10004 adds that id to the local friends
        // table in AppDatabase.
        receive(Conversation.ConversationType.PRIVATE, "heihei10004", "heihei10004", "阿杰", new io.rong.message.ContactNotificationMessage(
                "{\"operation\":\"AcceptResponse\",\"sourceUserId\":\"heihei10004\",\"extra\":\"{\\\"sourceUserNickname\\\":\\\"阿杰\\\"}\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        assertTrue(com.lorrizo.chat.AppDatabase.getInstance().hasFriend("heihei10004"));

        Screens.click(main.findViewById(R.id.rb_news));
        // The row must show the sender's name, the last text and an unread count of "2" for the
        // two texts from 10005. The banner text "在吗" is not one of them here.
        Screens.waitUntil(() -> Screens.texts(main).containsAll(List.of("大伟", "想和你聊聊", "2")), "the conversation row");
        assertFalse(Screens.texts(main).contains("欢迎"));
        tap(main, "想和你聊聊");
        Activity chat = Screens.next();
        Screens.waitUntil(() -> Screens.texts(chat).contains("想和你聊聊"), "the conversation");
        // Opening the conversation from its row marks it read, so the unread count drops to 0.
        assertEquals(0, RongIMClient.getUnreadCount(Conversation.ConversationType.PRIVATE, "heihei10005"));
    }

    /** Mine's customer service opens the service chat; leaving it asks for the rating. */
    @Test
    public void customerServiceChatAndRating() {
        Activity main = Screens.loggedIn("13800000002");
        Screens.click(main.findViewById(R.id.rb_mine));
        // The customer-service entry on the Mine tab opens the service chat directly, and its
        // header shows the service title and working hours.
        Screens.click(main.findViewById(R.id.ll_feedback));
        Activity chat = Screens.next();
        assertTrue(Screens.texts(chat).containsAll(List.of("在线客服", "工作时间：上午9:00到下午18:00，其它时间请留言")));
        send(chat, "充值没到账");
        receive(Conversation.ConversationType.PRIVATE, "heihei2", "heihei2", "人工客服", TextMessage.obtain("请稍等，正在为您查询"));
        Screens.waitUntil(() -> Screens.texts(chat).containsAll(List.of("充值没到账", "请稍等，正在为您查询")), "the service chat");
        // Counts over the whole decor view, so a reply drawn twice, for example once as a private
        // message and once in the service chat, fails the check.
        assertEquals(1, Screens.texts(chat.getWindow().getDecorView()).stream().filter("请稍等，正在为您查询"::equals).count());
        // The outgoing text is stored under CUSTOMER_SERVICE for heihei2, even though the reply
        // arrived as a PRIVATE message from the same id.
        assertEquals("充值没到账", ((TextMessage) RongIMClient.getMessages(Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2").get(0).getContent()).getContent());

        // Leaving by the back button opens the rating dialog instead of finishing at once. Its
        // problem title is hidden, and submitting finishes the chat.
        Screens.click(chat.findViewById(R.id.iv_back));
        assertTrue(ShadowDialog.getLatestDialog() instanceof EvaluateDialog);
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.tv_problem_title).isShown());
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit));
        assertTrue(chat.isFinishing());
    }

    /** A service reply that comes while the chat is closed shows on Mine's customer-service badge. */
    @Test
    public void serviceReplyBadgesTheMineTab() {
        Activity main = Screens.loggedIn("13800000005"); // not 02: the service chat test keeps hers
        receive(Conversation.ConversationType.PRIVATE, "heihei2", "heihei2", "人工客服", TextMessage.obtain("您反馈的问题已处理"));
        Screens.click(main.findViewById(R.id.rb_mine));
        TextView badge = main.findViewById(R.id.point_service);
        // The badge only shows once the Mine tab is open. The count of "1" comes from the single
        // reply received while no service chat was open.
        Screens.waitUntil(() -> badge.isShown() && "1".equals(badge.getText().toString()), "the badge");
    }

    /** A system notice shows in the system conversation; tapping it opens the sender's profile. */
    @Test
    public void systemNoticeOpensTheSendersProfile() {
        Activity main = Screens.loggedIn("13800000002");
        // The notice's fromid "10004" is what the tap later opens; the msg field is the text shown
        // in the system conversation.
        receive(Conversation.ConversationType.SYSTEM, "heihei1", "heihei1", "系统消息",
                NoticeMessage.obtain("txt", "{\"name\":\"阿杰\",\"msg\":\"阿杰：关注了你\",\"target\":\"\",\"fromid\":\"10004\"}"));
        // The system conversation is opened through UrlRouter's own scheme, as in-app links reach
        // it, with an empty extra.
        UrlRouter.open(main, "heihei://ui_system", "");
        Activity system = Screens.next();
        Screens.waitUntil(() -> Screens.texts(system).contains("阿杰：关注了你"), "the notice");
        assertEquals("系统消息", ((TextView) system.findViewById(R.id.tv_title)).getText().toString());
        tap(system, "阿杰：关注了你");
        Activity person = Screens.next();
        assertTrue(person instanceof PersonActivity);
        // The profile is opened for the notice's fromid, passed as the "userid" extra.
        assertEquals("10004", person.getIntent().getStringExtra("userid"));
    }

    /** The follows list takes a remark name, kept by the backend and shown on reload. */
    @Test
    public void followsListTakesARemarkName() {
        Activity main = Screens.loggedIn("13800000001");
        View follows = followsTab(main);
        View row = byText(follows, "阿杰");
        // Climbs from the name to the enclosing row that holds rl_content, because the long click
        // is set there, not on the text.
        while (row.findViewById(R.id.rl_content) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.rl_content).performLongClick();
        Screens.idle();
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) edit.findViewById(R.id.edit)).setText("老同学");
        // The dialog is cancelled, not confirmed, and the remark still has to reach the backend.
        // This test pins that behaviour.
        edit.cancel();
        // The backend keeps remarks keyed as follower id, ">", followed id, here "10001>10004".
        Screens.waitUntil(() -> "老同学".equals(stubserver.BackendServer.store().aliases.get("10001>10004")), "the remark kept");
        // The broadcast makes the follows list reload, and the reload must show the remark in
        // place of the name.
        BroadcastManager.getInstance(main).send("update_follow_list");
        Screens.waitUntil(() -> byText(follows, "老同学") != null, "the remark name");
    }

    /** A woman's plus panel offers the plugins; a secret photo asks for its price first; earning needs a poor partner. */
    @Test
    public void plusPanelOffersPluginsAndAsksForTheSecretPhotoPrice() {
        Activity chat = chatWith(Screens.loggedIn("13800000001"), "10004", "阿杰");
        RongExtension bar = chat.findViewById(R.id.rc_extension);
        // The third child of the input panel is the plus button. The same index opens the plugin
        // panel in every test below.
        Screens.click(((ViewGroup) bar.getInputPanel()).getChildAt(2));
        assertTrue(Screens.texts(chat).containsAll(List.of("发私密照片", "文件", "语音通话", "视频通话", "拿提成", "位置")));
        tap(chat, "拿提成"); // 10004 has 500 coins, above the brokerage of 50
        toast("对方聊币足够哟！");
        tap(chat, "发私密照片");
        // No price is set for 13800000001 here, so the plugin prompts for one instead of opening
        // the gallery, and tv_ok leads to the profile editor.
        assertTrue(Screens.texts(chat).contains("还没设置对方查看私照的资费哦"));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Activity edit = Screens.next();
        assertEquals("com.lorrizo.chat.ui.person.EditInfoActivity", edit.getClass().getName());
    }

    /** A woman sets her secret-photo price from the panel's prompt, then a picked picture goes to the partner carrying it. */
    @Test
    public void secretPhotoIsSentWithHerPrice() throws Exception {
        // 13800000003 goes through the same prompt, but this time the price is set on the way.
        Activity chat = chatWith(Screens.loggedIn("13800000003"), "10004", "阿杰");
        Screens.click(((ViewGroup) ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputPanel()).getChildAt(2));
        tap(chat, "发私密照片");
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Activity edit = Screens.next();
        Screens.click(edit.findViewById(R.id.rl_sephoto_postage));
        List<View> pickers = new java.util.ArrayList<>();
        // Collecting views whose id is View.NO_ID gathers every id-less view in the dialog. The
        // NumberPickers are then picked out by type.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.NO_ID, pickers);
        pickers.stream().filter(v -> v instanceof android.widget.NumberPicker).forEach(v -> ((android.widget.NumberPicker) v).setValue(2));
        tap(edit, "确定"); // 10, her seeded price
        toast("设置成功");
        edit.finish();
        tap(chat, "发私密照片");
        // The plugin opens a permission screen that receives the requested permissions as an
        // extra. The results deny the first two and grant the third (-1 is denied, 0 is granted).
        Activity ask = Screens.next(); // storage can't be granted on Android 13+: the tip, then the gallery all the same
        String[] asked = ask.getIntent().getStringArrayExtra("permissions");
        ask.onRequestPermissionsResult(1, asked, new int[]{-1, -1, 0});
        // Cancelling the tip lets the flow go on to the gallery request that the chat has already
        // started.
        tap(ask, "取消");
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A1000"); // as the system picker hands it back
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, 1), "png", png);
        // Reads of the picture's content URI return a freshly encoded 2×2 PNG, so the chat can
        // open the picked image.
        shadowOf(chat.getContentResolver()).registerInputStreamSupplier(picture, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        // Answers the chat's pending start-for-result with the picked URI, as the system picker
        // would return it.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().setDataAndType(picture, "image/png"));
        Screens.idle();
        Message m = last(Conversation.ConversationType.PRIVATE, "heihei10004");
        assertEquals(picture, ((io.rong.message.ImageMessage) m.getContent()).getLocalUri());
        // The price set above travels in the image message's extra field as "10".
        assertEquals("10", ((io.rong.message.ImageMessage) m.getContent()).getExtra());
        assertEquals(Message.SentStatus.SENT, m.getSentStatus());
    }

    /** Her price is hers: after she logs out, the next woman on this phone is asked for her own. */
    @Test
    public void theSecretPhotoPriceIsAskedOfEachWoman() {
        Activity main = Screens.loggedIn("13800000003");
        // Opens the profile editor directly and confirms the price picker without changing it, so
        // this woman has a price saved.
        Activity edit = Screens.start(new android.content.Intent(main, com.lorrizo.chat.ui.person.EditInfoActivity.class));
        Screens.click(edit.findViewById(R.id.rl_sephoto_postage));
        tap(edit, "确定");
        toast("设置成功");
        Screens.click(main.findViewById(R.id.tv_setting));
        Activity settings = Screens.next();
        Screens.click(settings.findViewById(R.id.tv_exit));
        // Settings' exit asks for confirmation, and the dialog's "退出" button is what logs her out
        // and brings up the login screen.
        Screens.click(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出"));
        Activity login = Screens.next();
        ((android.widget.EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((android.widget.EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        Screens.click(login.findViewById(R.id.bt_login));
        // Logs in again through the login screen's own fields, so the next account starts from
        // what the logout left behind.
        Activity chat = chatWith(Screens.next(), "10004", "阿杰");
        Screens.click(((ViewGroup) ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputPanel()).getChildAt(2));
        tap(chat, "发私密照片");
        // The prompt for a price appears again, which shows the first woman's price is not used
        // for the second.
        assertTrue(Screens.texts(chat).contains("还没设置对方查看私照的资费哦"));
    }

    /** A man who has allowed storage and the camera gets the gallery from the photo plugin. */
    @Test
    public void photoPluginOpensTheGalleryWhenAllowed() {
        Activity chat = chatWith(Screens.loggedIn("13800000006"), "10001", "小雨");
        // Granting storage and camera before opening the panel makes the photo plugin skip the
        // permission screen.
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Screens.click(((ViewGroup) ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputPanel()).getChildAt(2));
        tap(chat, "发照片");
        // The photo plugin starts a plain ACTION_GET_CONTENT pick rather than a custom gallery.
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, shadowOf(chat).getNextStartedActivity().getAction());
    }

    /** The file plugin sends a picked file. */
    @Test
    public void filePluginSendsAFile() throws Exception {
        Activity chat = chatWith(Screens.loggedIn("13800000001"), "10004", "阿杰");
        Screens.click(((ViewGroup) ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputPanel()).getChildAt(2));
        tap(chat, "文件");
        Uri file = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A42");
        // Answers the file plugin's pending pick with a downloads-provider URI.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent().setData(file));
        Screens.idle();
        Message m = last(Conversation.ConversationType.PRIVATE, "heihei10004");
        assertTrue(m.getContent() instanceof io.rong.message.FileMessage);
        // The file message's encoded JSON keeps the picked URI as its localPath string, so it is
        // stored as given.
        assertEquals(file.toString(), new org.json.JSONObject(new String(m.getContent().encode(), java.nio.charset.StandardCharsets.UTF_8)).getString("localPath"));
        assertEquals(Message.SentStatus.SENT, m.getSentStatus());
    }

    /** Gift and call-tip messages show through their providers; a gift opens its preview. */
    @Test
    public void giftAndCallTipMessagesShow() {
        Activity chat = chatWith(Screens.loggedIn("13800000002"), "10005", "大伟");
        receive(Conversation.ConversationType.PRIVATE, "heihei10005", "heihei10005", "大伟",
                com.lorrizo.chat.message.GiftMessage.obtain("7", "玫瑰", "10", "3", "http://127.0.0.1/rose.png", "1"));
        receive(Conversation.ConversationType.PRIVATE, "heihei10005", "heihei10005", "大伟", com.lorrizo.chat.message.CallTipsMessage.obtain("3"));
        // The gift shows its name and a count line ("X3"). The call tip "3" shows the hang-up
        // notice for a short balance.
        Screens.waitUntil(() -> Screens.texts(chat).containsAll(List.of("玫瑰", "X3", "对方余额不足，电话挂断")), "gift and tip");
        // Tapping the gift's name opens GiftDialog as a preview of the gift.
        tap(chat, "玫瑰");
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.lorrizo.chat.util.dialog.GiftDialog, "the gift preview");
    }

    /** The quota rule: a man's free messages run out, the notice shows, and (having coins) he still sends. */
    @Test
    public void freeChatQuotaEndsWithItsNotice() {
        // Man 10006 writes to woman 10001. The three texts use up the free quota, and the notice
        // appears inside the chat.
        Activity chat = chatWith(Screens.loggedIn("13800000006"), "10001", "小雨");
        for (String text : new String[]{"你好", "在忙吗", "晚上一起吃饭"}) {
            send(chat, text);
        }
        String notice = "免费体验时间到，开通蓝钻特权立享免费畅聊等增值服务，也可尝试视频或语音聊天";
        Screens.waitUntil(() -> Screens.texts(chat).contains(notice), "the free-chat notice");
        // The last text is still SENT, because once the quota ends he pays with his coins.
        assertEquals(Message.SentStatus.SENT, last(Conversation.ConversationType.PRIVATE, "heihei10001").getSentStatus());
        // The quota notice is tappable and leads to VipActivity.
        tap(chat, notice);
        assertEquals("com.lorrizo.chat.ui.mine.pay.VipActivity", Screens.next().getClass().getName());
    }

    /** A woman recommends a recharge package to a partner short of coins; nothing chosen is refused first. */
    @Test
    public void earnRecommendsAPackageToAPoorPartner() {
        Activity chat = chatWith(Screens.loggedIn("13800000001"), "10006", "小林");
        Screens.click(((ViewGroup) ((RongExtension) chat.findViewById(R.id.rc_extension)).getInputPanel()).getChildAt(2));
        tap(chat, "拿提成"); // 10006 has 20 coins, under the brokerage of 50
        android.app.Dialog earn = ShadowDialog.getLatestDialog();
        // Pressing send before a package is chosen is refused with a toast. The dialog stays open,
        // so the same earn reference is used again.
        Screens.click(earn.findViewById(R.id.btn_send));
        toast("您还没有选择商品");
        // The package rows load from the backend after the dialog opens, so the test waits for
        // them before tapping.
        Screens.waitUntil(() -> Screens.texts(chat).contains("对方充值¥6"), "the packages");
        tap(chat, "对方充值¥6");
        Screens.click(earn.findViewById(R.id.btn_send));
        toast("发送成功");
        // The earn message sent to 10006 carries the chosen package's id, "101".
        assertEquals("101", ((com.lorrizo.chat.message.EarnMessage) last(Conversation.ConversationType.PRIVATE, "heihei10006").getContent()).getPorid());
    }

    /** The man pays for the recommended package from the earn message; the order names the recommender. */
    @Test
    public void earnMessagePaysForThePackage() {
        Activity chat = chatWith(Screens.loggedIn("13800000006"), "10001", "小雨");
        receive(Conversation.ConversationType.PRIVATE, "heihei10001", "heihei10001", "小雨",
                com.lorrizo.chat.message.EarnMessage.obtain("", "101", "", "60聊币", "", "", "", "1,2", "6", "60"));
        // Records the order count first, so the new order is found by its index instead of by its
        // content.
        int orders = stubserver.BackendServer.store().orders.size();
        Screens.waitUntil(() -> chat.findViewById(R.id.rl_alipay) != null, "the earn message");
        View wechat = chat.findViewById(R.id.rl_wechat);
        // The wechat button must be wider than tall, so its layout has not collapsed inside the
        // message bubble.
        assertTrue(wechat.getWidth() > wechat.getHeight());
        Screens.click(chat.findViewById(R.id.rl_alipay));
        Screens.waitUntil(() -> stubserver.BackendServer.store().orders.size() > orders, "the order");
        // The stored order is read through toString, because it comes from the store as a plain
        // object.
        String order = ((List<?>) stubserver.BackendServer.store().orders).get(orders).toString();
        // The order must name the package "101" and the recommender 10001 as touserid, so her
        // commission can be tied to it.
        assertTrue(order, order.contains("\"Porid\":\"101\"") && order.contains("\"touserid\":\"10001\""));
    }

    /** The user record in the backend stand-in. */
    static com.google.gson.JsonObject user(String id) {
        // The record is read through toString and a fresh parse rather than a cast, so the
        // JsonObject returned belongs to this test's own classes.
        return com.google.gson.JsonParser.parseString(((java.util.Map<?, ?>) stubserver.BackendServer.store().users).get(id).toString()).getAsJsonObject();
    }

    /** Sets a field of a user record in the backend stand-in (held by the runner's class loader). */
    static void set(String id, String key, String value) throws Exception {
        // addProperty is called by reflection for the same reason: the record's class comes from
        // another class loader, so a direct call would not link. Values are always stored as
        // strings.
        Object u = ((java.util.Map<?, ?>) stubserver.BackendServer.store().users).get(id);
        u.getClass().getMethod("addProperty", String.class, String.class).invoke(u, key, value);
    }

    /** A message from the backend or the other side, without sender info (no banner for it). */
    static void arrive(String targetId, MessageContent content) {
        // No UserInfo is attached and the sender id equals the target id. This keeps the banner
        // path from the other tests out of these messages.
        Message in = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content);
        in.setSenderUserId(targetId);
        RongIMClient.receive(in);
        Screens.idle();
    }

    /** A secret photo is locked for a woman not authenticated: she pays the photo's price (15, not her own 10) to see it, or goes to authenticate. */
    @Test
    public void secretPhotoIsPaidForOrLeadsToAuthentication() {
        Activity main = Screens.loggedIn("13800000003");
        // Visiting her own profile stores her price ("Secretphoto") in prefs. The wait checks it
        // is 10, so the later charge of 15 can only come from the photo.
        PersonActivity.start(main, "10003"); // her own page keeps her secret-photo price in her prefs
        Screens.next();
        Screens.waitUntil(() -> "10".equals(PrefHelper.getString("Secretphoto")), "her own price");
        Activity chat = chatWith(main, "10002", "晴天");
        String img = "http://127.0.0.1:" + AppTestRunner.PORT + "/img/";
        for (String name : new String[]{"s1", "s2"}) {
            // Each image carries "15" in its extra, the price the sender set. The s1 and s2 names
            // make the two photos' URIs distinct.
            receive(Conversation.ConversationType.PRIVATE, "heihei10002", "heihei10002", "晴天", new io.rong.message.ImageMessage(
                    ("{\"thumbUri\":\"" + img + name + "t.png\",\"imageUri\":\"" + img + name + ".png\",\"extra\":\"15\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
        // Both photos show the locked label "私密照片" instead of the picture.
        Screens.waitUntil(() -> Screens.texts(chat).stream().filter("私密照片"::equals).count() == 2, "both photos locked");
        // Her balance and the sender's income are read before the unlock, so the asserts compare
        // deltas: for example 500 becomes 485 and income grows by 15.
        double coins = user("10003").get("Wealth").getAsDouble();
        double income = user("10002").get("Incom").getAsDouble();
        List<View> photos = new java.util.ArrayList<>();
        collect(chat.getWindow().getDecorView(), R.id.rc_img, photos);
        // The rc_img view itself has no click listener, so clickable climbs to the item that takes
        // the tap.
        Screens.click(clickable(photos.get(0)));
        assertTrue(Screens.texts(chat).contains("抱歉，需要认证才能查看TA发给您的私密照片，未通过认证用户查看私密照片将收取15聊币哦"));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Activity photo = Screens.next();
        // Paying opens the full image URI s1.png, not the thumbnail.
        assertEquals(img + "s1.png", photo.getIntent().getStringExtra("message"));
        assertEquals(coins - 15, user("10003").get("Wealth").getAsDouble(), 0.001);
        assertEquals(income + 15, user("10002").get("Incom").getAsDouble(), 0.001);
        // A second tap opens the photo straight away, and her balance stays at coins minus 15.
        Screens.click(clickable(photos.get(0))); // unlocked: no second charge
        assertEquals(img + "s1.png", Screens.next().getIntent().getStringExtra("message"));
        assertEquals(coins - 15, user("10003").get("Wealth").getAsDouble(), 0.001);

        Screens.click(clickable(photos.get(1)));
        // Cancelling the pay prompt on the other photo sends her to real-name authentication
        // instead of charging.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertEquals("com.lorrizo.chat.ui.person.RealAuthActivity", Screens.next().getClass().getName());
    }

    /** A received secret video shows locked; a man without gold VIP is asked for the video's own price. */
    @Test
    public void secretVideoShowsLockedWithItsPrice() {
        Activity chat = chatWith(Screens.loggedIn("13800000005"), "10003", "安安");
        String img = "http://127.0.0.1:" + AppTestRunner.PORT + "/img/";
        // The duration 5 shows as "00:05". The extra "15" is the video's own price, which the
        // prompt must quote.
        receive(Conversation.ConversationType.PRIVATE, "heihei10003", "heihei10003", "安安", new io.rong.message.SightMessage(("{\"thumbUri\":\""
                + img + "v1t.png\",\"sightUrl\":\"" + img + "v1.mp4\",\"duration\":5,\"name\":\"v1#15.mp4\",\"extra\":\"15\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        Screens.waitUntil(() -> Screens.texts(chat).containsAll(List.of("00:05", "私密视频")), "the locked video");
        List<View> videos = new java.util.ArrayList<>();
        collect(chat.getWindow().getDecorView(), R.id.rc_sight_thumb, videos);
        Screens.click(clickable(videos.get(0)));
        assertTrue(Screens.texts(chat).contains("抱歉，需要开通金钻VIP才能查看TA发给您的私密视频，非VIP用户查看私密视频将收取15聊币哦"));
    }

    /**
     * Pre-order walk that also checks the root view. Views of every visibility are included,
     * unlike byText.
     */
    static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /**
     * If no ancestor has a click listener, the walk reaches the window root, and the cast or null
     * parent throws.
     */
    static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** With the date map open, a sign-up notice arrives; its banner leads to my date. */
    @Test
    public void dateSignUpNoticeShowsOnTheMap() {
        Activity main = Screens.loggedIn("13800000003");
        // iv_matching opens the date map screen, which has to be in front when the notice arrives.
        Screens.click(main.findViewById(R.id.iv_matching));
        Activity play = Screens.next();
        // Sent with arrive, so no sender info is attached and no banner appears. The map's own
        // notice bar must show it.
        arrive("heihei10004", MapNoticeMessage.obtain("10004", "阿杰", "7004"));
        // The notice text is built from the name in the message, "阿杰", followed by the fixed
        // sign-up wording.
        assertEquals("阿杰报名了你发布的约会，速戳>>", ((TextView) play.findViewById(R.id.tv_notic)).getText().toString());
        assertTrue(play.findViewById(R.id.ll_notic).isShown());
        Screens.click(play.findViewById(R.id.ll_notic));
        assertEquals("com.lorrizo.chat.ui.play.MyDateActivity", Screens.next().getClass().getName());
    }

    /** The login's forbidden words refuse a text with one; an incoming text with one is purged. */
    @Test
    public void forbiddenWordsAreRefusedAndPurged() {
        Activity chat = chatWith(Screens.loggedIn("13800000001"), "10004", "阿杰");
        // The text contains a word from the login's forbidden list. It is stored but marked
        // FAILED, as the number rule does.
        send(chat, "周末去赌博吗");
        Message m = last(Conversation.ConversationType.PRIVATE, "heihei10004");
        assertEquals("周末去赌博吗", ((TextMessage) m.getContent()).getContent());
        assertEquals(Message.SentStatus.FAILED, m.getSentStatus());
        send(chat, "赌博和毒品");
        // A text with two forbidden words must still leave a single failed copy, not one per word.
        assertEquals("one failed copy for two words", 1, RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, "heihei10004").stream()
                .filter(x -> x.getContent() instanceof TextMessage && ((TextMessage) x.getContent()).getContent().equals("赌博和毒品")).count());
        // The incoming forbidden text is removed from both the screen and storage.
        receive(Conversation.ConversationType.PRIVATE, "heihei10004", "heihei10004", "阿杰", TextMessage.obtain("低价毒品"));
        // The clean text that follows acts as a marker: once it shows, the earlier forbidden text
        // has been handled.
        receive(Conversation.ConversationType.PRIVATE, "heihei10004", "heihei10004", "阿杰", TextMessage.obtain("晚上好"));
        Screens.waitUntil(() -> Screens.texts(chat).contains("晚上好"), "the clean text");
        assertFalse(Screens.texts(chat).contains("低价毒品"));
        assertTrue(RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, "heihei10004").stream()
                .noneMatch(x -> x.getContent() instanceof TextMessage && ((TextMessage) x.getContent()).getContent().equals("低价毒品")));
    }

    /** Coin check: past the free quota, a man short of coins (under 5) writing to a woman with paid texts gets the recharge prompt. */
    @Test
    public void manShortOfCoinsGetsTheRechargePrompt() throws Exception {
        // The real balance is saved first and put back in finally, even when an assert fails.
        // Other tests count on his 20 coins.
        String coins = user("10006").get("Wealth").getAsString();
        set("10006", "Wealth", "2"); // for this test only: others spend his 20
        try {
            Activity chat = chatWith(Screens.loggedIn("13800000006"), "10003", "安安"); // seeded: her texts are paid (Txtstatus 0)
            for (String text : new String[]{"你好", "在忙吗", "晚上一起吃饭"}) {
                send(chat, text);
            }
            // Both the PayDialog2 dialog and its "聊币不足哦，无法聊天" text must be present. The prompt
            // comes after the free quota, so it follows the third text.
            Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.lorrizo.chat.util.dialog.PayDialog2
                    && Screens.texts(chat).contains("聊币不足哦，无法聊天"), "the recharge prompt");
            Message m = last(Conversation.ConversationType.PRIVATE, "heihei10003");
            assertEquals("晚上一起吃饭", ((TextMessage) m.getContent()).getContent());
            // The text that hit the coin check is kept but FAILED; the earlier free texts are not
            // checked.
            assertEquals(Message.SentStatus.FAILED, m.getSentStatus());
        } finally {
            set("10006", "Wealth", coins);
        }
    }

    /** A push the app's receiver leaves to the SDK opens its conversation when tapped. */
    @Test
    public void tappedPushOpensItsConversation() {
        Activity main = Screens.loggedIn("13800000002");
        // setPackage makes the broadcast explicit, so it reaches the app's receiver. The
        // PushNotificationMessage names a private conversation with heihei10005.
        main.sendBroadcast(new android.content.Intent(io.rong.push.notification.PushMessageReceiver.ACTION_CLICKED).setPackage(main.getPackageName())
                .putExtra("message", new io.rong.push.notification.PushNotificationMessage("private", "heihei10005", "在吗")));
        Screens.idle();
        Activity chat = Screens.next();
        assertTrue(chat instanceof ConversationActivity);
        // Waiting for the partner's name shows the conversation opened with its target's info.
        Screens.waitUntil(() -> Screens.texts(chat).contains("大伟"), "the partner's name");
    }

    /** The fans tab shows both seeded fans (one row fills the screen), also when its reload is unchanged and comes from its own cache. */
    @Test
    public void fansTabListsEveryFan() {
        Activity main = Screens.loggedIn("13800000001");
        // Opening the follows list first makes sure the messages tab and its fragments exist
        // before the fans sub-tab is chosen.
        followsTab(main);
        Screens.click(main.findViewById(R.id.rb_fans));
        View fans = fragment(main, "news_fans").getView();
        androidx.recyclerview.widget.RecyclerView list = fans.findViewById(R.id.recyclerview);
        // The second pass runs after the pull-to-refresh, whose unchanged data comes from the
        // list's cache. Both fans must still be listed.
        for (int pass = 0; pass < 2; pass++) {
            // One row fills the screen, so each fan is only laid out after scrolling to its
            // position. byText sees only laid-out rows.
            list.scrollToPosition(0);
            Screens.waitUntil(() -> byText(fans, "阿杰") != null, "the first fan");
            list.scrollToPosition(1);
            Screens.waitUntil(() -> byText(fans, "大伟") != null, "the second fan");
            Screens.pull(fans);
        }
    }
}
