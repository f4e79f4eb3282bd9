/*
 * Drives the posts screens end to end under Robolectric. Each test logs in through Screens, opens
 * the posts tab, finds the feed pages among the activity's fragments and taps rows, menus and
 * dialogs. It then checks both the views and the backend server's in-memory store: posts, coin
 * balances, gift walls, likes, follows, reports and the blacklist. Store objects are read by
 * parsing their toString JSON. Tests that add posts or blocks remove them again, so the seeded
 * posts 9001, 9002 and 9004 stay as the other tests expect. Rows are found by scrolling each
 * adapter position into view, because only bound positions have a view holder.
 */
package com.lorrizo.chat.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorrizo.chat.ui.dynamic.DynamicPublishActivity;
import com.lorrizo.chat.ui.dynamic.LocationListActivity;
import com.lorrizo.chat.ui.person.DynamicActivity;
import java.io.File;
import java.nio.file.Files;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.R;
import com.lorrizo.chat.Screens;
import com.lorrizo.chat.ui.dynamic.DynamicFragment;
import com.lorrizo.chat.ui.dynamic.DynamicRecommendFragment;
import com.lorrizo.chat.ui.dynamic.DynamicRecommendFragment2;
import com.lorrizo.chat.ui.dynamic.DynamicRecommendFragment3;
import com.lorrizo.chat.ui.dynamic.VideoPlayerActivity;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.util.dialog.ShareDialog;
import com.lorrizo.chat.wdiget.NineGridView.ImageInfo;
import com.lorrizo.chat.wdiget.NineGridView.preview.ImagePreviewActivity;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

/** Posts ("dynamics"), as 13800000006 (user 10006, 20 coins) reaches them from the main screen. */
@RunWith(AppTestRunner.class)
public class DynamicJobsTest {

    /**
     * Applied before every test, so on other architectures each test is skipped instead of failing
     * when a row reaches ObjectBox.
     */
    @Before
    public void storeNeeded() {
        // feed rows ask ObjectBox whether a paid post is unlocked
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
    }

    /**
     * Logs in with the given account and switches to the posts tab. The returned main activity is
     * the one page() searches.
     */
    static Activity feed() {
        Activity main = Screens.loggedIn("13800000006");
        Screens.click(main.findViewById(R.id.rb_dynamic));
        return main;
    }

