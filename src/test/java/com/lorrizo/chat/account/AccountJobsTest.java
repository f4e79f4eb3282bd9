package com.lorrizo.chat.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.R;
import com.lorrizo.chat.RongManager;
import com.lorrizo.chat.Screens;
import com.lorrizo.chat.data.BaseEntity;
import com.lorrizo.chat.data.response.UserInfoResponse;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.entrance.CompleteActivity;
import com.lorrizo.chat.ui.entrance.MainActivity;
import com.lorrizo.chat.ui.entrance.SplashActivity;
import com.lorrizo.chat.ui.entrance.WebActivity;
import com.lorrizo.chat.ui.login.FindPasswordActivity;
import com.lorrizo.chat.ui.login.LoginActivity;
import com.lorrizo.chat.ui.login.RegisterActivity;
import com.lorrizo.chat.ui.mine.setting.AboutActivity;
import com.lorrizo.chat.ui.mine.setting.SettingActivity;
import com.lorrizo.chat.util.UrlRouter;
import com.lorrizo.chat.util.dialog.UpdateDialog;
import com.lorrizo.chat.util.dialog.hello.HelloDialog;
import com.lorrizo.chat.util.permission.PermissionActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Account and session and the main screen, from the launcher on. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {
    /**
     * The seeded account the assertions below expect to be user 10001 with nickname 小雨. Several
     * tests log in with it, and the store keeps its state across tests.
     */
    private static final String PHONE = "13800000001";
    /**
     * JUnit makes a new instance for each test, so this is read once per test and names that
     * test's Application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- helpers ----

    /** Logging in saves the profile in ObjectBox, which has no arm64 library. */
    private static void needsStore() {
        // Assume skips the test instead of failing it when os.arch is neither amd64 nor x86_64,
        // for example aarch64.
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
    }

    /**
     * Launches the splash, taps OK on the latest dialog (the agreement on a fresh start) and
     * returns whatever activity starts next, which is the login screen in the tests below. Unlike
     * Screens.loggedIn, it does not filter the shown dialogs for the agreement.
     */
    private static Activity agreedToLogin() {
        Screens.launch();
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        return Screens.next();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls through Screens.waitUntil, because these toasts follow a network reply on another
     * thread. An earlier toast with the same text satisfies it at once.
     */
    private static void toastSays(String text) {
        Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
    }

    /**
     * Builds an eleven-digit phone from 139 and the last eight digits of the microsecond clock, so
     * each registration gets a number that varies from call to call. For example, nanoTime
     * 12345678901234567 gives micros 12345678901234, which mod 100000000 is 78901234, so the phone
     * is 13978901234. %08d pads small remainders, so 42 becomes 00000042.
     */
    private static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** The stand-in's objects come from another class loader: read them through their JSON text. */
    private static JsonObject json(Object o) {
        // Works only when the object's toString is a JSON object text, which is what
        // getAsJsonObject needs.
        return JsonParser.parseString(o.toString()).getAsJsonObject();
    }

    private static JsonObject user(String phone) {
        // Scans every user in the store and skips entries without a phone field. A null result
        // means no user has that phone, which the register test uses to show a failed attempt
        // created nothing.
        for (Object o : ((Map<?, ?>) BackendServer.store().users).values()) {
            JsonObject u = json(o);
            if (u.has("phone") && phone.equals(u.get("phone").getAsString())) {
                return u;
            }
        }
        return null;
    }

    private static String code(String phone) {
        Screens.waitUntil(() -> BackendServer.store().codes.containsKey(phone), "sms code");
        return BackendServer.store().codes.get(phone);
    }

    private void drainStarted() {
        // Discards every pending started-activity intent, such as those queued during
        // Screens.loggedIn. Later getNextStartedActivity and Screens.next calls then see only what
        // the test itself triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private static void clickLink(TextView view, String part) {
        // The view's text must be a Spanned that contains part. The span covering the first
        // character of part is fired, just as a tap on that link would fire it.
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(part);
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        spans[0].onClick(view);
        // Idles the main looper so the work posted by the link's click runs before the caller
        // reads the started intent.
        Screens.idle();
    }

    @Test
    public void agreementCancelLeavesAndAsksAgainItsLinksOpenThePages() {
        Activity splash = Screens.launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        Screens.click(agreement.findViewById(R.id.tv_cancel));
        assertTrue(splash.isFinishing());
        assertTrue(PrefHelper.getBoolean("first_install", false));

        Screens.launch();
        agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        clickLink(agreement.findViewById(R.id.tv_content), "《隐私协议》");
        // The link's start is read straight from the shadow rather than through Screens.next, so
        // WebActivity is never created.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("tagerUrl").contains("privacyxy"));
        assertEquals("隐私政策", page.getStringExtra("title"));

        Screens.click(agreement.findViewById(R.id.tv_ok));
        Activity login = Screens.next();
        clickLink(login.findViewById(R.id.tv_rigster_tip), "《用户协议》");
        page = shadowOf(app).getNextStartedActivity();
        assertTrue(page.getStringExtra("tagerUrl").contains("registexy"));
        assertEquals("用户协议", page.getStringExtra("title"));
    }

    @Test
    public void splashRoutesByTheStoredSessionAndIsfull() {
        needsStore();
        Screens.loggedIn(PHONE);
        drainStarted();
        // Without these grants, a start with a stored session first opens PermissionActivity, as
        // the next test shows, and Screens.next would take that page instead of the main screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Disconnecting first lets the CONNECTED assertion below show that the splash's route
        // connects the IM by itself.
        RongIM.getInstance().disconnect();

        assertTrue(Screens.launch() instanceof SplashActivity);
        assertTrue(Screens.next() instanceof MainActivity);
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getCurrentConnectionStatus());

        PrefHelper.putString("isfull", "0");
        Screens.launch();
        assertTrue(Screens.next() instanceof CompleteActivity);

        PrefHelper.putString("Token", "");
        Screens.launch();
        assertTrue(Screens.next() instanceof LoginActivity);
    }

    /** A stored session's start asks for storage on the permission page, which the manifest declares. */
    @Test
    public void aSessionsStartAsksForStorageOnTheDeclaredPermissionPage() {
        // These three keys make a stored session without logging in, so this test needs no store
        // and runs on any architecture.
        PrefHelper.putString("loginToken", "login");
        PrefHelper.putString("Token", "token");
        PrefHelper.putString("httpid", "10001");
        // With checkActivities on, starting an activity the manifest does not declare throws.
        // Reaching the assertions therefore shows that PermissionActivity is declared.
        shadowOf(app).checkActivities(true);
        Screens.launch();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(List.of(page.getStringArrayExtra("permissions")).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void loginNeedsTheTickShowsTheBackendMessageThenStoresTheSession() {
        needsStore();
        Activity login = agreedToLogin();
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_password, "1234567");
        Screens.click(login.findViewById(R.id.bt_login));
        // Read at once, without toastSays: this toast is already shown when the click's idle ends.
        assertEquals("您还没有同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        Screens.click(login.findViewById(R.id.iv_agree));
        Screens.click(login.findViewById(R.id.bt_login));
        toastSays("密码错误");
        // A refused login stores no Token, and PrefHelper.getString gives an empty string for the
        // unset key.
        assertEquals("", PrefHelper.getString("Token"));

        type(login, R.id.et_login_password, "123456");
        // The eye icon switches the field to a visible password. The expected input type joins
        // TYPE_CLASS_TEXT with the visible-password variation.
        Screens.click(login.findViewById(R.id.iv_login_see));
        assertEquals("the shown password stays a text field", android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.et_login_password)).getInputType());
        Screens.click(login.findViewById(R.id.bt_login));
        assertTrue(Screens.next() instanceof MainActivity);
        assertEquals("10001", BackendServer.store().sessions.get(PrefHelper.getString("Token")));
        assertEquals("10001", PrefHelper.getString("httpid"));
        assertEquals("heihei10001", RongIMClient.getCurrentUserId());
        assertEquals("小雨", PrefHelper.getString("login_nickname"));
        assertTrue(PrefHelper.getBoolean("login_is_agree", false));
    }

    @Test
    public void thirdPartySignInCancelledStaysOnLogin() {
        Activity login = agreedToLogin();
        Screens.click(login.findViewById(R.id.iv_login_wechat));
        assertEquals("您还没有同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        Screens.click(login.findViewById(R.id.iv_agree));
        Screens.click(login.findViewById(R.id.iv_login_qq));
        Screens.idle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", PrefHelper.getString("Token"));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerWithSmsCodeThenCompleteTheProfile() throws Exception {
        needsStore();
        String phone = newPhone();
        Activity login = agreedToLogin();
        Screens.click(login.findViewById(R.id.ll_register));
        Activity register = Screens.next();
        assertTrue(register instanceof RegisterActivity);
        // the page asks for location at once, for the city and coordinates of its fix
        Intent page = shadowOf(app).getNextStartedActivity();
        assertTrue(List.of(page.getStringArrayExtra("permissions")).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        type(register, R.id.et_rigster_phone, phone);
        Screens.click(register.findViewById(R.id.tv_get_code));
        toastSays("获取成功");
        String code = code(phone);
        // Types a code sure to differ from the real one: 2222 when the real code is 1111, and 1111
        // otherwise.
        type(register, R.id.et_rigster_code, code.equals("1111") ? "2222" : "1111");
        type(register, R.id.et_rigster_password, "abc12345");
        Screens.click(register.findViewById(R.id.bt_rigster));
        assertEquals("您还没有同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        Screens.click(register.findViewById(R.id.iv_agree));
        Screens.click(register.findViewById(R.id.bt_rigster));
        toastSays("验证码错误");
        // After the wrong code, the latest dialog shown during the attempt must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(user(phone));

        type(register, R.id.et_rigster_code, code);
        Screens.click(register.findViewById(R.id.bt_rigster));
        Activity complete = Screens.next();
        assertTrue(complete instanceof CompleteActivity);
        // Registration leaves isfull at 0, which splashRoutesByTheStoredSessionAndIsfull shows
        // sends later starts to CompleteActivity.
        assertEquals("0", PrefHelper.getString("isfull"));

        // the code's own checks, in order
        Screens.click(complete.findViewById(R.id.tv_ok));
        assertEquals("你还没有上传头像哟", ShadowToast.getTextOfLatestToast());
        pickAvatar(complete);
        Screens.click(complete.findViewById(R.id.tv_ok));
        assertEquals("你还没有选择性别哟", ShadowToast.getTextOfLatestToast());
        Screens.click(complete.findViewById(R.id.rb_women));
        Screens.click(complete.findViewById(R.id.tv_ok));
        assertEquals("你还没有设置昵称哟", ShadowToast.getTextOfLatestToast());
        type(complete, R.id.et_nickname, "晴天");
        Screens.click(complete.findViewById(R.id.tv_ok));
        // 晴天 is the name the IM shows for heihei10002 in
        // mainRefreshesAppDataAndOffersTheBulkHello, so here it is refused as taken.
        toastSays("存在同名昵称，请更换试试");
        type(complete, R.id.et_nickname, "爱赌博");
        Screens.click(complete.findViewById(R.id.tv_ok));
        // This nickname is refused by the text checker as sensitive.
        toastSays("包含敏感信息，请修改后重试");

        Thread.sleep(1100); // the text checker drops a check that follows another within a second
        // The nickname is 新人 plus the phone's last four digits, so 13978901234 gives 新人1234, which
        // changes with each registration.
        type(complete, R.id.et_nickname, "新人" + phone.substring(7));
        Screens.click(complete.findViewById(R.id.tv_ok));
        assertTrue(Screens.next() instanceof MainActivity);
        JsonObject u = user(phone);
        assertEquals("新人" + phone.substring(7), u.get("Nickname").getAsString());
        // Sex 1 is the value stored after choosing rb_women.
        assertEquals("1", u.get("Sex").getAsString());
        assertTrue(u.get("Icon").getAsString().contains("/files/"));
        assertEquals("1", PrefHelper.getString("isfull"));
    }

    /**
     * Taps the avatar and hands the screen the gallery's cropped, compressed file under request 188.
     * (PictureSelector 2.7.3 refuses to open without an ImageEngine the app never sets, so the
     * picker itself is skipped: see the report.)
     */
    private void pickAvatar(Activity complete) throws Exception {
        Screens.click(complete.findViewById(R.id.iv_header));
        // The avatar tap opens a dialog. The test does not use it and hands the result to the
        // activity directly.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An 8 by 8 PNG in the cache directory serves as both the picked path and the compressed
        // path, so the file exists whichever of the two the screen reads.
        File file = new File(app.getCacheDir(), "crop.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        // onActivityResult is not public, so it is called through reflection with RESULT_OK and an
        // intent that PictureSelector.putIntentResult builds from a one-item ArrayList.
        java.lang.reflect.Method result = CompleteActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(complete, 188, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
        Screens.idle();
        // Once the result is handled, the dialog the avatar tap opened must be gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void findPasswordWithSmsCodeThenLogInWithTheNewOne() {
        needsStore();
        String phone = newPhone();
        Activity login = agreedToLogin();
        Screens.click(login.findViewById(R.id.ll_register));
        Activity register = Screens.next();
        shadowOf(app).getNextStartedActivity(); // its location request
        type(register, R.id.et_rigster_phone, phone);
        Screens.click(register.findViewById(R.id.tv_get_code));
        type(register, R.id.et_rigster_code, code(phone));
        type(register, R.id.et_rigster_password, "first123");
        Screens.click(register.findViewById(R.id.iv_agree));
        Screens.click(register.findViewById(R.id.bt_rigster));
        // Takes the screen that follows registration without using it.
        Screens.next();

        // Starts the login screen directly, because the registration flow left the app past it.
        login = Screens.start(new Intent(app, LoginActivity.class));
        Screens.click(login.findViewById(R.id.tv_findpassword));
        Activity find = Screens.next();
        assertTrue(find instanceof FindPasswordActivity);
        // This number is not registered in the store, so the code request is refused with a toast.
        type(find, R.id.et_find_phone, "13899999999");
        Screens.click(find.findViewById(R.id.tv_get_code));
        toastSays("该手机号尚未注册");
        type(find, R.id.et_find_phone, phone);
        Screens.click(find.findViewById(R.id.tv_get_code));
        String code = code(phone);
        type(find, R.id.et_find_code, code);
        type(find, R.id.et_find_password, "second12");
        Screens.click(find.findViewById(R.id.bt_find));
        toastSays("设置成功，请前往登录");
        // Success finishes the reset page, and the next started activity, taken by Screens.next
        // below, is the login screen.
        assertTrue(find.isFinishing());

        login = Screens.next();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "first123");
        Screens.click(login.findViewById(R.id.iv_agree));
        Screens.click(login.findViewById(R.id.bt_login));
        toastSays("密码错误");
        type(login, R.id.et_login_password, "second12");
        Screens.click(login.findViewById(R.id.bt_login));
        Activity next = Screens.next();
        // Either screen counts as a successful login here.
        assertTrue(next instanceof MainActivity || next instanceof CompleteActivity);
    }

    @Test
    public void anUnknownSessionTokenLogsInAgainAndRetriesOnceElseOpensLogin() {
        needsStore();
        Screens.loggedIn(PHONE);
        drainStarted();
        Map<String, String> params = new HashMap<>();
        params.put("userid", "10001");
        params.put("category", "userinfo");

        PrefHelper.putString("Token", "stale");
        // blockingFirst runs the Retrofit call on the test thread and waits for its first answer.
        // This includes any re-login the client makes underneath.
        BaseEntity<UserInfoResponse> answer = RetrofitClient.getApiService().getUserInfo(params).blockingFirst();
        assertEquals("小雨", answer.getValues().getUserinfo().getNickname());
        String token = PrefHelper.getString("Token");
        // A token other than stale, tied to 10001 in the store, shows the renewal happened inside
        // the call.
        assertNotEquals("stale", token);
        assertEquals("10001", BackendServer.store().sessions.get(token));

        PrefHelper.putString("Token", "stale");
        // The renewal reads login_password, so a wrong value makes the renewal fail as well.
        PrefHelper.putString("login_password", "wrong");
        try {
            RetrofitClient.getApiService().getUserInfo(params).blockingFirst();
            throw new AssertionError("answered with an unknown token");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("888"));
        }
        // The failed renewal starts the login screen rather than leaving the app where it was.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutFromSettingsClearsTheSessionAndTheIm() {
        needsStore();
        Activity main = Screens.loggedIn(PHONE);
        drainStarted();
        Screens.click(main.findViewById(R.id.tv_setting));
        Activity settings = Screens.next();
        assertTrue(settings instanceof SettingActivity);
        Screens.click(settings.findViewById(R.id.ll_exit));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        Activity login = Screens.next();
        assertTrue(login instanceof LoginActivity);
        assertEquals("", PrefHelper.getString("Token"));
        assertEquals("", PrefHelper.getString("loginToken"));
        // The kick test below expects exit to stay false, so this flag tells a chosen logout apart
        // from a kick.
        assertTrue(PrefHelper.getBoolean("exit", false));
        assertNull(RongIMClient.getCurrentUserId());
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.et_login_phone)).getText().toString());
    }

    @Test
    public void imReconnectsOnABadTokenAndAKickOpensLoginSayingSo() {
        needsStore();
        Screens.loggedIn(PHONE);
        drainStarted();
        RongIM.getInstance().disconnect();
        // The assertions right after run without waiting, so the reconnect is finished by the time
        // onChanged returns.
        RongManager.getInstance().onChanged(ConnectionStatus.TOKEN_INCORRECT);
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getCurrentConnectionStatus());
        assertEquals("heihei10001", RongIMClient.getCurrentUserId());

        RongManager.getInstance().onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        Activity login = Screens.next();
        assertTrue(login instanceof LoginActivity);
        assertTrue(Screens.texts(login).contains("您的账号已在其他设备登录"));
        assertEquals("", PrefHelper.getString("Token"));
        assertFalse(PrefHelper.getBoolean("exit", false));
    }

    @Test
    public void accountCancellationFromAbout() {
        needsStore();
        Activity main = Screens.loggedIn(PHONE);
        drainStarted();
        Screens.click(main.findViewById(R.id.tv_setting));
        Activity settings = Screens.next();
        Screens.click(settings.findViewById(R.id.ll_about_us));
        Activity about = Screens.next();
        assertTrue(about instanceof AboutActivity);
        // Taken before the request, so the cancel time the store records, in milliseconds, can be
        // checked to be no earlier.
        long before = System.currentTimeMillis();
        Screens.click(about.findViewById(R.id.ll_logout));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout));
        toastSays("申请成功，等待技术核实6个工作日处理完成");
        assertTrue(user(PHONE).get("cancel").getAsLong() >= before);
    }

    @Test
    public void mainSwitchesTabsByTabBarBroadcastsAndDeepLinks() throws Exception {
        needsStore();
        Activity main = Screens.loggedIn(PHONE);
        drainStarted();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        Screens.click(main.findViewById(R.id.rb_ranking));
        assertEquals(1, pager.getCurrentItem());
        BroadcastManager.getInstance(main).send("myself");
        Screens.idle();
        assertEquals(4, pager.getCurrentItem());
        BroadcastManager.getInstance(main).send("home");
        Screens.idle();
        assertEquals(0, pager.getCurrentItem());
        UrlRouter.open(main, "heihei://ui_news", "");
        Screens.idle();
        assertEquals(2, pager.getCurrentItem());
        // onNewIntent is not public, so reflection delivers the intent to the running activity,
        // and the systemconversation extra selects page 3.
        java.lang.reflect.Method onNewIntent = MainActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, new Intent(main, MainActivity.class).putExtra("systemconversation", true));
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void mainRefreshesAppDataAndOffersTheBulkHello() {
        needsStore();
        Activity main = Screens.loggedIn(PHONE);
        // After login, the gift and product lists are fetched on other threads and land in
        // CacheManager under these keys.
        Screens.waitUntil(() -> CacheManager.getInstance(app).get("cache_gift") != null
                && CacheManager.getInstance(app).get("cache_productlist") != null, "gift and product caches");
        // money in PrefHelper must match user 10001's Wealth in the store, read through its JSON
        // text.
        assertEquals(json(((Map<?, ?>) BackendServer.store().users).get("10001")).get("Wealth").getAsString(), PrefHelper.getString("money"));

        // an IM user the app does not know yet is fetched and put in the IM cache
        Screens.waitUntil(() -> RongIM.getInstance().getUserInfo("heihei10002") != null, "IM user info");
        assertEquals("晴天", RongIM.getInstance().getUserInfo("heihei10002").getName());

        // Waiting on the dialog's type passes over the agreement and any other dialog shown
        // earlier.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof HelloDialog, "hello dialog");
        HelloDialog hello = (HelloDialog) ShadowDialog.getLatestDialog();
        List<?> messages = BackendServer.store().messages;
        int sent = messages.size();
        Screens.click(hello.findViewById(R.id.tv_send));
        assertFalse(hello.isShowing());
        Screens.waitUntil(() -> messages.size() > sent, "hello sent");
        // The last message recorded must come from 10001 and name at least one recipient in
        // tolist.
        JsonObject m = json(messages.get(messages.size() - 1));
        assertEquals("10001", m.get("from").getAsString());
        assertFalse(m.get("tolist").getAsString().isEmpty());
        assertTrue(Screens.texts(main).size() > 0);
    }

    /** A login answer naming a newer version, forced, brings up the update prompt; go opens the download address. */
    @Test
    public void forcedUpdateIsOfferedAfterLogin() throws Exception {
        needsStore();
        // seed is private, and its update entry's class comes from another class loader, so the
        // entry is read and changed through reflection to announce a forced version 9.9.
        java.lang.reflect.Field field = BackendServer.store().getClass().getDeclaredField("seed");
        field.setAccessible(true);
        Object seed = field.get(BackendServer.store());
        Object update = seed.getClass().getMethod("get", String.class).invoke(seed, "update");
        java.lang.reflect.Method set = update.getClass().getMethod("addProperty", String.class, String.class);
        set.invoke(update, "Version", "9.9");
        set.invoke(update, "Url", "http://127.0.0.1/chat-9.9.apk");
        set.invoke(update, "Message", "发现新版本9.9");
        set.invoke(update, "Force", "1");
        try {
            Screens.loggedIn(PHONE);
            // The shown dialogs also hold the agreement, so they are filtered by type.
            Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateDialog).findFirst().get();
            assertEquals("发现新版本9.9", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            // A forced update hides the close button.
            assertFalse(dialog.findViewById(R.id.iv_close).isShown());
            Screens.click(dialog.findViewById(R.id.tv_go));
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://127.0.0.1/chat-9.9.apk", view.getDataString());
            // Go opens the download address but leaves the forced dialog showing.
            assertTrue(dialog.isShowing());
        } finally {
            // The seed belongs to the store that all tests share, so Version and Force are reset
            // even when an assertion fails.
            set.invoke(update, "Version", "");
            set.invoke(update, "Force", "0");
        }
    }
}
