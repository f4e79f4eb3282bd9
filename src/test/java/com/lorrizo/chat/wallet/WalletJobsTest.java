/*
 * Drives the wallet screens (recharge, VIP, withdrawal, bill records, gift wall and gift sending)
 * by clicks, then checks the backend's own store, read through JSON. Purchase tests take the order
 * count first and expect exactly one new unpaid order, with coins and VIP left as they were.
 * Withdrawal and gift tests expect income and coins to move by the chosen amount. Each test logs
 * in through Screens.loggedIn, and Screens.next comes right after each click that opens a screen.
 */
package com.lorrizo.chat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.R;
import com.lorrizo.chat.Screens;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.util.dialog.gift.GiftDialog;
import com.lorrizo.chat.ui.mine.pay.RechargeActivity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

/** Wallet, VIP and gifts: purchases make unpaid orders; coins and VIP stay what the backend holds. */
@RunWith(AppTestRunner.class)
public class WalletJobsTest {

    /** The backend's objects come from another class loader: read them through their JSON text. */
    private static JsonObject json(Object o) {
        return JsonParser.parseString(o.toString()).getAsJsonObject();
    }

    private static JsonObject user(String id) {
        // Users are looked up by id in the store's map; an id that is not there gives null, and
        // json then throws on null.toString().
        return json(((java.util.Map<?, ?>) BackendServer.store().users).get(id));
    }

    private static int orders() {
        // Read before and after an action, so each test checks the exact number of orders it
        // added.
        return BackendServer.store().orders.size();
    }

    private static JsonObject lastOrder() {
        List<?> orders = BackendServer.store().orders;
        // Takes the newest order from the end of the list; on an empty list get(-1) throws.
        return json(orders.get(orders.size() - 1));
    }

