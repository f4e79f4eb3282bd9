/*
 * Drives the date-map screens end to end under Robolectric, logging in through the Screens helpers
 * and checking results against the backend server's in-memory store. Each test starts from map(),
 * which logs in, opens the map and waits for the date markers. Tests then work the UI with
 * simulated map taps, picker wheels and button clicks. Results are read back by turning store
 * objects into text and reparsing them with Gson. Setup edits the store through reflection in
 * call, which holds the store's monitor just as backendDate does. Toasts, dialogs and started
 * activities are observed through Robolectric shadows.
 */
package com.lorrizo.chat.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.R;
import com.lorrizo.chat.Screens;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.play.DateDetailActivity;
import com.lorrizo.chat.ui.play.DateJoinDialog;
import com.lorrizo.chat.ui.play.EvaluateActivity;
import com.lorrizo.chat.ui.play.MyDateActivity;
import com.lorrizo.chat.ui.play.PlayMainActivity;
import com.lorrizo.chat.ui.play.PublishDateActivity;
import com.lorrizo.chat.util.dialog.PayDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

/** Dates on the map, as 13800000003 (user 10003, 300 coins) reaches them from the home tab. */
@RunWith(AppTestRunner.class)
public class PlayJobsTest {

    /** Logs in and opens the date map from the home tab, once its dates are on it. */
    static Activity map() {
        Activity main = Screens.loggedIn("13800000003");
        Screens.click(main.findViewById(R.id.iv_matching));
        Activity play = Screens.next();
        // Screens.next hands back the activity started by the click; the assertion fails the test
        // if the click opened any other screen.
        assertTrue(play instanceof PlayMainActivity);
        // the located place (a marker of its own) moves the camera and the dates are clustered again: wait for both
        Screens.waitUntil(() -> dateMarkers(play).size() >= 2
                && ((MapView) play.findViewById(R.id.map)).getMap().getMapScreenMarkers().size() > dateMarkers(play).size(), "the dates on the map");
        return play;
    }

    /**
     * Keeps markers that carry an object: date markers and clusters hold one (a cluster holds a
     * list, as the cluster test reads it), while the located place's marker holds none. The filter
     * edits the list getMapScreenMarkers returned, and every call asks the map again, so counts
     * reflect the latest clustering.
     */
    static List<Marker> dateMarkers(Activity play) {
        List<Marker> markers = ((MapView) play.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        markers.removeIf(m -> m.getObject() == null);
        return markers;
    }

    /** A person's tap on the map at a place. */
    static void tap(Activity play, LatLng at) {
        MapView view = play.findViewById(R.id.map);
        // Projects the coordinate to screen pixels with the camera as it is now, so the tap lands
        // on whatever marker is drawn there at that moment; call it only once the camera has
        // settled.
        Point p = view.getMap().getProjection().toScreenLocation(at);
        // Both events share the down time t, and the up event is stamped 50 ms later, so the pair
        // reads as a short tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Runs queued main-looper work so the marker click handlers have acted before the caller
        // looks for dialogs or started activities.
        Screens.idle();
    }

    /** A date as the backend stand-in holds it (its objects live outside the sandbox: read through text). */
    static JsonObject date(String id) {
        // Throws NoSuchElementException through backendDate when no stored date has this id.
        return JsonParser.parseString(backendDate(id).toString()).getAsJsonObject();
    }

    static Object backendDate(String id) {
        synchronized (BackendServer.store()) {
            // Matches on serialised text, so the id must appear exactly as "Dateid":"<id>" with a
            // string value. The lock is the one call takes, so a read never overlaps a reflective
            // edit.
            return ((List<?>) BackendServer.store().dates).stream().filter(d -> d.toString().contains("\"Dateid\":\"" + id + "\"")).findFirst().get();
        }
    }

    static double wealth(String uid) {
        // Reads the user's coin balance as a double through the same text-and-reparse route; an
        // unknown uid makes get return null and toString throw NullPointerException.
        return JsonParser.parseString(((java.util.Map<?, ?>) BackendServer.store().users).get(uid).toString()).getAsJsonObject().get("Wealth").getAsDouble();
    }

    /** Calls a backend object's method that takes strings (addProperty, add). */
    static void call(Object target, String method, String... args) {
        try {
            // Every parameter type is String, so getMethod picks the overload whose arity matches
            // args: two strings select addProperty(String, String), one selects add(String).
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            synchronized (BackendServer.store()) {
                target.getClass().getMethod(method, types).invoke(target, (Object[]) args);
            }
        } catch (ReflectiveOperationException e) {
            // Wraps lookup and invocation failures as AssertionError so they fail the test without
            // a throws clause on every caller.
            throw new AssertionError(e);
        }
    }

    /** What the screen itself shows (the home tab's greeting dialog stays open behind it). */
    static List<String> texts(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    static void toast(String text) {
        // Polls until the latest toast equals text exactly; if a toast with that text is already
        // the latest, the wait passes at once.
        Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
    }

    static Dialog dialog() {
        // Idles first so a dialog shown by just-posted work is the one returned; the result is
        // null when no dialog has been shown.
        Screens.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mapShowsDatesAndSignsUp() {
        Activity play = map();
        // The tap lands where date 7001 is expected to sit; its dialog must list the owner, scene,
        // ability, explanation, the 50-coin price and the 报名 button.
        tap(play, new LatLng(30.28, 120.15));
        Screens.waitUntil(() -> dialog() instanceof DateJoinDialog && dialog().isShowing(), "the date's dialog");
        List<String> texts = Screens.texts(dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("小雨", "语音通话", "唱歌/", "陪聊一小时", "50聊币", "报名")));

        // Joining must raise the 报名成功 toast and add 10003 to the stored date's applicants array.
        Screens.click(dialog().findViewById(R.id.tv_join));
        toast("报名成功");
        assertTrue(date("7001").getAsJsonArray("applicants").toString().contains("10003"));
    }

    @Test
    public void markersClusterAndOpenTheRightScreen() {
        Activity play = map();
        AMap map = ((MapView) play.findViewById(R.id.map)).getMap();
        // far out, the three Zhejiang/Shanghai dates fall into one marker that shows their count
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.5, 120.5), 5));
        Screens.waitUntil(() -> dateMarkers(play).size() == 1, "one cluster");
        // A cluster marker's object is the list of dates it groups, so its size is the count of
        // dates; at zoom 5 that is at least three.
        assertTrue(((List<?>) dateMarkers(play).get(0).getObject()).size() >= 3);
        // a tap on a cluster zooms in on its dates and opens nothing
        tap(play, dateMarkers(play).get(0).getPosition());
        Screens.waitUntil(() -> dateMarkers(play).size() >= 2, "the cluster split");
        // The cluster tap must move the camera closer than zoom 5 and, per the next check, start
        // no activity.
        assertTrue(map.getCameraPosition().zoom > 5);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // a date already joined shows 已报名 and its button only closes the dialog
        tap(play, new LatLng(31.23, 121.47));
        Screens.waitUntil(() -> dialog() instanceof DateJoinDialog && dialog().isShowing(), "the joined date's dialog");
        assertEquals("已报名", ((TextView) dialog().findViewById(R.id.tv_join)).getText().toString());
        Screens.click(dialog().findViewById(R.id.tv_join));
        assertFalse(dialog().isShowing());