    /**
     * Looks at the activity's top-level fragments and, one level down, at the children of any
     * DynamicFragment, so feed pages hosted inside it are found too. A type found at neither level
     * fails the test.
     */
    static <T extends Fragment> T page(Activity main, Class<T> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f instanceof DynamicFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c)) {
                        return type.cast(c);
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Waits until the page's list has an adapter holding at least atLeast items, so callers only
     * read rows after the posts have loaded.
     */
    static RecyclerView list(Fragment page, int atLeast) {
        RecyclerView rv = page.getView().findViewById(R.id.recyclerview);
        Screens.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= atLeast, "posts");
        return rv;
    }

    /** The row of the list showing this title, scrolled into view. */
    static View row(RecyclerView rv, String title) {
        // Each position is scrolled to and Screens.idle runs before its holder is asked for,
        // because off-screen positions have no holder. Returns null when no row shows the title,
        // which callers use to wait for a row to appear or disappear.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Screens.idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && Screens.texts(h.itemView).contains(title)) {
                return h.itemView;
            }
        }
        return null;
    }

    static List<String> titles(RecyclerView rv) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Screens.idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Rows without an expandable_text view add nothing, so the result holds one title per
            // post row, in adapter order. The ordering assertions compare indexes in this list.
            if (h != null && h.itemView.findViewById(R.id.expandable_text) != null) {
                out.add(((android.widget.TextView) h.itemView.findViewById(R.id.expandable_text)).getText().toString());
            }
        }
        return out;
    }

    /**
     * Searches the store's posts linearly by their Id field. Returns null when no post has that
     * id, which the delete test waits for.
     */
    static JsonObject post(String id) {
        for (Object o : (List<?>) BackendServer.store().posts) {
            JsonObject p = json(o);
            if (p.get("Id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    static double coins(String userid) {
        // Reads the Wealth field of the user's record in the store's users map, as a double so
        // that balances compare with a tolerance.
        return json(((java.util.Map<?, ?>) BackendServer.store().users).get(userid)).get("Wealth").getAsDouble();
    }

    /** The stand-in's objects come from another class loader: read them through their JSON text. */
    static JsonObject json(Object o) {
        // The toString text must be a JSON object, otherwise getAsJsonObject throws and the test
        // fails there.
        return JsonParser.parseString(o.toString()).getAsJsonObject();
    }

    @Test
    public void feedShowsLatestActiveAndFollowPagesWithBanners() {
        Activity main = feed();
        // The latest page lists post 9001 before the paid post 9002. After a pull, the active page
        // lists them the other way round, so the two pages order the same seeded posts
        // differently.
        DynamicRecommendFragment2 newest = page(main, DynamicRecommendFragment2.class);
        RecyclerView newestList = list(newest, 4);
        List<String> latest = titles(newestList);
        assertTrue(latest.indexOf("今天的晚霞好美") < latest.indexOf("新拍的写真，付费查看"));
        // a pull on 最新 reloads the page and closes
        Screens.pull(newest.getView());
        List<String> active = titles(list(page(main, DynamicRecommendFragment3.class), 4));
        assertTrue(active.indexOf("新拍的写真，付费查看") < active.indexOf("今天的晚霞好美"));
        // The banner list belongs to the DynamicFragment host rather than to a page. It only has
        // to fill with at least one item.
        RecyclerView banners = page(main, DynamicFragment.class).getView().findViewById(R.id.banner_recyclerview);
        Screens.waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getItemCount() > 0, "banners");
    }

    /**
     * Taps the row's more icon and returns the decor view of the newest dialog, the one just
     * shown, so callers can find its buttons by id.
     */
    static View more(View row) {
        Screens.click(row.findViewById(R.id.iv_more));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void payToViewMovesCoinsKeepsTheUnlockAndIsRefusedWhenShort() throws Exception {
        Activity main = feed();
        RecyclerView rv = list(page(main, DynamicRecommendFragment2.class), 4);
        // before is the server balance of user 10006, read before any tap.
        double before = coins("10006");
        View paid = row(rv, "新拍的写真，付费查看");
        // The unlock steps run only while the balance covers the 20-coin price. With less, the
        // test goes straight to the refusals that follow.
        if (before >= 20) {
            assertTrue(Screens.texts(paid).contains("查看需要消耗20聊币"));
            Screens.click(paid.findViewById(R.id.rl_mask));
            // The unlock is kept locally under "Dynamic" plus the post id and costs exactly 20 on
            // the server. For example, 20 before gives 0 after, and the row's mask is then gone.
            Screens.waitUntil(() -> AppDatabase.getInstance().hasRecord("Dynamic9002"), "the unlock record");
            assertEquals(before - 20, coins("10006"), 0.001);
            assertEquals(View.GONE, row(rv, "新拍的写真，付费查看").findViewById(R.id.rl_mask).getVisibility());
        }
        DynamicRecommendFragment3 active = page(main, DynamicRecommendFragment3.class);
        RecyclerView activeList = list(active, 4);
        // After a pull, the active page shows the same post without its mask, with no second
        // payment. This is the unlock record being reused across pages.
        Screens.pull(active.getView());
        Screens.waitUntil(() -> row(activeList, "新拍的写真，付费查看").findViewById(R.id.rl_mask).getVisibility() == View.GONE, "the unlock on the active page");
        // left is the balance after any unlock. Both the refused video unlock and the refused gift
        // must leave it unchanged, and no unlock record may be written for post 9004.
        double left = coins("10006");
        Screens.click(row(rv, "海边的日落视频").findViewById(R.id.rl_mask));
        Screens.waitUntil(() -> Screens.texts(main).contains("聊币不足哦，无法查看"), "the short-of-coins dialog");
        assertEquals(left, coins("10006"), 0.001);
        assertFalse(AppDatabase.getInstance().hasRecord("Dynamic9004"));
        // The refusal dialog is dismissed so that the next getLatestDialog call returns the gift
        // dialog opened by sendGift.
        ShadowDialog.getLatestDialog().dismiss();

        // a gift beyond the coins left is refused with the top-up dialog
        sendGift(main, row(rv, "新拍的写真，付费查看"), "跑车");
        Screens.waitUntil(() -> Screens.texts(main).contains("聊币不足哦，无法送礼"), "the short-of-coins gift dialog");
        assertEquals(left, coins("10006"), 0.001);
    }

    /** Taps the row's gift icon, picks the named gift in the dialog and sends one. */
    static void sendGift(Activity main, View row, String name) {
        // Waits for the cache_gift entry before tapping, so the gift dialog is not opened ahead of
        // the catalogue.
        Screens.waitUntil(() -> CacheManager.getInstance(main).get("cache_gift") != null, "the gift catalogue");
        Screens.click(row.findViewById(R.id.iv_card));
        View gifts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View gift = Screens.withText(gifts, name);
        // Climbs from the matched text view to the item directly under the RecyclerView, because
        // ll_item is looked up inside that whole item.
        while (!(gift.getParent() instanceof RecyclerView)) {
            gift = (View) gift.getParent();
        }
        // Selects the gift first and then sends it. Sending only goes out as one gift of the
        // selected kind.
        Screens.click(gift.findViewById(R.id.ll_item));
        Screens.click(gifts.findViewById(R.id.tv_send));
    }

    /**
     * Returns the Amount of the named gift on the user's gift wall. It returns 0 when the user has
     * no gifts array or no entry with that title, so a first gift reads 0 before and 1 after.
     */
    static double wall(String userid, String gift) {
        JsonObject u = json(((java.util.Map<?, ?>) BackendServer.store().users).get(userid));
        for (com.google.gson.JsonElement e : u.has("gifts") ? u.getAsJsonArray("gifts") : new com.google.gson.JsonArray()) {
            if (e.getAsJsonObject().get("Title").getAsString().equals(gift)) {
                return e.getAsJsonObject().get("Amount").getAsDouble();
            }
        }
        return 0;
    }

    @Test
    public void aGiftOnAnotherUsersPostMovesCoinsAndReachesTheirGiftWall() {
        // Logged in as user 10005 instead, so the gift goes from someone else to user 10001, the
        // author of post 9001.
        Activity main = Screens.loggedIn("13800000005");
        Screens.click(main.findViewById(R.id.rb_dynamic));
        RecyclerView rv = list(page(main, DynamicRecommendFragment2.class), 4);
        double before = coins("10005");
        double theirs = wall("10001", "棒棒糖");
        sendGift(main, row(rv, "今天的晚霞好美"), "棒棒糖");
        Screens.waitUntil(() -> "打赏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the gift sent");
        // The gift costs 5 coins: a balance of 100 would drop to 95. The author's wall count for
        // that gift rises by one, and the sender's record at index 0 names the gift with a count
        // of one and an amount of 5.
        assertEquals(before - 5, coins("10005"), 0.001);
        assertEquals(theirs + 1, wall("10001", "棒棒糖"), 0.001);
        JsonObject spent = json(((List<?>) BackendServer.store().records.get("10005")).get(0));
        assertEquals("礼物 棒棒糖 x1", spent.get("Title").getAsString());
        assertEquals(5, spent.get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void likeFollowReportShareAndBlockFromTheLatestPage() throws Exception {
        Activity main = feed();
        RecyclerView rv = list(page(main, DynamicRecommendFragment2.class), 4);
        String title = "今天的晚霞好美";
        // likes is the server count before the tap. The tap adds the key "10006>9001" to the
        // store's likes, raises the count by one and shows it in the row, for example 3 becomes 4.
        double likes = post("9001").get("Likes").getAsDouble();
        Screens.click(row(rv, title).findViewById(R.id.iv_fabulous));
        Screens.waitUntil(() -> BackendServer.store().postLikes.contains("10006>9001"), "the like");
        assertEquals(likes + 1, post("9001").get("Likes").getAsDouble(), 0.001);
        Screens.waitUntil(() -> Screens.texts(row(rv, title)).contains(String.valueOf((int) likes + 1)), "the like count");
        // A second tap on the same icon undoes the like and removes the key.
        Screens.click(row(rv, title).findViewById(R.id.iv_fabulous));
        Screens.waitUntil(() -> !BackendServer.store().postLikes.contains("10006>9001"), "the unlike");

        // Following the author marks the card as followed. After a pull, the following page lists
        // exactly this one post.
        Screens.click(row(rv, title).findViewById(R.id.tv_follow));
        Screens.waitUntil(() -> BackendServer.store().follows("10006").contains("10001"), "the follow");
        Screens.waitUntil(() -> Screens.texts(row(rv, title)).contains("已关注"), "the followed card");
        DynamicRecommendFragment following = page(main, DynamicRecommendFragment.class);
        Screens.pull(following.getView());
        assertEquals(java.util.Arrays.asList(title), titles(list(following, 1)));
        // The unfollow goes through the follow button in the more menu rather than the one on the
        // card.
        Screens.click(more(row(rv, title)).findViewById(R.id.rb_follow));
        Screens.waitUntil(() -> !BackendServer.store().follows("10006").contains("10001"), "the unfollow");

        // reports is the count before the report, so the new report is read at that index. Picking
        // rb2 is stored as classid 2, from 10006 to 10001.
        int reports = BackendServer.store().reports.size();
        Screens.click(more(row(rv, title)).findViewById(R.id.rb_jubao));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.rb2));
        Screens.waitUntil(() -> "举报成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the report");
        JsonObject report = json(((List<?>) BackendServer.store().reports).get(reports));
        assertEquals("10006", report.get("from").getAsString());
        assertEquals("10001", report.get("touserid").getAsString());
        assertEquals("2", report.get("classid").getAsString());

        // A post without a share field counts as 0 shares. The share tap records one more on the
        // server before the share dialog is checked.
        double shares = post("9001").has("share") ? post("9001").get("share").getAsDouble() : 0;
        Screens.click(row(rv, title).findViewById(R.id.iv_share));
        Screens.waitUntil(() -> post("9001").has("share") && post("9001").get("share").getAsDouble() == shares + 1, "the share record");
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog, "the share dialog");
        ShadowDialog.getLatestDialog().dismiss();

        // Blocking goes through the more menu and is confirmed only by the toast, so the store is
        // checked next.
        Screens.click(more(row(rv, title)).findViewById(R.id.rb_heimingdan));
        Screens.waitUntil(() -> "加入黑名单成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the block");
        // removeIf both asserts that the entry blocking 10001 for 10006 exists and deletes it, so
        // the block does not carry into other tests.
        assertTrue(((List<?>) BackendServer.store().blacklist).removeIf(b -> json(b).get("owner").getAsString().equals("10006")
                && json(b).get("Userid").getAsString().equals("10001")));
    }

    @Test
    public void aVideoPostPlaysAndItsViewIsRecorded() {
        Activity main = feed();
        RecyclerView rv = list(page(main, DynamicRecommendFragment2.class), 4);
        // A missing click field counts as 0. Tapping the video opens the player with the post's
        // video path and records one view.
        double clicks = post("9004").has("click") ? post("9004").get("click").getAsDouble() : 0;
        Screens.click(row(rv, "海边的日落视频").findViewById(R.id.video));
        Activity player = Screens.next();
        assertTrue(player instanceof VideoPlayerActivity);
        assertTrue(player.getIntent().getStringExtra("path").endsWith("img/v9004.mp4"));
        Screens.waitUntil(() -> post("9004").has("click") && post("9004").get("click").getAsDouble() == clicks + 1, "the view record");

        double picClicks = post("9001").has("click") ? post("9001").get("click").getAsDouble() : 0;
        // Tapping the first cell of the picture grid opens the preview with the post's pictures
        // and records a view on post 9001 the same way.
        Screens.click(((android.view.ViewGroup) row(rv, "今天的晚霞好美").findViewById(R.id.nineGrid)).getChildAt(0));
        Activity detail = Screens.next();
        assertTrue(detail instanceof ImagePreviewActivity);
        List<?> pictures = (List<?>) detail.getIntent().getSerializableExtra(ImagePreviewActivity.IMAGE_INFO);
        assertTrue(((ImageInfo) pictures.get(0)).getBigImageUrl().endsWith("img/d9001.png"));
        Screens.waitUntil(() -> post("9001").has("click") && post("9001").get("click").getAsDouble() == picClicks + 1, "the picture view record");
    }

    @Test
    public void aVideoIsRecordedFromThePublishScreenAndPublished() throws Exception {
        Activity main = feed();
        // The video icon on the host fragment opens the publish screen; the next test reaches the
        // same screen through the picture icon.
        Screens.click(page(main, DynamicFragment.class).getView().findViewById(R.id.iv_video));
        Activity publish = Screens.next();
        ShadowStatFs.registerStats(publish.getExternalCacheDir(), 100000, 100000, 100000); // the device has space
        RecyclerView media = publish.findViewById(R.id.recyclerview);
        // Slot 0 of the media list is tapped to add media. Its dialog's record option starts the
        // camera for a result.
        Screens.click(media.getChildAt(0).findViewById(R.id.iv_show));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.rb_record));
        Intent capture = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The capture intent is started by hand, because Robolectric only records activities that
        // are started for a result.
        Activity camera = Screens.start(capture);
        Screens.click(camera.findViewById(R.id.tv_record));
        // The first tap starts recording and changes the label. The second tap stops recording and
        // finishes the camera with its result.
        assertEquals("停止", ((TextView) camera.findViewById(R.id.tv_record)).getText().toString());
        // the shadowed recorder writes nothing: these bytes stand for what the camera writes
        Files.write(new File(capture.getStringExtra("EXTRA_DATA_FILE_NAME")).toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        Screens.click(camera.findViewById(R.id.tv_record));
        assertTrue(camera.isFinishing());
        // The camera's result is handed back to the publish screen by hand. After that, the media
        // list holds two items and the second one shows the video marker.
        shadowOf(publish).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Screens.idle();
        assertEquals(2, media.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, media.getChildAt(1).findViewById(R.id.iv_video).getVisibility());

        // The nanoTime suffix keeps the title unique, so the post can be found and removed by that
        // title.
        publishesAVideoPost(publish, "海边散步 " + System.nanoTime());
    }

    @Test
    public void aVideoPickedFromTheGalleryIsPublished() throws Exception {
        Activity main = feed();
        Screens.click(page(main, DynamicFragment.class).getView().findViewById(R.id.iv_pic));
        Activity publish = Screens.next();
        RecyclerView media = publish.findViewById(R.id.recyclerview);
        Screens.click(media.getChildAt(0).findViewById(R.id.iv_show));
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        LocalMedia picked = new LocalMedia();
        picked.setPath(video.getPath());
        picked.setMimeType("video/mp4"); // the gallery compresses pictures only
        // PictureSelector.putIntentResult packs the picked media into the result intent, which the
        // publish screen reads back like a real gallery result.
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(List.of(picked))));
        Screens.idle();
        assertEquals(2, media.getAdapter().getItemCount());

        publishesAVideoPost(publish, "相册里的视频 " + System.nanoTime());
    }

    /** Publishes the picked video under the title; the post holds the video and is taken out again. */
    static void publishesAVideoPost(Activity publish, String title) {
        ((EditText) publish.findViewById(R.id.et_content)).setText(title);
        // Waits for the success toast before searching the store, so the post is already there.
        publishAndSee(publish, "发布成功");
        for (Object o : (List<?>) BackendServer.store().posts) {
            if (json(o).get("Title").getAsString().equals(title)) {
                assertTrue(json(o).has("Videoinfo"));
                ((List<?>) BackendServer.store().posts).remove(o);
                return;
            }
        }
        throw new AssertionError("no post " + title);
    }

    /**
     * Taps publish and waits until the latest toast equals the expected text. This serves both the
     * refusal messages and the success message.
     */
    static void publishAndSee(Activity publish, String toast) {
        Screens.click(publish.findViewById(R.id.tv_publish));
        Screens.waitUntil(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), toast);
    }

    /** Picks pictures as the gallery would hand them back. */
    static void pickPictures(Activity publish, int count) throws Exception {
        RecyclerView media = publish.findViewById(R.id.recyclerview);
        Screens.click(media.getChildAt(0).findViewById(R.id.iv_show));
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        List<LocalMedia> picked = new java.util.ArrayList<>();
        // Each temporary picture gets different content, because its last byte is its index. It is
        // marked as compressed, with its own path as the compressed path.
        for (int i = 0; i < count; i++) {
            File picture = File.createTempFile("pic", ".png");
            Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, (byte) i});
            LocalMedia m = new LocalMedia();
            m.setPath(picture.getPath());
            m.setCompressPath(picture.getPath());
            m.setCompressed(true);
            m.setMimeType("image/png");
            picked.add(m);
        }
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        Screens.idle();
    }

    @Test
    public void publishAPictureWithItsChecksThenSeeItInTheFeedAndDeleteItOnMyPage() throws Exception {
        Activity main = feed();
        Screens.click(page(main, DynamicFragment.class).getView().findViewById(R.id.iv_pic));
        Activity publish = Screens.next();
        assertTrue(publish instanceof DynamicPublishActivity);
        EditText content = publish.findViewById(R.id.et_content);
        // Each publish is refused with its own toast: no text, the all-digit text, the all-letter
        // text, text without media, and then a flagged word once a picture is picked. The screen
        // stays open through all of them.
        publishAndSee(publish, "请输入发布主题");
        content.setText("12345");
        publishAndSee(publish, "主题不能为纯数字");
        content.setText("hello");
        publishAndSee(publish, "主题不能为纯字母");
        content.setText("周末去爬山");
        publishAndSee(publish, "请上传照片或视频");
        pickPictures(publish, 1);
        content.setText("出售毒品");
        publishAndSee(publish, "内容包含敏感词，请修改后发布");
        assertFalse(publish.isFinishing());

        Thread.sleep(1100); // the picture check ignores a second request within a second
        String title = "周末去爬山 " + System.nanoTime();
        // A unique title, so the post can be told apart from posts left by other runs.
        content.setText(title);
        publishAndSee(publish, "发布成功");
        assertTrue(publish.isFinishing());
        // The loop keeps the last post with this title. Its userid and single Picinfo entry show
        // that it was stored for user 10006 with the one picture.
        JsonObject post = null;
        for (Object o : (List<?>) BackendServer.store().posts) {
            if (json(o).get("Title").getAsString().equals(title)) {
                post = json(o);
            }
        }
        assertNotNull(post);
        assertEquals("10006", post.get("userid").getAsString());
        assertEquals(1, post.getAsJsonArray("Picinfo").size());

        DynamicRecommendFragment2 latest = page(main, DynamicRecommendFragment2.class);
        RecyclerView rv = list(latest, 1);
        // The pull reloads the latest page so the new post appears. Its gift icon is refused with
        // a toast, because the post belongs to the user who is logged in.
        Screens.pull(latest.getView());
        Screens.waitUntil(() -> row(rv, title) != null, "the new post in the feed");
        Screens.click(row(rv, title).findViewById(R.id.iv_card));
        assertEquals("不能给自己送礼", ShadowToast.getTextOfLatestToast());

        // Opens the user's own posts page from the mine tab. It is titled as the user's own posts,
        // and it shows the publish button, placed so that it does not overlap the empty-state
        // area.
        Screens.click(main.findViewById(R.id.rb_mine));
        Screens.click(main.findViewById(R.id.ll_boy_dynamic));
        Activity mine = Screens.next();
        assertTrue(mine instanceof DynamicActivity);
        RecyclerView own = mine.findViewById(R.id.recyclerview);
        Screens.waitUntil(() -> own.getAdapter().getItemCount() > 0 && row(own, title) != null, "my post on my page");
        assertTrue(Screens.texts(mine).contains("我的动态"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_publish).getVisibility());
        assertTrue(Screens.clearOfTheEmptyState(mine, mine.findViewById(R.id.tv_publish)));
        assertEquals("the title row ends where the empty state begins", Screens.emptyStateTop(mine), ((View) mine.findViewById(R.id.tv_publish).getParent()).getBottom());
        int shown = own.getAdapter().getItemCount();
        // A pull on this page must leave the item count unchanged, so a refresh neither duplicates
        // nor drops rows.
        Screens.pull(mine.getWindow().getDecorView());
        assertEquals(shown, own.getAdapter().getItemCount());
        String id = post.get("Id").getAsString();
        // Deleting from this page removes the post from the store by its id, and then its row
        // disappears.
        Screens.click(row(own, title).findViewById(R.id.tv_delete));
        Screens.waitUntil(() -> post(id) == null, "the post deleted");
        Screens.waitUntil(() -> row(own, title) == null, "the post gone from my page");
    }

    @Test
    public void aTwoPicturePostIsStoredOnce() throws Exception {
        Activity main = feed();
        Screens.click(page(main, DynamicFragment.class).getView().findViewById(R.id.iv_pic));
        Activity publish = Screens.next();
        pickPictures(publish, 2);
        String title = "两张照片 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_content)).setText(title);
        // The second sleep is needed here as well, because pickPictures just ran the picture
        // check.
        Thread.sleep(1100); // the picture check ignores a second request within a second
        publishAndSee(publish, "发布成功");
        Thread.sleep(500); // a second copy would follow the first at once
        List<JsonObject> stored = new java.util.ArrayList<>();
        for (Object o : (List<?>) BackendServer.store().posts) {
            if (json(o).get("Title").getAsString().equals(title)) {
                stored.add(json(o));
            }
        }
        ((List<?>) BackendServer.store().posts).removeIf(o -> json(o).get("Title").getAsString().equals(title));
        // Exactly one stored post, and it carries both pictures.
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).getAsJsonArray("Picinfo").size());
    }

    @Test
    public void anotherUsersPageShowsOnlyTheirPostsWithoutPublish() {
        // DynamicActivity opened with another user's id, 10002. It shows their post 9002 but not
        // post 9001, uses the other-user title and hides publish.
        Intent intent = new Intent(feed(), DynamicActivity.class).putExtra("userid", "10002");
        Activity theirs = Screens.start(intent);
        RecyclerView rv = theirs.findViewById(R.id.recyclerview);
        Screens.waitUntil(() -> rv.getAdapter().getItemCount() >= 2, "their posts");
        List<String> titles = titles(rv);
        assertTrue(titles.contains("新拍的写真，付费查看"));
        assertFalse(titles.contains("今天的晚霞好美"));
        assertTrue(Screens.texts(theirs).contains("TA动态"));
        assertEquals(View.GONE, theirs.findViewById(R.id.tv_publish).getVisibility());
    }

    @Test
    public void aPlaceIsPickedFromThePlacesNearTheLocation() {
        Activity main = feed();
        // Fine location is granted before the publish screen opens, so the places screen can list
        // places nearby.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Screens.click(page(main, DynamicFragment.class).getView().findViewById(R.id.iv_pic));
        Activity publish = Screens.next();
        Screens.click(publish.findViewById(R.id.rl_set_location));
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        Activity places = Screens.start(pick);
        assertTrue(places instanceof LocationListActivity);
        ListView list = places.findViewById(R.id.listview);
        Screens.waitUntil(() -> list.getAdapter().getCount() > 1, "places nearby");
        Screens.idle();
        // Clicks the place at position 1. Check-in then finishes the screen and returns that place
        // as the non-empty location extra, which the publish screen shows once the result is
        // handed back.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Screens.click(places.findViewById(R.id.checkinbtn));
        assertTrue(places.isFinishing());
        String place = shadowOf(places).getResultIntent().getStringExtra("location");
        assertFalse(place.isEmpty());
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        Screens.idle();
        assertEquals(place, ((TextView) publish.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void aNewFixTicksMyPlaceAndDropsTheEarlierPick() {
        // Started directly, without a publish screen. Picking position 1 and then tapping locbtn
        // for a new fix drops that pick, so check-in returns an empty location.
        Activity places = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LocationListActivity.class));
        ListView list = places.findViewById(R.id.listview);
        Screens.waitUntil(() -> list.getAdapter().getCount() > 1, "places nearby");
        Screens.idle();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Screens.click(places.findViewById(R.id.locbtn));
        Screens.idle();
        Screens.click(places.findViewById(R.id.checkinbtn));
        assertEquals("", shadowOf(places).getResultIntent().getStringExtra("location"));
    }
}
