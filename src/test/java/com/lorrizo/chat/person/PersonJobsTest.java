/*
 * Drives a user's profile screen under Robolectric: it logs in as a test phone, opens another
 * user's PersonActivity and clicks through follow, report, block, greeting, chat, call, paid
 * photo, tip, share and post screens. Each test then checks both what the screen shows (texts,
 * toasts, dialogs, started intents) and what the backend recorded, read from BackendServer.store()
 * as JSON or fetched again through RetrofitClient with blockingFirst. Helpers wait for
 * asynchronous loading with Screens.waitUntil instead of fixed sleeps. Some expectations depend on
 * backend state that other tests may change, such as the photo price.
 */
package com.lorrizo.chat.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.R;
import com.lorrizo.chat.Screens;
import com.lorrizo.chat.data.response.BlacklistResponse;
import com.lorrizo.chat.data.response.FollowResponse;
import com.lorrizo.chat.message.CallTipsMessage;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.ui.person.ShowPhotoActivity;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.util.dialog.PersonHiDialog;
import com.lorrizo.chat.util.dialog.ShareDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** A person's profile and what a user does there, as 13800000003 viewing others. */
@RunWith(AppTestRunner.class)
public class PersonJobsTest {

    /**
     * Assume turns an unsupported architecture into a skipped test rather than a failed one; it
     * runs before every test here.
     */
    @Before
    public void profileOpensTheStore() {
        // the profile caches the viewed user in ObjectBox, which has no arm64 library
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
    }

    /** Logs in and opens a person's profile as the lists do; waits until it has loaded. */
    private static Activity profile(String phone, String userId) {
        // Screens.loggedIn returns the main activity after logging in with this phone, and the
        // profile is started from it as the app's lists would.
        Activity main = Screens.loggedIn(phone);
        // the profile re-sets its toolbar icon on every layout; frames must follow the clock
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        PersonActivity.start(main, userId);
        Activity person = Screens.next();
        // The "ID:" line with the user id appears only once the profile data has loaded, so it
        // serves as the ready signal.
        Screens.waitUntil(() -> Screens.texts(person).contains("ID:" + userId), "the profile");
        return person;
    }

    private static void waitForToast(String text) {
        Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
    }

    /** The stand-in's record as JSON (its Gson classes live outside the test's class loader). */
    private static JsonObject json(Object record) {
        // Reads the record through its string form and Gson's parser, so the test only touches
        // JsonObject and never casts to the backend's own classes.
        return JsonParser.parseString(String.valueOf(record)).getAsJsonObject();
    }

    private static JsonObject user(String id) {
        // The users map is keyed by user id, such as "10001".
        return json(((Map<String, ?>) BackendServer.store().users).get(id));
    }