        // my own date opens my date screen, not the sign-up dialog
        tap(play, new LatLng(30.25, 120.20));
        assertTrue(Screens.next() instanceof MyDateActivity);
    }

    /** Picks the values of the wheels of the picker or option dialog on top, then confirms. */
    static void pick(int... values) {
        // Wheels are collected in depth-first layout order, so values[i] goes to the i-th picker
        // found. Fewer values leave later wheels untouched; more values throw
        // IndexOutOfBoundsException.
        View root = dialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new java.util.ArrayList<>();
        collectWheels(root, wheels);
        for (int i = 0; i < values.length; i++) {
            // NumberPicker.setValue does not notify a value-change listener, so this relies on the
            // dialog reading the wheels when 确定 is clicked.
            wheels.get(i).setValue(values[i]);
        }
        Screens.click(Screens.withText(root, "确定"));
    }

    /**
     * Walks the view tree recursively; once a NumberPicker matches, its own children are not
     * searched even though it is itself a ViewGroup.
     */
    static void collectWheels(View v, List<NumberPicker> wheels) {
        if (v instanceof NumberPicker) {
            wheels.add((NumberPicker) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectWheels(((android.view.ViewGroup) v).getChildAt(i), wheels);
            }
        }
    }

    @Test
    public void publishWalksTheChecksThenPublishes() {
        // Marks every stored date of user 10003 as finished, so the map offers 发布约会 rather than
        // the user's own unfinished date, as the assertion below checks.
        for (Object d : (List<?>) BackendServer.store().dates) {
            if (d.toString().contains("\"Userid\":\"10003\"")) {
                call(d, "addProperty", "Isfinish", "1"); // my earlier date has ended
            }
        }
        // Balance before publishing; at the end it must have dropped by exactly the 200-coin
        // commission.
        double coins = wealth("10003");
        Activity play = map();
        assertEquals("发布约会", ((TextView) play.findViewById(R.id.fab_date_title)).getText().toString());
        Screens.click(play.findViewById(R.id.fab_date));
        Activity publish = Screens.next();
        assertTrue(publish instanceof PublishDateActivity);
        View publishButton = publish.findViewById(R.id.tv_publish);

        // Each publish click with a field missing must show that field's toast, in the order
        // scene, ability, explanation, end time and commission, so the fields are filled one per
        // step.
        Screens.click(publishButton);
        toast("请选择约会场景");
        Screens.click(publish.findViewById(R.id.rb_video));
        Screens.click(publishButton);
        toast("请选择聊天能力");
        Screens.click(Screens.withText(publish.findViewById(R.id.tagflowlayout), "唱歌"));
        Screens.click(publishButton);
        toast("约会说明不能为空");
        Screens.click(publish.findViewById(R.id.ll_explain));
        ((EditText) dialog().findViewById(R.id.edit)).setText("一起唱首歌");
        dialog().dismiss();
        Screens.click(publishButton);
        toast("请选择结束日期");
        Screens.click(publish.findViewById(R.id.ll_time));
        // Zero days and zero hours is a duration the form rejects with the 0 toast.
        pick(0, 0);
        Screens.click(publishButton);
        toast("结束日期不能为0");
        Screens.click(publish.findViewById(R.id.ll_time));
        // Wheels at 1 and 2 read 1天2小时, which is 26 hours; the stored Enddate is checked against
        // that below.
        pick(1, 2);
        assertEquals("1天2小时", ((TextView) publish.findViewById(R.id.tv_time)).getText().toString());
        Screens.click(publishButton);
        toast("请选择约会佣金");

        // 1000 coins is more than my 300: the top-up prompt, nothing published
        Screens.click(publish.findViewById(R.id.ll_cost));
        // Value 9 is the wheel position for 1000 coins, more than the 300 the user holds, so
        // publishing stops at PayDialog2.
        pick(9);
        Screens.click(publishButton);
        assertTrue(dialog() instanceof PayDialog2 && dialog().isShowing());
        assertTrue(Screens.texts(publish).contains("聊币不足哦，无法发布"));
        dialog().dismiss();

        Screens.click(publish.findViewById(R.id.ll_cost));
        // Value 1 gives the 200-coin commission asserted as Cash and as the balance drop.
        pick(1);
        Screens.click(publishButton);
        toast("发布成功");
        assertTrue(publish.isFinishing());
        // The loop keeps the last stored date of 10003 still marked Isfinish 0, which after the
        // setup is the one just published; mine stays null if none matches.
        JsonObject mine = null;
        for (Object d : (List<?>) BackendServer.store().dates) {
            JsonObject date = JsonParser.parseString(d.toString()).getAsJsonObject();
            if (date.get("Userid").getAsString().equals("10003") && date.get("Isfinish").getAsString().equals("0")) {
                mine = date;
            }
        }
        assertEquals("video", mine.get("Scene").getAsString());
        // Ability holds each chosen tag's id followed by a comma; here one tag was chosen.
        assertEquals("1,", mine.get("Ability").getAsString());
        assertEquals("一起唱首歌", mine.get("Explain").getAsString());
        assertEquals("200", mine.get("Cash").getAsString());
        assertEquals(coins - 200, wealth("10003"), 0.001);
        // Enddate is in epoch seconds: 1 day 2 hours is 26 × 3600 = 93600 s after now, with 5 s
        // allowed for the time publishing took.
        assertEquals(26 * 3600, mine.get("Enddate").getAsLong() - System.currentTimeMillis() / 1000, 5);
    }

    @Test
    public void myDateListsApplicantsAndCallsOne() {
        Object mine = null;
        // Keeps the last unfinished date owned by 10003.
        for (Object d : (List<?>) BackendServer.store().dates) {
            if (d.toString().contains("\"Userid\":\"10003\"") && d.toString().contains("\"Isfinish\":\"0\"")) {
                mine = d;
            }
        }
        // Adds applicant 10004 only when absent, so running against a store that already lists
        // them does not add a duplicate.
        if (!mine.toString().contains("\"10004\"")) {
            try {
                // get("applicants") returns the stored JSON array, whose add(String) call then
                // invokes under the store's lock.
                call(mine.getClass().getMethod("get", String.class).invoke(mine, "applicants"), "add", "10004"); // 阿杰 signed up
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        Activity play = map();
        // With an unfinished date of its own, the map's button reads 我发布的, and clicking it opens
        // MyDateActivity instead of the publish form.
        Screens.waitUntil(() -> "我发布的".equals(((TextView) play.findViewById(R.id.fab_date_title)).getText().toString()), "my date's button");
        Screens.click(play.findViewById(R.id.fab_date));
        Activity myDate = Screens.next();
        assertTrue(myDate instanceof MyDateActivity);
        Screens.waitUntil(() -> texts(myDate).contains("阿杰"), "the applicant");
        // 1位 is the count of applicants, here the single one added above.
        assertTrue(texts(myDate).toString(), texts(myDate).containsAll(List.of("视频通话", "1位", "可语音通话", "可视频通话")));

        // The call itself fails with the toast, but chatuser_sex and chatuser_audio_rate must
        // still be written to PrefHelper from the applicant's data.
        Screens.click(Screens.withText(myDate.getWindow().getDecorView(), "语音通话"));
        assertEquals("通话功能不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("2", PrefHelper.getString("chatuser_sex"));
        assertEquals("10", PrefHelper.getString("chatuser_audio_rate"));
    }

    @Test
    public void joinedDatesUnfinishedAndFinished() {
        Activity play = map();
        // fab_join opens the dates this user joined, starting on the unfinished ones.
        Screens.click(play.findViewById(R.id.fab_join));
        Activity joined = Screens.next();
        assertTrue(joined instanceof DateDetailActivity);
        Screens.waitUntil(() -> texts(joined).contains("晴天"), "the unfinished date I joined");
        android.widget.ImageView header = joined.findViewById(R.id.iv_header);
        // Robolectric reports -1 for a drawable not created from a resource, so this waits until
        // the loaded avatar has replaced the placeholder resource.
        Screens.waitUntil(() -> shadowOf(header.getDrawable()).getCreatedFromResId() == -1, "her avatar, not the placeholder");
        assertFalse(texts(joined).contains("删除"));
        assertFalse(texts(joined).contains("大伟"));
        assertTrue(Screens.clearOfTheEmptyState(joined, joined.findViewById(R.id.iv_menu)));

        Screens.click(joined.findViewById(R.id.iv_menu));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = menu.getContentView().findViewById(R.id.lv_pl);
        // Two children means both menu rows were laid out inside the popup's list.
        assertEquals("both options lie within the menu", 2, options.getChildCount());
        assertTrue("the menu hides the page", options.getBackground() != null && options.getBackground().getOpacity() == PixelFormat.OPAQUE);
        // The second option switches the list to finished dates, so the unfinished date's text
        // must disappear.
        Screens.tap(options.getChildAt(1));
        Screens.waitUntil(() -> texts(joined).contains("大伟"), "the finished date I joined");
        assertTrue(texts(joined).contains("已完成的随缘"));
        assertFalse(texts(joined).contains("晴天"));
    }

    @Test
    public void rateACallPartner() {
        // Extras carry the partner's user id, the call length in seconds and the nickname; 125 s
        // is shown as 02:05 (2 min 5 s).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
                .putExtra("userid", "10005").putExtra("calltime", "125").putExtra("nickname", "大伟");
        Screens.loggedIn("13800000003");
        Activity rate = Screens.start(intent);
        assertTrue(texts(rate).containsAll(List.of("大伟", "02:05")));
        // Partner record before any rating, compared after the first submit.
        JsonObject before = JsonParser.parseString(((java.util.Map<?, ?>) BackendServer.store().users).get("10005").toString()).getAsJsonObject();

        // untouched, the five lit stars are the rating
        Screens.click(rate.findViewById(R.id.tv_commit));
        toast("评价成功");
        assertTrue(rate.isFinishing());
        JsonObject u = JsonParser.parseString(((java.util.Map<?, ?>) BackendServer.store().users).get("10005").toString()).getAsJsonObject();
        // A first, five-star rating adds one to Callpraise and 5 to stars, or sets stars to 5 when
        // the user had no stars field.
        assertEquals(before.get("Callpraise").getAsDouble() + 1, u.get("Callpraise").getAsDouble(), 0.001);
        double stars5 = u.get("stars").getAsDouble();
        assertEquals(before.has("stars") ? before.get("stars").getAsDouble() + 5 : 5, stars5, 0.001);

        Activity again = Screens.start(intent);
        android.view.ViewGroup stars = again.findViewById(R.id.cs_stars);
        // Child 3 is the fourth star; it must be selected and child 4 left off, so this rating is
        // worth 4.
        Screens.click(stars.getChildAt(3));
        assertTrue(stars.getChildAt(3).isSelected());
        assertFalse(stars.getChildAt(4).isSelected());
        Screens.click(again.findViewById(R.id.tv_commit));
        Screens.waitUntil(again::isFinishing, "the second rating sent");
        u = JsonParser.parseString(((java.util.Map<?, ?>) BackendServer.store().users).get("10005").toString()).getAsJsonObject();
        // Ratings accumulate in stars: the second submit adds 4 to the value left by the first.
        assertEquals(stars5 + 4, u.get("stars").getAsDouble(), 0.001);
    }
}