    private static void waitForToast(String text) {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        Screens.waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "toast " + text);
    }

    private static void waitForText(Activity activity, String text) {
        Screens.waitUntil(() -> Screens.texts(activity).contains(text), "text " + text);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given one, or null when none does.
     */
    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list item (a child of a RecyclerView) showing the text. */
    private static View itemWith(View root, String text) {
        View v = withText(root, text);
        // Climbs from the text to the row that is a direct child of a RecyclerView; the text must
        // sit inside such a row, or the walk fails.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static Activity mine(String phone) {
        Activity main = Screens.loggedIn(phone);
        // The wallet entries all sit on the mine tab, so every test switches to it right after
        // login.
        Screens.click(main.findViewById(R.id.rb_mine));
        return main;
    }

    @Test
    public void rechargeOrdersWithAlipayAndWechatButNothingIsPaid() {
        Activity main = mine("13800000005");
        // Kept to prove at the end that no order credited any coins.
        String wealth = user("10005").get("Wealth").getAsString();
        Screens.click(main.findViewById(R.id.tv_boy_recharge));
        Activity list = Screens.next();
        // Waiting for the 300 item makes sure the list has loaded before the 60 row is looked up.
        waitForText(list, "300聊币");
        Screens.click(itemWith(list.getWindow().getDecorView(), "60聊币").findViewById(R.id.rl_content));

        Activity item = Screens.next();
        assertTrue(Screens.texts(item).containsAll(List.of("60聊币", "¥6", "支付宝支付", "微信支付")));
        int before = orders();
        Screens.click(item.findViewById(R.id.tv_ali));
        // The Alipay attempt ends in the failure toast, yet the order has already been written to
        // the store.
        waitForToast("支付失败");
        assertEquals(before + 1, orders());
        JsonObject order = lastOrder();
        assertEquals("10005", order.get("userid").getAsString());
        assertEquals("101", order.get("Porid").getAsString());
        assertEquals("alipay", order.get("paytype").getAsString());
        // This first order carries point 2; after ll_boy_point is clicked the WeChat order carries
        // 1, so that click changes the value sent.
        assertEquals("2", order.get("point").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());

        assertNotNull(((android.widget.ImageView) item.findViewById(R.id.iv_boy_point)).getDrawable());
        Screens.click(item.findViewById(R.id.ll_boy_point));
        Screens.click(item.findViewById(R.id.tv_wechat));
        // The missing-WeChat toast is asserted right after the click, while the order itself is
        // waited for below.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        Screens.waitUntil(() -> orders() == before + 2, "the WeChat order");
        assertEquals("wechat", lastOrder().get("paytype").getAsString());
        assertEquals("1", lastOrder().get("point").getAsString());
        assertEquals("unpaid", lastOrder().get("status").getAsString());
        // Two unpaid orders must leave Wealth exactly as it was read before.
        assertEquals(wealth, user("10005").get("Wealth").getAsString());
    }

    @Test
    public void theProductListIsKeptAndShownAgainWhenTheBackendAnswersNotModified() {
        Activity main = mine("13800000005");
        Screens.click(main.findViewById(R.id.tv_boy_recharge));
        Activity first = Screens.next();
        waitForText(first, "300聊币");
        // Waits until the Last-Modified value is saved, so the second open has one to send; the
        // test name says the backend then answers not modified and the kept list must be shown.
        Screens.waitUntil(() -> !PrefHelper.getString("Last_Modified_Recharge", "").isEmpty(), "Last-Modified kept");
        // The first screen is finished so the list is loaded again from scratch.
        first.finish();

        Activity again = Screens.start(new android.content.Intent(main, RechargeActivity.class));
        waitForText(again, "300聊币");
        // All three kept products come back after the not-modified answer.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void vipPagesShowTheirProductsAndAVipOrderStaysUnpaid() {
        Activity main = mine("13800000005");
        Screens.click(main.findViewById(R.id.tv_boy_vip));
        Activity vip = Screens.next();
        waitForText(vip, "蓝钻会员1个月");
        assertTrue(Screens.texts(vip).containsAll(List.of("蓝钻VIP", "紫钻VIP", "金钻VIP", "免费无限畅聊", "开通")));
        ((ViewPager) vip.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitForText(vip, "金钻会员1个月");

        int before = orders();
        Screens.click(itemWith(vip.getWindow().getDecorView(), "金钻会员1个月").findViewById(R.id.tv_ali));
        waitForToast("支付失败");
        assertEquals(before + 1, orders());
        // The gold one-month product is ordered under Porid 401.
        assertEquals("401", lastOrder().get("Porid").getAsString());
        assertEquals("unpaid", lastOrder().get("status").getAsString());
        // Isvip stays "0" because the order is never paid.
        assertEquals("0", user("10005").get("Isvip").getAsString());
    }

    @Test
    public void withdrawChecksTheFormMovesIncomeKeepsTheAccountAndShowsInRecords() {
        Activity main = mine("13800000005");
        // Income is a numeric string in the store and is parsed to a double for the later
        // comparison.
        double income = Double.parseDouble(user("10005").get("Incom").getAsString());
        Screens.click(main.findViewById(R.id.tv_exchange));
        Activity ex = Screens.next();
        Screens.click(ex.findViewById(R.id.iv_history));
        // With no withdrawal account saved yet, the history icon only shows a toast.
        assertEquals("no account used yet", "暂无记录", ShadowToast.getTextOfLatestToast());
        Screens.click(ex.findViewById(R.id.btn_exchange));
        // The amount is checked first, so an empty form reports it before the account.
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());

        RecyclerView amounts = ex.findViewById(R.id.recyclerview);
        // The cast binds before the division, so one amount is offered per whole ten of income:
        // income 35.5 gives (int) 35.5 = 35, and 35 / 10 = 3 items.
        assertEquals((int) income / 10, amounts.getAdapter().getItemCount());
        Screens.click(withText(amounts, "10"));
        Screens.click(ex.findViewById(R.id.btn_exchange));
        // With an amount chosen, the empty account is the next failure.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ex.findViewById(R.id.et_ali_account)).setText("dawei@example.com");
        ((EditText) ex.findViewById(R.id.et_ali_username)).setText("大伟");
        ((EditText) ex.findViewById(R.id.et_phone)).setText("1380000");
        Screens.click(ex.findViewById(R.id.btn_exchange));
        // A seven-digit phone number is rejected before any request is sent.
        assertEquals("无效手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) ex.findViewById(R.id.et_phone)).setText("13800000005");
        Screens.click(ex.findViewById(R.id.btn_exchange));
        // On success the form gives way to a result view: the button and the amount are hidden,
        // while account, channel and amount are shown.
        waitForText(ex, "提现成功");
        assertFalse(ex.findViewById(R.id.btn_exchange).isShown());
        assertFalse(ex.findViewById(R.id.tv_money).isShown());
        assertTrue(Screens.texts(ex).containsAll(List.of("dawei@example.com", "支付宝", "10")));
        // Income drops by exactly the chosen 10.
        assertEquals(income - 10, Double.parseDouble(user("10005").get("Incom").getAsString()), 0.001);
        // The used account is saved in preferences as account$name$phone followed by #, which is
        // what the history icon reads later.
        assertTrue(PrefHelper.getString("excharge_history").contains("dawei@example.com$大伟$13800000005#"));

        // The main activity is still alive, so the bill screen is opened from its mine tab.
        Screens.click(main.findViewById(R.id.ll_boy_bill));
        Activity records = Screens.next();
        waitForText(records, "提现");
        assertTrue(Screens.texts(records).containsAll(List.of("提现到支付宝", "审核中")));
        // The first date title is hidden while records are listed.
        assertFalse(records.findViewById(R.id.date_title1).isShown());
        // A pull refresh must keep the screen working before the month picker is used.
        Screens.pull(records.getWindow().getDecorView());
        // a month without records shows the empty state in place of the list, and another month can be picked
        Screens.click(records.findViewById(R.id.date_layout_toggle));
        // date_title4 picks a month with no records.
        Screens.click(records.findViewById(R.id.date_title4));
        waitForText(records, "暂无数据");
        assertTrue(records.findViewById(R.id.date_layout_toggle).isShown());
    }

    @Test
    public void tooLittleIncomeOffersNoAmountToWithdraw() {
        Activity main = mine("13800000006");
        Screens.click(main.findViewById(R.id.tv_exchange));
        Activity ex = Screens.next();
        // A user with too little income sees the tip, and the button is disabled.
        assertEquals(View.VISIBLE, ex.findViewById(R.id.tv_tips).getVisibility());
        assertFalse(ex.findViewById(R.id.btn_exchange).isEnabled());
    }

    @Test
    public void myGiftWallShowsTheGiftsIReceived() {
        Activity main = mine("13800000003");
        Screens.click(main.findViewById(R.id.tv_girl_gift));
        Activity wall = Screens.next();
        waitForText(wall, "玫瑰");
        // The wall shows "X" plus the amount of the first gift the backend holds for user 10003.
        assertTrue(Screens.texts(wall).contains("X" + user("10003")
                .getAsJsonArray("gifts").get(0).getAsJsonObject().get("Amount").getAsString()));
    }

    /** Opens a person's profile as a logged-in user and the gift dialog there, once the catalogue is cached. */
    private static View giftDialog(String phone, String userId) {
        // the profile caches the viewed user in ObjectBox, which has no arm64 library
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
        Activity main = Screens.loggedIn(phone);
        // Polls the gift catalogue cache key until it holds a value.
        Screens.waitUntil(() -> CacheManager.getInstance(main).get("cache_gift") != null, "the gift catalogue");
        PersonActivity.start(main, userId);
        Activity person = Screens.next();
        // The profile counts as loaded once it shows "ID:" and the user id.
        Screens.waitUntil(() -> Screens.texts(person).contains("ID:" + userId), "the profile");
        Screens.click(person.findViewById(R.id.tv_sendgift));
        // The dialog's decor view is returned so tests can search its rows by text.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDialog);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void giftFromAProfileMovesCoinsAndGrowsTheReceiversWall() {
        // Both balances are read before the dialog opens, as baselines.
        double coins = user("10005").get("Wealth").getAsDouble();
        double income = user("10001").get("Incom").getAsDouble();
        View gifts = giftDialog("13800000005", "10001");
        // The app's own copy of the balance, kept as a string, is checked separately from the
        // backend's.
        double local = Double.parseDouble(UserInfo2.getInstance().getMoney());
        Screens.click(gifts.findViewById(R.id.tv_send));
        // Sending with nothing selected only prompts for a gift.
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
        View luxury = withText(gifts, "豪华");
        int[] at = new int[2];
        luxury.getLocationInWindow(at);
        // The right edge of the luxury tab must lie within the dialog's width, so the label is not
        // pushed off screen.
        assertTrue(at[0] + luxury.getWidth() <= gifts.getWidth());
        Screens.click(itemWith(gifts, "冰淇淋").findViewById(R.id.ll_item));
        Screens.click(gifts.findViewById(R.id.tv_send));
        // The ice cream costs 10 here: a local balance of 100 must become 90, compared exactly,
        // which holds for whole numbers.
        Screens.waitUntil(() -> Double.parseDouble(UserInfo2.getInstance().getMoney()) == local - 10, "the coins taken here");
        assertEquals(coins - 10, user("10005").get("Wealth").getAsDouble(), 0.001);
        // The receiver's income grows by the same 10 coins the sender lost.
        assertEquals(income + 10, user("10001").get("Incom").getAsDouble(), 0.001);
        assertTrue(user("10001").getAsJsonArray("gifts").toString().contains("冰淇淋"));
    }

    @Test
    public void giftBeyondMyCoinsOffersTopUpWhoseOrderStaysUnpaid() {
        double coins = user("10006").get("Wealth").getAsDouble();
        View gifts = giftDialog("13800000006", "10001");
        Screens.click(itemWith(gifts, "爱心").findViewById(R.id.ll_item));
        Screens.click(gifts.findViewById(R.id.ll_num));
        // the count menu lies over the gift grid: all its rows show, or as many as the grid's height holds
        RecyclerView counts = gifts.findViewById(R.id.recyclerview_num_menu);
        // Example: with 40-pixel rows and a 250-pixel grid, the menu must be at least min(280,
        // 250) = 250 pixels tall.
        assertTrue(counts.getHeight() >= Math.min(7 * counts.getChildAt(0).getHeight(), gifts.findViewById(R.id.recycler_menu).getHeight()));
        // Requires fewer than 20 × 1314 = 26280 coins, so that choosing 1314 hearts exceeds the
        // balance as this test expects.
        assertTrue(coins < 20 * 1314);
        Screens.click(itemWith(gifts.findViewById(R.id.recyclerview_num_menu), "1314").findViewById(R.id.rl_item));
        Screens.click(gifts.findViewById(R.id.tv_send));
        // Too few coins bring up the top-up dialog instead of sending.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayDialog2, "the top-up");
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.waitUntil(() -> Screens.texts(pay).contains("聊币不足哦，无法送礼"), "the top-up message");
        // The refused gift takes no coins.
        assertEquals(coins, user("10006").get("Wealth").getAsDouble(), 0.001);

        int before = orders();
        Screens.click(pay.findViewById(R.id.btn_pay));
        Screens.waitUntil(() -> orders() == before + 1, "the order");
        assertEquals("10006", lastOrder().get("userid").getAsString());
        assertEquals("unpaid", lastOrder().get("status").getAsString());
        // The top-up order stays unpaid and Wealth does not change.
        assertEquals(coins, user("10006").get("Wealth").getAsDouble(), 0.001);
    }
}