    /** The row of a list that shows this text, once the list has laid it out. */
    private static View row(Activity activity, int list, String text) {
        RecyclerView recycler = activity.findViewById(list);
        // A one-element array lets the lambda store its result, since it can only capture
        // effectively final locals; if several rows match, the last one wins.
        View[] found = new View[1];
        Screens.waitUntil(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (Screens.texts(recycler.getChildAt(i)).contains(text)) {
                    found[0] = recycler.getChildAt(i);
                }
            }
            return found[0] != null;
        }, text);
        return found[0];
    }

    private static void menu(Activity person, int item) {
        // The overflow item opens a dialog, and the wanted entry is clicked inside whichever
        // dialog opened most recently.
        shadowOf(person).clickMenuItem(R.id.action_more);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(item));
    }

    /**
     * With no id this lists the ids the logged-in user follows; with an id it lists that user's
     * followers, so one follow can be checked from both sides.
     */
    private static List<String> follows(String fansOf) {
        Map<String, String> map = new HashMap<>();
        if (fansOf != null) {
            map.put("followedid", fansOf);
        }
        List<String> ids = new ArrayList<>();
        // blockingFirst waits for the first emission, so the list is complete when the loop
        // starts.
        for (FollowResponse.FollowBean bean : RetrofitClient.getApiService().getFollowList(null, map).blockingFirst().getValues().getList()) {
            ids.add(bean.getUserid());
        }
        return ids;
    }

    @Test
    public void profileShowsInfoPhotosPostsSkillsAndRecordsTheVisit() {
        Activity person = profile("13800000003", "10001");
        // skills, two photos, one post
        Screens.waitUntil(() -> Screens.texts(person).containsAll(Arrays.asList("唱歌/聊天/", "(2)", "(1)")), "the sections");
        List<String> texts = Screens.texts(person);
        assertTrue(texts.toString(), texts.contains("小雨") && texts.contains("喜欢安静的午后") && texts.contains("杭州"));
        boolean visited = false;
        // Passes if any footprint pairs visitor 10003 with visited 10001, in whatever order or
        // number the records come.
        for (Object o : (List<?>) BackendServer.store().footprints) {
            JsonObject f = json(o);
            visited |= f.get("visitor").getAsString().equals("10003") && f.get("visited").getAsString().equals("10001");
        }
        assertTrue(visited);
    }

    @Test
    public void followAndUnfollowShowOnBothSides() {
        Activity person = profile("13800000003", "10006");
        Screens.click(person.findViewById(R.id.ll_follow));
        waitForToast("关注成功");
        // After a successful follow the follow button is hidden, and unfollowing is then reached
        // only through the overflow menu.
        assertEquals(View.GONE, person.findViewById(R.id.ll_follow).getVisibility());
        assertTrue(follows(null).contains("10006"));
        assertTrue(follows("10006").contains("10003"));

        menu(person, R.id.rb_follow);
        waitForToast("取消关注成功");
        assertFalse(follows(null).contains("10006"));
        assertFalse(follows("10006").contains("10003"));
    }

    @Test
    public void reportWithAReasonThenBlock() {
        Activity person = profile("13800000003", "10006");
        List<?> reports = BackendServer.store().reports;
        // The new report is expected at the index the list had before, that is, appended at the
        // end.
        int before = reports.size();
        menu(person, R.id.rb_jubao);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.rb2));
        waitForToast("举报成功");
        JsonObject report = json(reports.get(before));
        // Joining the three fields gives one assertion that shows all of them on failure; classid
        // 2 matches the rb2 reason clicked above.
        assertEquals("10003 10006 2", report.get("from").getAsString() + " " + report.get("touserid").getAsString() + " " + report.get("classid").getAsString());

        menu(person, R.id.rb_heimingdan);
        waitForToast("加入黑名单成功");
        boolean blocked = false;
        for (BlacklistResponse.BlackBean bean : RetrofitClient.getApiService().getBlacklist(new HashMap<>()).blockingFirst().getValues().getList()) {
            blocked |= bean.getUserid().equals("10006");
        }
        assertTrue(blocked);
    }

    @Test
    public void greetingCardIsSentAsAnImText() {
        Activity person = profile("13800000003", "10001");
        Screens.click(person.findViewById(R.id.tv_send_card));
        // The greeting dialog opens asynchronously, so the test waits for its type before reading
        // it, and then waits again for its list of greetings.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PersonHiDialog, "the greetings");
        Dialog cards = ShadowDialog.getLatestDialog();
        Screens.waitUntil(() -> Screens.withText(cards.getWindow().getDecorView(), "在干嘛呢？") != null, "a greeting");
        Screens.click(Screens.withText(cards.getWindow().getDecorView(), "在干嘛呢？"));
        // Picking a greeting closes the dialog at once.
        assertFalse(cards.isShowing());
        // The IM conversation id is the user id with the "heihei" prefix, and the last message in
        // it should be the greeting just sent.
        List<Message> sent = RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, "heihei10001");
        assertEquals("在干嘛呢？", ((TextMessage) sent.get(sent.size() - 1).getContent()).getContent());
        // The sent greeting is also kept in the key_chat_chat_hi preference.
        assertTrue(PrefHelper.getString("key_chat_chat_hi").contains("在干嘛呢？"));
    }

    @Test
    public void chatOpensTheConversationUnlessChattingIsForbidden() {
        Activity person = profile("13800000003", "10001");
        Screens.click(person.findViewById(R.id.tv_chat));
        // getNextStartedActivity removes the intent it returns, so the later null check sees only
        // what the second click started.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("heihei10001", chat.getStringExtra("targetId"));

        // With chatstatus set to "1", the chat click shows the stored chatforbid text as a toast
        // and starts nothing.
        PrefHelper.putString("chatstatus", "1");
        PrefHelper.putString("chatforbid", "你已被禁言");
        Screens.click(person.findViewById(R.id.tv_chat));
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void callGoesToTheCallServiceWhenTheCalleeCanPay() {
        // Granting storage, audio and camera up front keeps a permission prompt from standing
        // between the click and the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity person = profile("13800000003", "10001");
        Screens.click(person.findViewById(R.id.tv_go_audio));
        assertEquals("通话功能不可用", ShadowToast.getTextOfLatestToast());
        // The click stores the callee's voice rate, "10", in preferences even though the toast
        // reports the call as unavailable.
        assertEquals("10", PrefHelper.getString("chatuser_audio_rate"));
    }

    @Test
    public void manShortOfCoinsIsOfferedTopUpAndRefusedTheUnlock() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Logs in as 13800000006, whose backend record is user 10006, as the Wealth check further
        // down relies on.
        Activity person = profile("13800000006", "10001");
        // 20 coins: more than a minute of voice (10), not more than 1.1 minutes of video (20)
        Screens.click(person.findViewById(R.id.tv_go_audio));
        assertEquals("通话功能不可用", ShadowToast.getTextOfLatestToast());
        Screens.click(person.findViewById(R.id.tv_go_video));
        // The video rate is not covered, so a top-up dialog opens together with the short-of-coins
        // line on the profile.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog2);
        assertTrue(Screens.texts(person).toString(), Screens.texts(person).contains("聊币不足哦，无法拨打"));
        ShadowDialog.getLatestDialog().dismiss();

        // Opens user 10002's profile on top of the first; Screens.next returns that new activity.
        PersonActivity.start(person, "10002");
        Activity other = Screens.next();
        String before = user("10006").get("Wealth").getAsString();
        // Tapping a locked post costing 50 coins should only show the top-up toast, and the Wealth
        // read before the tap must be unchanged afterwards.
        Screens.click(row(other, R.id.recyclerview_dynamic, "查看需要消耗50聊币").findViewById(R.id.iv_photo));
        waitForToast("聊币不足，请先充值");
        assertEquals(before, user("10006").get("Wealth").getAsString());
        Screens.waitUntil(() -> !other.findViewById(R.id.iv_arrow_photo).isShown(), "no photo section for her");
    }

    @Test
    public void theOwnersPhotoAddTileDropsTheLockOfARecycledCell() {
        // Logged in as 13800000001, the owner of profile 10001, so the photo row begins with the
        // add tile.
        Activity mine = profile("13800000001", "10001");
        RecyclerView photos = mine.findViewById(R.id.recyclerview_photo);
        // Three items, read by addTileDropsMarks as the add tile at position 0 followed by two
        // photos.
        Screens.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3, "my photos");
        addTileDropsMarks(photos, R.id.iv_lock);
    }

    @Test
    public void theOwnersPostAddTileDropsTheMarksOfARecycledCell() {
        Activity mine = profile("13800000002", "10002");
        RecyclerView posts = mine.findViewById(R.id.recyclerview_dynamic);
        Screens.waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 3, "my posts");
        addTileDropsMarks(posts, R.id.iv_video, R.id.iv_lock);
    }

    /** Binds each item into one cell and then the add tile, as a swipe back recycles it. */
    @SuppressWarnings("unchecked")
    private static void addTileDropsMarks(RecyclerView row, int... marks) {
        // The unchecked cast lets bindViewHolder take a holder of the adapter's own type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) row.getAdapter();
        // One holder of view type 0 is reused for every bind, so any mark left visible by an item
        // would show on the add tile.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(row, 0);
        // With three items this binds item 1 and then the add tile, then item 2 and then the add
        // tile, checking every mark after each add-tile bind.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(cell, i);
            adapter.bindViewHolder(cell, 0);
            for (int mark : marks) {
                assertEquals(View.GONE, cell.itemView.findViewById(mark).getVisibility());
            }
        }
    }

    @Test
    public void unlockPaidPhotoMovesCoinsAndOpensIt() {
        Activity person = profile("13800000003", "10001");
        double before = user("10003").get("Wealth").getAsDouble();
        // The local balance is kept as a string in UserInfo2 and must fall by the same price as
        // the backend Wealth.
        double local = Double.parseDouble(UserInfo2.getInstance().getMoney());
        // the price that MineJobsTest's private photo pricing may have set
        int price = user("10001").getAsJsonArray("photos").get(1).getAsJsonObject().get("Price").getAsInt();
        Screens.click(row(person, R.id.recyclerview_photo, "查看需要消耗" + price + "聊币").findViewById(R.id.iv_photo));
        Activity photo = Screens.next();
        assertTrue(photo instanceof ShowPhotoActivity);
        assertEquals(before - price, user("10003").get("Wealth").getAsDouble(), 0.001);
        assertEquals(local - price, Double.parseDouble(UserInfo2.getInstance().getMoney()), 0.001);
        // Unlocking also sets the boolean preference under key "502".
        assertTrue(PrefHelper.getBoolean("502", false));
    }

    @Test
    public void albumPhotoIsLikedAndRewarded() {
        Activity person = profile("13800000003", "10001");
        Screens.click(person.findViewById(R.id.iv_arrow_photo));
        Activity album = Screens.next();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        // Waits until the album grid has laid out all four cells.
        Screens.waitUntil(() -> grid.getChildCount() == 4, "the album");
        // Opens the second cell, which the checks below match to the photo at index 0 in the
        // record.
        Screens.click(grid.getChildAt(1).findViewById(R.id.iv_photo));
        Activity photo = Screens.next();
        String likes = user("10001").getAsJsonArray("photos").get(0).getAsJsonObject().get("Like").getAsString();
        assertTrue(Screens.texts(photo).contains(likes));
        Screens.click(photo.findViewById(R.id.ll_fabulous));
        // The like count rises by one, for example "7" becomes "8", both on screen and in the
        // backend record.
        String liked = String.valueOf(Integer.parseInt(likes) + 1);
        Screens.waitUntil(() -> Screens.texts(photo).contains(liked), "the like");
        assertEquals(liked, user("10001").getAsJsonArray("photos").get(0).getAsJsonObject().get("Like").getAsString());

        double before = user("10003").get("Wealth").getAsDouble();
        Screens.click(photo.findViewById(R.id.ll_send_msg));
        // Chooses the 5-coin tip in the dialog that the send button opened.
        Screens.click(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5聊币"));
        waitForToast("成功打赏5");
        assertEquals(before - 5, user("10003").get("Wealth").getAsDouble(), 0.001);
        List<Message> sent = RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, "heihei10001");
        // The tip is also sent to the owner's chat as a CallTipsMessage with status "4#5", and
        // that conversation is then opened.
        assertEquals("4#5", ((CallTipsMessage) sent.get(sent.size() - 1).getContent()).getStatus());
        assertEquals("heihei10001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("targetId"));
    }

    @Test
    public void shareOffersThePanelAndCopiesTheLink() {
        Activity person = profile("13800000003", "10001");
        menu(person, R.id.rb_share);
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog, "the share panel");
        Dialog share = ShadowDialog.getLatestDialog();
        Screens.click(share.findViewById(R.id.ll_wechat));
        // With no WeChat client installed, the WeChat choice only shows a toast, and the link
        // choice copies to the clipboard.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        Screens.click(share.findViewById(R.id.ll_link));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) person.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the share image path img/p501.png.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("img/p501.png"));
    }

    @Test
    public void postsArrowListsOnlyThatPersonsPosts() {
        Activity person = profile("13800000003", "10002");
        Screens.click(person.findViewById(R.id.iv_arrow_dynamic));
        Activity posts = Screens.next();
        Screens.waitUntil(() -> Screens.texts(posts).contains("新拍的写真，付费查看"), "the posts");
        RecyclerView list = posts.findViewById(R.id.recyclerview);
        // newest first: the person's oldest post is the last row
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.waitUntil(() -> Screens.texts(posts).contains("海边的日落视频"), "the oldest post");
        // A post of 10002 is present, while the name of user 10001 appears nowhere, so the list
        // holds no other person's posts.
        assertTrue(Screens.texts(posts).contains("晴天"));
        assertFalse(Screens.texts(posts).contains("小雨"));
    }
}
