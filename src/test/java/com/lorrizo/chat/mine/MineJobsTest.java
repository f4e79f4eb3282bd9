/*
 * Exercises the mine tab, profile editing, voice signature, photos, visitors, tasks, call rates,
 * real-name check and avatar for several logged-in users. Each test checks the result on screen
 * and in BackendServer.store(), which user(id) reads as parsed JSON text. Screens are reached
 * through mine(phone) or editInfo(phone) and driven with Screens clicks and waits. Dialog controls
 * are found by exact text with withText or by class with find. When a child screen finishes, its
 * result is handed to the screen that asked for it with returnResult or
 * shadowOf(...).receiveResult.
 */
package com.lorrizo.chat.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.R;
import com.lorrizo.chat.Screens;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.AnchorActivity;
import com.lorrizo.chat.ui.mine.pay.VipActivity;
import com.lorrizo.chat.ui.person.EditInfoActivity;
import com.lorrizo.chat.ui.person.FaceVerifyActivity;
import com.lorrizo.chat.ui.person.RealAuthActivity;
import com.lorrizo.chat.util.dialog.VoiceRecordDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

/** The mine tab and my own profile: 13800000004 (man, VIP), 13800000007 (woman anchor) and 13800000001 (woman with photos). */
@RunWith(AppTestRunner.class)
public class MineJobsTest {

    /**
     * Marks every test in the class as skipped, not failed, when os.arch is neither amd64 nor
     * x86_64.
     */
    @Before
    public void objectBox() {
        // login and the profile edits keep the user row in ObjectBox
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
    }

    /** The backend's copy of a user (its gson classes belong to another class loader, so it is read as text). */
    private static JsonObject user(String id) {
        // An unknown id becomes the text "null", which parses to a JSON null, so getAsJsonObject
        // throws instead of returning an empty user.
        Map<String, ?> users = BackendServer.store().users;
        return JsonParser.parseString(String.valueOf(users.get(id))).getAsJsonObject();
    }

    /**
     * Logs in and switches to the mine tab. It returns the main activity, whose views include the
     * mine fragment's.
     */
    private static Activity mine(String phone) {
        Activity main = Screens.loggedIn(phone);
        Screens.click(main.findViewById(R.id.rb_mine));
        return main;
    }

    /**
     * Only the latest toast is compared, so a wanted toast that a later one replaced never
     * satisfies the wait.
     */
    private static void toast(String text) {
        Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
    }

    @Test
    public void mineTabShowsMyProfileWealthAndTheEntriesForMyGender() {
        Activity main = mine("13800000004");
        // The balance is expected with two decimals, so a stored 88.5 must appear as "88.50".
        String wealth = String.format("%.2f", user("10004").get("Wealth").getAsDouble());
        Screens.waitUntil(() -> Screens.texts(main).contains(wealth), "wealth");
        List<String> texts = Screens.texts(main);
        assertTrue(texts.containsAll(List.of(user("10004").get("Nickname").getAsString(), "ID:10004", "充值", "VIP会员", "每日任务", "撩妹攻略")));
        // A man's tab must not offer the withdrawal entry.
        assertFalse(texts.contains("兑换提现"));
        // A VIP man shows the blue badge and not the gold one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_vip_blue).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_vip_gold).getVisibility());
    }

    @Test
    public void mineTabShowsAWomanHerIncomeAuthAndAnchorState() {
        Activity girl = mine("13800000007");
        // The income value is awaited because it arrives after the tab is first drawn.
        Screens.waitUntil(() -> Screens.texts(girl).contains("12.50"), "income");
        List<String> texts = Screens.texts(girl);
        assertTrue(texts.containsAll(List.of("小七", "兑换提现", "主播用户", "30.00聊币")));
        // the auth row shows until she is authenticated (realNameAuthSendsTheFrontCameraSelfie)
        assertEquals(!user("10007").get("Isauth").getAsString().equals("1"), texts.contains("真人认证"));
        // Women do not get the daily-task entry.
        assertFalse(texts.contains("每日任务"));
    }

    private static Activity editInfo(String phone) {
        Activity main = mine(phone);
        Screens.click(main.findViewById(R.id.ll_edit_info));
        Activity edit = Screens.next();
        assertTrue(edit instanceof EditInfoActivity);
        return edit;
    }

