/*
 * Exercises the settings screens, in-app web pages and the URL router under Robolectric, logging
 * in through Screens. After each action it checks the backend server's in-memory user store and
 * PrefHelper preferences. Most tests enter through settings(), which switches the main pager to
 * the mine tab and opens SettingActivity; open() then steps into one row's screen. Started
 * activities are read from the application shadow, where getNextStartedActivity consumes one
 * intent per call, so checks must take intents in the order they were started. Toasts and dialogs
 * are read from shadows as well.
 */
package com.lorrizo.chat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.R;
import com.lorrizo.chat.Screens;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.mine.setting.AboutActivity;
import com.lorrizo.chat.ui.mine.setting.BlacklistActivity;
import com.lorrizo.chat.ui.mine.setting.HideActivity;
import com.lorrizo.chat.ui.mine.setting.NoDisturbActivity;
import com.lorrizo.chat.ui.mine.setting.SettingActivity;
import com.lorrizo.chat.util.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

/** Settings, web pages and deep links, as 13800000002 (user 10002) reaches them from the mine tab. */
@RunWith(AppTestRunner.class)
public class SettingsJobsTest {

    static Activity settings(String phone) {
        Activity main = Screens.loggedIn(phone);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
        Screens.idle();
        Screens.click(main.findViewById(R.id.tv_setting));
        Activity settings = Screens.next();
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    static Activity open(Activity from, int row) {
        // Clicks a row by view id and returns whatever Screens.next reports as started; callers
        // check the activity's type themselves.
        Screens.click(from.findViewById(row));
        return Screens.next();
    }

    static List<String> texts(Activity a) {
        return Screens.texts(a.getWindow().getDecorView());
    }

    static void toast(String text) {
        // Passes at once if the latest toast already has this text.
        Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
    }

    static Dialog dialog() {
        // Does not idle first, so it returns the latest dialog shown by work that has already run;
        // null if none has been shown.
        return ShadowDialog.getLatestDialog();
    }

    static JsonObject user(String uid) {
        return JsonParser.parseString(((Map<?, ?>) BackendServer.store().users).get(uid).toString()).getAsJsonObject();
    }

    static Intent nextIntent() {
        // Consumes the next unread started intent, or returns null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void hubClearsCacheSwitchesBeautyAndLogsOut() {
        Activity settings = settings("13800000002");
        // A nonempty value under this key lets the check below show that clearing the cache also
        // empties it.
        PrefHelper.putString("Last_Modified_Vip_b", "Tue, 15 Dec 2026 10:00:00 GMT");
        Screens.click(settings.findViewById(R.id.ll_clear_cache));
        toast("清除成功");
        assertEquals("0K", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());
        assertEquals("", PrefHelper.getString("Last_Modified_Vip_b"));

        CompoundButton beauty = settings.findViewById(R.id.toggle_beauty);
        // The beauty toggle starts checked; one click must store false, and the default of true
        // passed to getBoolean makes a missing key fail the check.
        assertTrue(beauty.isChecked());
        Screens.click(beauty);
        assertFalse(PrefHelper.getBoolean("beauty", true));

        Screens.click(settings.findViewById(R.id.tv_exit));
        assertTrue(Screens.texts(dialog().getWindow().getDecorView()).contains("是否退出登录？"));
        Screens.click(Screens.withText(dialog().getWindow().getDecorView(), "退出"));
        assertFalse(dialog().isShowing());
        // the screen only announces the exit; RongManager's receiver carries out the logout
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "SHANDUO_EXIT".equals(i.getAction())));
    }

    static android.widget.NumberPicker picker(View view) {
        // Searches children before testing the view itself, returning the first NumberPicker in
        // depth-first order, or null when the tree has none.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.NumberPicker found = picker(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof android.widget.NumberPicker ? (android.widget.NumberPicker) view : null;
    }

    static void pickPrice(Activity settings, int row, int index) {
        // index is a wheel position, not a price: position 3 ends as 15 on the photo row and 20 as
        // 100 on the video row, as the checks below read.
        Screens.click(settings.findViewById(row));
        View panel = dialog().getWindow().getDecorView();
        picker(panel).setValue(index);
        Screens.click(Screens.withText(panel, "确定"));
    }

    @Test
    public void hubSetsTheSecretPhotoAndVideoPrices() {
        // Assume skips the test rather than failing it when the JVM is not on x86-64.
        org.junit.Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64")); // the price is also kept in ObjectBox
        Activity settings = settings("13800000002");
        pickPrice(settings, R.id.ll_private_photo, 3);
        // The chosen price must reach both PrefHelper and the server's user record.
        Screens.waitUntil(() -> "15".equals(PrefHelper.getString("Secretphoto")), "the photo price kept");
        assertEquals("15", user("10002").get("Secretphoto").getAsString());
        pickPrice(settings, R.id.ll_private_video, 20);
        Screens.waitUntil(() -> "100".equals(PrefHelper.getString("Secretvideo")), "the video price kept");
        assertEquals("100", user("10002").get("Secretvideo").getAsString());

        // A fresh SettingActivity must preselect the stored price: the displayed value at the
        // picker's current index reads 15聊币.
        Activity again = Screens.start(new Intent(settings, SettingActivity.class));
        Screens.click(again.findViewById(R.id.ll_private_photo));
        assertTrue(Screens.texts(again).contains("查看私密照片的资费"));
        android.widget.NumberPicker shown = picker(dialog().getWindow().getDecorView());
        assertEquals("15聊币", shown.getDisplayedValues()[shown.getValue()]); // the stored price comes selected
    }

    @Test
    public void blacklistListsAndRemoves() {
        Activity settings = settings("13800000002");
        // Blocks user 10006 through the API before opening the list, so the blacklist has an entry
        // to show.
        Map<String, String> block = new java.util.HashMap<>();
        block.put("touserid", "10006");
        RetrofitClient.getApiService().blockUser(block).blockingFirst(); // blocked earlier from 小林's page
        Activity blacklist = open(settings, R.id.ll_blacklist);
        assertTrue(blacklist instanceof BlacklistActivity);
        Screens.waitUntil(() -> texts(blacklist).contains("小林"), "the blocked user");

        RecyclerView list = blacklist.findViewById(R.id.recyclerview);
        // Clicks the delete icon on the first row, which the wait above found showing the blocked
        // user.
        Screens.click(list.getChildAt(0).findViewById(R.id.iv_delete));
        Screens.waitUntil(() -> !texts(blacklist).contains("小林"), "the user removed");
        // No blacklist entry owned by 10002 may remain in the store after the removal.
        assertFalse(BackendServer.store().blacklist.toString().contains("\"owner\":\"10002\""));
    }

    @Test
    public void noDisturbSetsPushAndQuietHours() throws Exception {
        Object me = ((Map<?, ?>) BackendServer.store().users).get("10002");
        me.getClass().getMethod("addProperty", String.class, String.class).invoke(me, "Ispush", "0"); // shown checked only once read
        Activity noDisturb = open(settings("13800000002"), R.id.ll_no_disturb);
        assertTrue(noDisturb instanceof NoDisturbActivity);
        CompoundButton all = noDisturb.findViewById(R.id.toggle_no_disturb_all);
        CompoundButton push = noDisturb.findViewById(R.id.toggle_no_disturb);
        // The value set on the stored user above; the two clicks must change it at the backend and
        // then restore it.
        String ispush = "0";
        Screens.waitUntil(push::isChecked, "the push setting read");
        // showing the read value sends it back once: let that request land before the tap (a clean run raced it)
        Thread.sleep(500);
        Screens.idle();

        Screens.click(push);
        Screens.waitUntil(() -> !user("10002").get("Ispush").getAsString().equals(ispush), "push changed at the backend");
        Screens.click(push);
        Screens.waitUntil(() -> user("10002").get("Ispush").getAsString().equals(ispush), "push changed back");

        // The all-day toggle starts checked. Each click flips isdisturb, and the opposite defaults
        // (false, then true) mean a missing key fails each wait.
        assertTrue(all.isChecked());
        Screens.click(all);
        Screens.waitUntil(() -> PrefHelper.getBoolean("isdisturb", false), "quiet hours on");
        Screens.click(all);
        Screens.waitUntil(() -> !PrefHelper.getBoolean("isdisturb", true), "quiet hours off");
    }

    @Test
    public void privacyHidesVisitsValueAndGiftWall() {
        Activity hide = open(settings("13800000002"), R.id.ll_hide);
        assertTrue(hide instanceof HideActivity);
        // Each privacy toggle is checked twice: first the preference key the screen writes, then
        // the user field on the server.
        Screens.click(hide.findViewById(R.id.toggle_anonymous_access));
        Screens.waitUntil(() -> "1".equals(PrefHelper.getString("hideshow")), "anonymous visits on");
        assertEquals("1", user("10002").get("hideshow").getAsString());
        Screens.click(hide.findViewById(R.id.toggle_hide_value));
        Screens.waitUntil(() -> "1".equals(PrefHelper.getString("hidetop")), "ranking value hidden");
        assertEquals("1", user("10002").get("hidetop").getAsString());
        Screens.click(hide.findViewById(R.id.toggle_hide_gift_wall));
        Screens.waitUntil(() -> "1".equals(PrefHelper.getString("gifthide")), "gift wall hidden");
        // The server field is Gifthide while the preference key is gifthide; the two names differ
        // in case.
        assertEquals("1", user("10002").get("Gifthide").getAsString());
        Screens.click(hide.findViewById(R.id.toggle_hide_location));
        // Location hiding is checked in preferences alone, with no wait, so the value must be
        // written when the click happens.
        assertTrue(PrefHelper.getBoolean("private_location", false));

        // the ranking value and the location turn off again
        Screens.click(hide.findViewById(R.id.toggle_hide_value));
        Screens.waitUntil(() -> "0".equals(PrefHelper.getString("hidetop")), "ranking value shown again");
        assertEquals("0", user("10002").get("hidetop").getAsString());
        Screens.click(hide.findViewById(R.id.toggle_hide_location));
        assertFalse(PrefHelper.getBoolean("private_location", true));
    }

    @Test
    public void privacyAsksANonVipManToBuyVip() {
        Activity hide = open(settings("13800000006"), R.id.ll_hide);
        Screens.click(hide.findViewById(R.id.toggle_hide_value));
        // A different account, a man without VIP, gets this dialog instead of a toggle change.
        assertTrue(Screens.texts(dialog().getWindow().getDecorView()).contains("抱歉，需要开通紫钻VIP才能隐藏魅力值"));
        Screens.click(Screens.withText(dialog().getWindow().getDecorView(), "开通VIP"));
        Intent vip = nextIntent();
        assertEquals("com.lorrizo.chat.ui.mine.pay.VipActivity", vip.getComponent().getClassName());
        // The VIP screen is asked to open at page index 1.
        assertEquals(1, vip.getIntExtra("index", 0));
    }

    @Test
    public void invisibleNotifyAndBackgroundCallScreens() {
        Activity settings = settings("13800000002");
        Activity notify = open(settings, R.id.ll_notify);
        CompoundButton ring = notify.findViewById(R.id.toggle_msg_ring);
        assertFalse(ring.isChecked()); // the switches start off each time; the code keeps no choice
        Screens.click(ring);
        assertTrue(ring.isChecked());
        Activity invisible = open(settings, R.id.ll_invisible);
        Screens.click(invisible.findViewById(R.id.toggle_send_gift));
        // Clicking the invisible screen's toggle must not close the screen.
        assertFalse(invisible.isFinishing());

        Activity calls = open(settings, R.id.ll_call_income);
        // tv_toset opens the system's app details page for this package, named by a package: URI.
        Screens.click(calls.findViewById(R.id.tv_toset));
        Intent vendor = nextIntent();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", vendor.getAction());
        assertEquals("package:com.lorrizo.chat", vendor.getData().toString());
    }

    @Test
    public void aboutOpensHelpAgreementsServiceAndCancellation() {
        Activity about = open(settings("13800000002"), R.id.ll_about_us);
        assertTrue(about instanceof AboutActivity);
        Screens.click(about.findViewById(R.id.ll_help));
        Activity help = Screens.next();
        assertTrue(help instanceof WebActivity);
        assertTrue(texts(help).contains("用户帮助"));
        String loaded = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        // The help page address must carry the stored Token and an sid parameter right after
        // setting/.
        assertTrue(loaded, loaded.contains("setting/?token=" + PrefHelper.getString("Token") + "&sid="));

        Screens.click(about.findViewById(R.id.ll_readme));
        // The agreement row's intent is started by hand so its WebView can be inspected.
        Activity privacy = Screens.start(nextIntent());
        loaded = shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/privacyxy/"));
        // When the link already has a query (channeid=...), token and sid join it with & rather
        // than adding a second ?; [^?]* rules out another question mark before token.
        assertTrue("the session joins the link's own query", loaded.matches(".*\\?channeid=[^?]*&token=" + PrefHelper.getString("Token") + "&sid=.*"));
        Screens.click(about.findViewById(R.id.ll_readme2));
        // The second agreement's address travels in the tagerUrl extra.
        assertTrue(nextIntent().getStringExtra("tagerUrl").contains("/registexy/"));
        Screens.click(about.findViewById(R.id.ll_service));
        assertTrue(String.valueOf(nextIntent().getData()).contains("heihei2"));

        Screens.click(about.findViewById(R.id.ll_logout));
        // Confirming in the cancellation dialog must raise the toast and leave a cancel field on
        // the stored user.
        Screens.click(dialog().findViewById(R.id.tv_logout));
        toast("申请成功，等待技术核实6个工作日处理完成");
        assertTrue(user("10002").has("cancel"));
    }

    @Test
    public void webLinksAndDeepLinksOpenTheirScreens() {
        Activity main = Screens.loggedIn("13800000002");
        WebActivity.start(main, "http://127.0.0.1:" + AppTestRunner.PORT + "/zhuanqian/", "赚钱攻略");
        Activity web = Screens.next();
        WebView webView = web.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/zhuanqian/?token=" + PrefHelper.getString("Token")));
        // a link in the page goes through the app's router
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "heihei://ui_task"));
        assertEquals("com.lorrizo.chat.ui.mine.TaskActivity", nextIntent().getComponent().getClassName());

        // Each route pairs a heihei URL with the class, relative to com.lorrizo.chat, of the
        // activity it must start; several routes share WebActivity or MainActivity.
        String[][] routes = {
                {"heihei://ui_vip?mode=violet", "ui.mine.pay.VipActivity"}, {"heihei://ui_person", "ui.person.PersonActivity"},
                {"heihei://ui_photo", "ui.person.MyPhotoActivity"}, {"heihei://ui_edit", "ui.person.EditInfoActivity"},
                {"heihei://ui_getmoney", "ui.entrance.WebActivity"}, {"heihei://ui_invite", "ui.entrance.WebActivity"},
                {"heihei://ui_exchang", "ui.mine.pay.ExchangeActivity"}, {"heihei://ui_income", "ui.mine.pay.RecordActivity"},
                {"heihei://ui_pay", "ui.mine.pay.RechargeActivity"}, {"heihei://ui_task", "ui.mine.TaskActivity"},
                {"heihei://ui_help", "ui.entrance.WebActivity"}, {"heihei://ui_boyearn", "ui.entrance.WebActivity"},
                {"heihei://ui_girlearn", "ui.entrance.WebActivity"}, {"heihei://ui_news", "ui.entrance.MainActivity"},
                {"heihei://ui_myself", "ui.entrance.MainActivity"}};
        // nextIntent consumes one intent per route, so a route that opened nothing or two screens
        // shifts every later check; the URL is the assertion message.
        for (String[] route : routes) {
            UrlRouter.open(main, route[0], "");
            Intent opened = nextIntent();
            assertEquals(route[0], "com.lorrizo.chat." + route[1], opened.getComponent().getClassName());
        }
        UrlRouter.open(main, "heihei://ui_authe", "");
        assertEquals("已经认证了", ShadowToast.getTextOfLatestToast()); // 晴天 is authenticated
        UrlRouter.open(main, "heihei://ui_anchor", "");
        assertEquals("你已经是主播用户", ShadowToast.getTextOfLatestToast());
        UrlRouter.open(main, "heihei://ui_system", "");
        assertTrue(String.valueOf(nextIntent().getData()).contains("heihei1"));
        UrlRouter.open(main, "heihei://ui_feedback", "");
        assertTrue(String.valueOf(nextIntent().getData()).contains("heihei2"));
        // Camera and notice modes both lead to the same package: URI.
        for (String power : new String[]{"heihei://ui_power?mode=camera", "heihei://ui_power?mode=notice"}) {
            UrlRouter.open(main, power, "");
            assertEquals(power, "package:com.lorrizo.chat", nextIntent().getDataString()); // the app's settings page
        }
        // For plain http links the part from $ on is an option, not part of the address; $new
        // sends an ACTION_VIEW intent for the address before $.
        UrlRouter.open(main, "http://127.0.0.1/page$new", "");
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/page", browser.getDataString());
        // $title= carries a percent-encoded title, which must arrive decoded in the title extra.
        UrlRouter.open(main, "http://127.0.0.1/page$title=%E6%B4%BB%E5%8A%A8", "");
        Intent page = nextIntent();
        assertEquals("活动", page.getStringExtra("title"));
    }
}