    /** The view under root (or the latest dialog when root is null) whose text is the given one. */
    private static View withText(View root, String text) {
        // With a null root the search starts at the latest dialog's decor view. It is depth-first
        // and matches the text exactly.
        if (root == null) {
            root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types a nickname in the edit screen's nickname dialog and closes it, which submits it. */
    private static void nickname(Activity edit, String name) {
        Screens.click(edit.findViewById(R.id.rl_nickname));
        // The latest dialog is taken to be the nickname dialog that the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.cancel();
    }

    /** Hands a screen's result back to the screen that asked for it, as Android does on finish. */
    private static void returnResult(Activity from, Activity to) {
        // The source screen must already be finishing.
        ShadowActivity result = shadowOf(from);
        assertTrue(from.isFinishing());
        // getNextStartedActivityForResult takes the target screen's pending request, so each call
        // pairs with one startActivityForResult, and the idle lets the result's handling run.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                result.getResultCode(), result.getResultIntent());
        Screens.idle();
    }

    @Test
    public void editProfileChecksTheNicknameAndSavesItOnTheBackend() {
        Activity edit = editInfo("13800000004");
        nickname(edit, "小雨");
        // A nickname that another user already holds is refused by the backend with a toast.
        toast("存在同名昵称，请更换试试");

        nickname(edit, "小杰");
        Screens.waitUntil(() -> "小杰".equals(PrefHelper.getString("login_nickname")), "nickname saved");
        assertEquals("小杰", user("10004").get("Nickname").getAsString());
        // rb3 sets marital status "2" in the store.
        Screens.click(edit.findViewById(R.id.rb3));
        Screens.waitUntil(() -> "2".equals(user("10004").get("Ismarital").getAsString()), "marital status saved");

        ((TextView) edit.findViewById(R.id.tv_nickname)).setText("");
        Screens.click(edit.findViewById(R.id.tv_commit));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** A dialog left open when the user leaves the screen opens again when she comes back. */
    @Test
    public void anEditDialogOpensAgainAfterLeavingTheScreen() {
        Activity edit = editInfo("13800000004");
        Screens.click(edit.findViewById(R.id.rl_nickname));
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // These calls take the edit screen through pause, stop, restart, start and resume, as if
        // the user left and came back. The second tap must then show a dialog again.
        instrumentation.callActivityOnPause(edit);
        instrumentation.callActivityOnStop(edit);
        instrumentation.callActivityOnRestart(edit);
        instrumentation.callActivityOnStart(edit);
        instrumentation.callActivityOnResume(edit);
        Screens.click(edit.findViewById(R.id.rl_nickname));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTextOnlyEditKeepsMyAvatar() {
        Activity edit = editInfo("13800000004");
        nickname(edit, "杰哥");
        Screens.waitUntil(() -> "杰哥".equals(PrefHelper.getString("login_nickname")), "nickname saved");
        // After a nickname-only save, the stored avatar preference must still equal the backend's
        // Icon.
        assertEquals(user("10004").get("Icon").getAsString(), PrefHelper.getString("login_aevter"));
    }

    @Test
    public void aRecordedVoiceSignatureIsUploadedAndPlays() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected. playing then looks for one that is
        // playing the given source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        java.util.function.Predicate<String> playing = source -> players.stream()
                .anyMatch(p -> p.isPlaying() && DataSource.toDataSource(source).equals(shadowOf(p).getDataSource()));
        Activity main = mine("13800000004");
        Screens.click(main.findViewById(R.id.ll_edit_info));
        Activity edit = Screens.next();
        // Recording and file access are granted before the record button is tapped.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(edit.findViewById(R.id.tv_voice_sign));
        // Both buttons are found by their text in the latest dialog.
        Screens.click(withText(null, "开始录音"));
        // the shadowed recorder writes nothing: these bytes stand for the recording
        File recording = new File(edit.getFilesDir(), VoiceRecordDialog.VOICE_FILE);
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        Screens.click(withText(null, "确定"));
        // The upload shows up as a Voicesign ending in the recording's file name.
        Screens.waitUntil(() -> user("10004").get("Voicesign").getAsString().endsWith(VoiceRecordDialog.VOICE_FILE), "voice uploaded");
        String voice = user("10004").get("Voicesign").getAsString();
        // MediaInfo takes the duration and the preparation delay. The remote file takes 1000 ms to
        // prepare and the local one prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 1000)); // a second to fetch
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        // my page plays the uploaded voice; the profile re-sets its toolbar icon on every layout
        ShadowChoreographer.setPaused(true);
        // The choreographer is paused with a 16 ms frame delay, so frame callbacks run only as the
        // clock moves forward.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The mine fragment is picked out as the one whose view contains the edit-info row.
        Fragment mine = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.ll_edit_info) != null).findFirst().get();
        Screens.click(mine.getView().findViewById(R.id.iv_header));
        Activity page = Screens.next();
        Screens.waitUntil(() -> Screens.texts(page).contains("ID:10004"), "my page");
        View sign = page.findViewById(R.id.iv_voice_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        // The click must come back in under 1000 ms of the looper clock, less than the remote
        // file's preparation delay. Preparing the player therefore must not block the tap.
        long tapped = android.os.SystemClock.uptimeMillis();
        Screens.click(sign);
        assertTrue("the screen does not wait for the fetch", android.os.SystemClock.uptimeMillis() - tapped < 1000);
        Screens.waitUntil(() -> playing.test(voice), "my voice played");
        // The voice button's animation runs while the sound plays.
        assertTrue(((AnimationDrawable) sign.getBackground()).isRunning());

        // the edit screen plays the recording kept on the device
        Activity again = Screens.start(new Intent(main, EditInfoActivity.class));
        Screens.click(again.findViewById(R.id.iv_voice_sign_status));
        Screens.waitUntil(() -> playing.test(recording.getAbsolutePath()), "my recording played");
    }

    @Test
    public void editProfileSavesTheSecretPhotoPrice() {
        Activity edit = editInfo("13800000007");
        // The row is scrolled into view first so that it is laid out when tapped.
        edit.findViewById(R.id.scrollview).scrollTo(0, edit.findViewById(R.id.rl_postage_setting).getTop());
        Screens.idle();
        Screens.tap(edit.findViewById(R.id.rl_sephoto_postage));
        View picker = withText(null, "确定").getRootView();
        ((NumberPicker) find(picker, NumberPicker.class)).setValue(4);
        Screens.click(withText(null, "确定"));
        toast("设置成功");
        assertEquals("20", user("10007").get("Secretphoto").getAsString());
        assertEquals("20", ((TextView) edit.findViewById(R.id.tv_sephoto_postage)).getText().toString());
    }

    /**
     * Depth-first search that returns the first view that is an instance of type, or null when
     * there is none.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenSkillsAreSavedOnTheBackend() {
        Activity edit = editInfo("13800000004");
        Screens.click(edit.findViewById(R.id.rl_ability));
        Activity ability = Screens.next();
        Screens.waitUntil(() -> withText(ability.getWindow().getDecorView(), "跳舞") != null, "skills");
        // Committing with no skill chosen must stop at a toast.
        Screens.click(ability.findViewById(R.id.tv_commit));
        assertEquals("请选择聊天能力", ShadowToast.getTextOfLatestToast());

        Screens.click(withText(ability.getWindow().getDecorView(), "跳舞"));
        Screens.click(ability.findViewById(R.id.tv_commit));
        returnResult(ability, edit);
        // The chosen skill is shown with a trailing slash, and the store keeps its id with a
        // trailing comma ("2,").
        assertEquals("跳舞/", ((TextView) edit.findViewById(R.id.tv_ability)).getText().toString());
        Screens.waitUntil(() -> "2,".equals(user("10004").get("Ability").getAsString()), "skills saved");
    }

    @Test
    public void callRatesAreSetFromTheListTheAnchorMayUse() {
        Activity main = mine("13800000007");
        Screens.click(main.findViewById(R.id.ll_girl_voice));
        Activity postage = Screens.next();
        assertTrue(Screens.texts(postage).contains("语音资费"));
        // The 60 rate row is disabled for this anchor. The click goes to the label's parent, the
        // row that carries the enabled state.
        assertFalse(((View) withText(postage.getWindow().getDecorView(), "60聊币/分钟").getParent()).isEnabled());
        Screens.click((View) withText(postage.getWindow().getDecorView(), "30聊币/分钟").getParent());
        toast("设置成功");
        assertEquals("30", user("10007").get("Vorates").getAsString());
        // The chosen rate must be saved in both the backend and the local preference.
        assertEquals("30", PrefHelper.getString("Vorates"));
    }

    @Test
    public void anAnchorSwitchesTextVoiceAndVideoChats() {
        Activity main = mine("13800000007");
        String voice = user("10007").get("Vostatus").getAsString();
        Screens.click(main.findViewById(R.id.iv_voice_toggle));
        // A stored "0" flips to "1", and any other value flips to "0".
        String flipped = voice.equals("0") ? "1" : "0";
        Screens.waitUntil(() -> flipped.equals(PrefHelper.getString("Vostatus")), "voice switched");
        assertEquals(flipped, user("10007").get("Vostatus").getAsString());

        String text = user("10007").get("Txtstatus").getAsString();
        Screens.click(main.findViewById(R.id.iv_msg_toggle));
        String flippedText = text.equals("0") ? "1" : "0";
        Screens.waitUntil(() -> flippedText.equals(PrefHelper.getString("Txtstatus")), "text switched");
        assertEquals(flippedText, user("10007").get("Txtstatus").getAsString());
        // Text chat "0" shows the per-message price, and "1" shows it as free.
        assertTrue(Screens.texts(main).contains(flippedText.equals("0") ? "0.1元/条" : "免费"));
    }

    @Test
    public void aWomanWhoIsNoAnchorIsSentToApplyInsteadOfSwitching() {
        Activity main = mine("13800000003");
        String before = user("10003").get("Vistatus").getAsString();
        Screens.click(main.findViewById(R.id.iv_video_toggle));
        // Tapping video while not yet an anchor shows a toast and opens the application screen,
        // and leaves Vistatus as it was.
        assertEquals("还没申请主播哦，无法开启", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.next() instanceof AnchorActivity);
        assertEquals(before, user("10003").get("Vistatus").getAsString());
    }

    /** Another user opens this one's page, which the backend keeps as a footprint. */
    private static void visit(String visitor, String visited) throws Exception {
        // A session token "visit-<id>" is added to the store, so the posted request counts as the
        // visitor's page view. The port comes from the chat.port system property.
        BackendServer.store().sessions.put("visit-" + visitor, visitor);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("chat.port") + "/getUserInfo").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("HEIHEI-TOKEN", "visit-" + visitor);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("userid=" + visited + "&category=all").getBytes());
        // Reading the response code sends the request, and only a 200 counts as a recorded visit.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void visitorsAreListedAndOnlyAnAnchorOrVioletVipMayClearThem() throws Exception {
        visit("10005", "10007");
        Activity main = mine("13800000007");
        Screens.click(main.findViewById(R.id.tv_girl_visitor));
        Activity visitors = Screens.next();
        // Visitor names are shown with "***" added.
        Screens.waitUntil(() -> Screens.texts(visitors).contains("大伟***"), "visitor listed");
        // A height above zero shows that the list area was laid out and not collapsed.
        assertTrue(visitors.findViewById(R.id.ll_content).getHeight() > 0);
        // nothing changed since, so the backend answers the pull with 304 and the cached list stands in
        int shown = ((RecyclerView) visitors.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
        Screens.pull(visitors.getWindow().getDecorView());
        assertEquals(shown, ((RecyclerView) visitors.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        Screens.tap(visitors.findViewById(R.id.iv_header));
        // getNextStartedActivity takes the started intent off the queue and checks only its class
        // name.
        assertEquals("com.lorrizo.chat.ui.person.PersonActivity", shadowOf(visitors).getNextStartedActivity().getComponent().getClassName());
        Screens.click(visitors.findViewById(R.id.tv_delete));
        // An anchor may clear visitors, so the entry must disappear.
        Screens.waitUntil(() -> !Screens.texts(visitors).contains("大伟***"), "visitors cleared");
    }

    @Test
    public void aManWithoutVioletVipIsOfferedVipInsteadOfClearingVisitors() throws Exception {
        visit("10001", "10004");
        Activity main = mine("13800000004");
        Screens.click(main.findViewById(R.id.tv_boy_visitor));
        Activity visitors = Screens.next();
        Screens.waitUntil(() -> Screens.texts(visitors).contains("小雨***"), "visitor listed");
        Screens.click(visitors.findViewById(R.id.tv_delete));
        // Without violet VIP the clear is refused with a dialog.
        assertTrue(Screens.texts(visitors).contains("抱歉，需要开通紫钻VIP才能删除访问记录"));
        Screens.click(withText(null, "开通VIP"));
        Intent vip = shadowOf(visitors).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP offer opens VipActivity with "index" 1. The default of 0 keeps a missing extra
        // from matching.
        assertEquals(1, vip.getIntExtra("index", 0));
        // The visitor must still be listed after the refusal.
        assertTrue(Screens.texts(visitors).contains("小雨***"));
    }

    @Test
    public void aFinishedNewcomerTaskPaysItsRewardOnce() {
        Activity main = mine("13800000004");
        double before = user("10004").get("Wealth").getAsDouble();
        Screens.click(main.findViewById(R.id.tv_boy_task));
        Activity tasks = Screens.next();
        TextView info = tasks.findViewById(R.id.tv_info);
        // The info task must show as done before it can be claimed.
        Screens.waitUntil(() -> "去领取".equals(info.getText().toString()), "info task done");
        assertEquals("去认证", ((TextView) tasks.findViewById(R.id.tv_auth)).getText().toString());
        Screens.click(info);
        toast("领取成功");
        Screens.waitUntil(() -> tasks.findViewById(R.id.ll_info).getVisibility() == View.GONE, "info task claimed");
        // Claiming must add exactly 10 to the stored Wealth, within 0.001.
        assertEquals(before + 10, user("10004").get("Wealth").getAsDouble(), 0.001);

        Screens.click(tasks.findViewById(R.id.tv_auth));
        // The unfinished auth task opens the real-name screen.
        assertEquals(RealAuthActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInvitePageOpensWithTheSession() {
        Activity main = mine("13800000004");
        Screens.click(main.findViewById(R.id.tv_boy_invitation));
        Activity web = Screens.next();
        assertTrue(web instanceof WebActivity);
        String url = web.getIntent().getStringExtra("tagerUrl");
        // The invite URL must carry the current session token followed by an sid parameter.
        assertTrue(url, url.contains("yaoqing/?token=" + PrefHelper.getString("Token") + "&sid="));
        assertTrue(Screens.texts(web).contains("邀请有奖"));
    }

    private static int photoCount(String id) {
        JsonObject u = user(id);
        // A user with no "photos" key counts as having 0 photos.
        return u.has("photos") ? u.getAsJsonArray("photos").size() : 0;
    }

    @Test
    public void myPhotosAreUploadedAndDeletedInEditMode() throws Exception {
        Activity main = mine("13800000004");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.click(main.findViewById(R.id.ll_boy_img));
        Activity photos = Screens.next();
        RecyclerView list = photos.findViewById(R.id.recyclerview);
        Screens.waitUntil(() -> list.getChildCount() > 0, "photo list");
        // The count is read from the store only after the list has loaded.
        int before = photoCount("10004");

        // The first tile opens the picture selector.
        Screens.click(list.getChildAt(0).findViewById(R.id.iv_photo));
        File picture = new File(photos.getCacheDir(), "me.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressed(true);
        media.setCompressPath(picture.getPath());
        // The selector's answer is built with PictureSelector.putIntentResult from one compressed
        // LocalMedia that points at a 3-byte file.
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        // The grid holds one more item than the store has photos, the tile that was just tapped.
        // With 2 photos before, for example, the grid shows 4 and the store holds 3.
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == before + 2, "photo shown");
        assertEquals(before + 1, photoCount("10004"));

        // Edit and delete stay hidden until edit mode is turned on with tv_edit2.
        assertFalse(photos.findViewById(R.id.tv_edit).isShown());
        assertFalse(photos.findViewById(R.id.tv_delete).isShown());
        Screens.click(photos.findViewById(R.id.tv_edit2));
        assertEquals("取消", ((TextView) photos.findViewById(R.id.tv_edit2)).getText().toString());
        Screens.click(photos.findViewById(R.id.tv_delete));
        assertEquals("你还没有选择照片哟", ShadowToast.getTextOfLatestToast());
        // The photo at grid position before is selected and then deleted.
        Screens.click(list.getChildAt(before).findViewById(R.id.iv_photo));
        Screens.click(photos.findViewById(R.id.tv_delete));
        toast("删除成功");
        assertEquals(before, photoCount("10004"));
        // A successful delete leaves edit mode, and after turning it on again, delete with nothing
        // selected shows the toast once more.
        assertEquals("编辑", ((TextView) photos.findViewById(R.id.tv_edit2)).getText().toString());
        Screens.click(photos.findViewById(R.id.tv_edit2));
        Screens.click(photos.findViewById(R.id.tv_delete));
        assertEquals("你还没有选择照片哟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWomanPricesHerPrivatePhotosInEditMode() {
        Activity main = mine("13800000001");
        Screens.click(main.findViewById(R.id.ll_my_img_girl));
        Activity photos = Screens.next();
        // On this woman's photo screen the edit toggle is hidden, and the edit button used below
        // is tv_edit.
        assertFalse(photos.findViewById(R.id.tv_edit2).isShown());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) photos.findViewById(R.id.tab_indicator)).getChildAt(0);
        Screens.click(tabs.getChildAt(1));
        // Fragment index 1 is the private-photo tab's page.
        View secret = ((FragmentActivity) photos).getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView grid = secret.findViewById(R.id.recyclerview);
        Screens.waitUntil(() -> grid.getChildCount() == 2, "the add tile and my private photo");
        // The price button shows only in edit mode.
        assertFalse(secret.findViewById(R.id.tv_set_postage).isShown());

        Screens.click(photos.findViewById(R.id.tv_edit));
        Screens.click(grid.getChildAt(0).findViewById(R.id.iv_photo));
        Screens.click(secret.findViewById(R.id.tv_set_postage));
        ((NumberPicker) find(withText(null, "确定").getRootView(), NumberPicker.class)).setValue(3);
        Screens.click(withText(null, "确定"));
        toast("设置成功");
        // Picker value 3 must set the Price of her second stored photo to "15".
        assertEquals("15", user("10001").getAsJsonArray("photos").get(1).getAsJsonObject().get("Price").getAsString());
    }

    @Test
    public void realNameAuthSendsTheFrontCameraSelfie() {
        Activity main = mine("13800000007");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera is registered so that the selfie screen has one to open.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        Screens.click(main.findViewById(R.id.ll_girl_auth));
        Activity auth = Screens.next();
        assertTrue(auth instanceof RealAuthActivity);
        // her phone is bound: no phone row, so no code field or countdown
        assertFalse(auth.findViewById(R.id.et_real_code).isShown());
        Screens.click(auth.findViewById(R.id.tv_commit));
        assertEquals("还没有上传照片哟", ShadowToast.getTextOfLatestToast());

        Screens.click(auth.findViewById(R.id.iv_header));
        // The selfie screen is started by hand from the request that is still pending.
        Activity face = Screens.start(shadowOf(auth).peekNextStartedActivityForResult().intent);
        assertTrue(face instanceof FaceVerifyActivity);
        face.findViewById(R.id.surfaceView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Screens.idle();
        // A touch on the preview shows the focus marker, which is narrower than the preview.
        assertTrue(face.findViewById(R.id.focus_index).getWidth() < face.findViewById(R.id.surfaceView).getWidth());
        Screens.click(face.findViewById(R.id.tv_commit));
        Screens.waitUntil(face::isFinishing, "selfie taken");
        // The selfie is handed back to the auth screen, which then needs a second submit to send
        // it.
        returnResult(face, auth);
        Screens.click(auth.findViewById(R.id.tv_commit));
        Screens.waitUntil(() -> auth.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE, "auth sent");
        assertEquals("1", user("10007").get("Isauth").getAsString());
        // After a successful send the form is hidden and the submit button is gone.
        assertEquals(View.GONE, auth.findViewById(R.id.ll_form).getVisibility());
        assertFalse(auth.findViewById(R.id.tv_commit).isShown());
    }

    @Test
    public void aChosenAvatarIsUploadedAndShownAsMine() throws Exception {
        Activity edit = editInfo("13800000004");
        // Men do not get the private-photo price row.
        assertFalse(edit.findViewById(R.id.rl_sephoto_postage).isShown());
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String before = user("10004").get("Icon").getAsString();
        Screens.click(edit.findViewById(R.id.rl_header));
        // Choosing a local picture starts the selector, whose result is built from a 3-byte file.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_local));
        File picture = new File(edit.getCacheDir(), "avatar.jpg");
        Files.write(picture.toPath(), new byte[]{4, 5, 6});
        LocalMedia media = new LocalMedia();
        media.setCompressed(true);
        media.setCompressPath(picture.getPath());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        Screens.waitUntil(() -> !before.equals(user("10004").get("Icon").getAsString()), "avatar uploaded");
        // After the upload the avatar preference must catch up with the backend's new Icon.
        Screens.waitUntil(() -> user("10004").get("Icon").getAsString().equals(PrefHelper.getString("login_aevter")), "avatar kept");
    }
}
