/*
 * Drives the home lists, search, rankings, banner ticker and anchor application under a
 * Robolectric runner, and checks what each screen shows against the users, blacklist and follows
 * held in BackendServer.store(). Every test logs in through Screens.loggedIn, then finds fragments
 * with a depth-first walk of nested fragment managers. Expectations are built from the store:
 * users() parses each stored user's text into a Gson JsonObject, visible() drops user 10002, users
 * with Status "1" and those 10002 has blacklisted, and others() also drops Sex "1". The two tests
 * that seed or edit user rows put them back in a finally block.
 */
package com.lorrizo.chat.home;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.tabs.TabLayout;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.AppTestRunner;
import com.lorrizo.chat.R;
import com.lorrizo.chat.Screens;
import com.lorrizo.chat.data.response.SearchResponse;
import com.lorrizo.chat.network.RetrofitClient;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.ranking.IncomeRankingFragment;
import com.lorrizo.chat.ranking.RankingTabFragment;
import com.lorrizo.chat.storage.PrefHelper;
import com.lorrizo.chat.ui.home.HomeFragment;
import com.lorrizo.chat.ui.mine.AnchorActivity;
import com.lorrizo.chat.ui.home.NearbyFragment;
import com.lorrizo.chat.ui.home.SearchActivity;
import com.lorrizo.chat.ui.home.NewcomerFragment;
import com.lorrizo.chat.ui.home.RecommendFragment;
import com.lorrizo.chat.ui.person.PersonActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import java.util.Collections;
import java.time.Duration;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Home, search and rankings, seen by 13800000002 (晴天, a woman, anchor). */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {

    /**
     * Skips every test here when the JVM's os.arch is neither amd64 nor x86_64; the assumption
     * makes JUnit report the tests as skipped rather than failed.
     */
    @Before
    public void objectBox() {
        // login keeps the user row in ObjectBox; search history lives there too
        Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
    }

    /** The three home lists show the men from the backend; pulling reloads; a row opens the profile. */
    @Test
    public void homeListsShowOthersReloadOnPullAndOpenAProfile() {
        // The cast is needed because find walks the support fragment manager, which only a
        // FragmentActivity has.
        FragmentActivity main = (FragmentActivity) Screens.loggedIn("13800000002");
        // The same load, count and pull checks run in turn on each of the three home lists.
        for (Class<? extends Fragment> type : List.of(RecommendFragment.class, NearbyFragment.class, NewcomerFragment.class)) {
            View page = find(main, type).getView();
            RecyclerView list = page.findViewById(R.id.recyclerview);
            // The fragment's simple name labels the wait, so a timeout names the list that never
            // filled.
            Screens.waitUntil(() -> count(list) > 0, type.getSimpleName());
            // The expected count is the number of visible other-sex users capped at the page size,
            // 10 for the recommend list and 20 for the other two. With 15 such users, for example,
            // recommend shows 10 and nearby and newcomer show 15.
            assertEquals(type.getSimpleName(), Math.min(others(), type == RecommendFragment.class ? 10 : 20), count(list));
            // The first row must be one of the users 10002 may see who is not Sex "1", which rules
            // out herself, banned users and users she has blocked.
            List<String> men = visible().filter(u -> !s(u, "Sex").equals("1")).map(u -> s(u, "Nickname")).collect(Collectors.toList());
            assertTrue(men.contains(name(list, 0)));

            // The count and first name are taken before the pull. A reload that appended to the
            // list instead of replacing it would make the count grow.
            int shown = count(list);
            String first = name(list, 0);
            Screens.pull(page);
            assertEquals(type.getSimpleName(), shown, count(list));
            assertEquals(first, name(list, 0));
        }

        // Checks that the second tab's indicator line starts at or to the right of the first one's
        // right edge, so the two never overlap.
        View home = find(main, HomeFragment.class).getView();
        assertTrue(home.findViewById(R.id.tab_line2).getLeft() >= home.findViewById(R.id.tab_line1).getRight());
        RecyclerView recommend = find(main, RecommendFragment.class).getView().findViewById(R.id.recyclerview);
        // Row 0 is laid out at this point, because the wait in the loop saw rows; an unlaid row
        // would make findViewHolderForAdapterPosition return null.
        View row = recommend.findViewHolderForAdapterPosition(0).itemView;
        String name = name(recommend, 0);
        Screens.tap(row.findViewById(R.id.iv_header));
        Activity person = Screens.next();
        assertTrue(person instanceof PersonActivity);
        // The started PersonActivity's "userid" extra is looked up in the store's user map. Its
        // Nickname must equal the tapped row's name, which proves the right profile was opened.
        assertEquals(name, s(json(((Map<?, ?>) BackendServer.store().users).get(person.getIntent().getStringExtra("userid"))), "Nickname"));
    }

    /** With more people than a page, scrolling to the end loads the next page after the first, once each. */
    @Test
    @SuppressWarnings("unchecked")
    public void recommendPagesOnScrollWithoutRepeats() throws ReflectiveOperationException {
        // The double cast lets the test put the store's own objects back into its map. Those
        // objects are handled through reflection because they are not this test's JsonObject type.
        Map<Object, Object> users = (Map<Object, Object>) (Map<?, ?>) BackendServer.store().users;
        // User 10006 is the template that each seeded user is deep-copied from.
        Object model = users.get("10006");
        List<String> added = new java.util.ArrayList<>();
        // Twelve extra users make sure there are more people than the recommend list's page of 10.
        for (int i = 0; i < 12; i++) {
            Object copy = model.getClass().getMethod("deepCopy").invoke(model);
            // Each copy gets its own Userid ("990" to "9911"), a distinct Nickname and an empty
            // phone, set through the copy's addProperty method.
            for (String[] kv : new String[][]{{"Userid", "99" + i}, {"Nickname", "翻页" + i}, {"phone", ""}}) {
                copy.getClass().getMethod("addProperty", String.class, String.class).invoke(copy, kv[0], kv[1]);
            }
            // The write holds the store's monitor, the same lock the cleanup in finally takes.
            synchronized (BackendServer.store()) {
                users.put("99" + i, copy);
            }
            // The ids are kept so that only the seeded rows are removed afterwards.
            added.add("99" + i);
        }
        try {
            FragmentActivity main = (FragmentActivity) Screens.loggedIn("13800000002");
            View page = find(main, RecommendFragment.class).getView();
            RecyclerView list = page.findViewById(R.id.recyclerview);
            // The first page must hold exactly 10 rows, the recommend page size.
            Screens.waitUntil(() -> count(list) == 10, "the first page");
            // The total is taken after seeding, so it counts any seeded copies that others()
            // keeps.
            long total = others();
            SmartRefreshLayout layout = page.findViewById(R.id.refreshLayout);
            // The private mLoadMoreListener field of SmartRefreshLayout is read through reflection
            // and called directly, which stands in for scrolling to the end. With 16 visible
            // users, for example, the first page holds 10 and the second adds 6, for 16 rows.
            java.lang.reflect.Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
            listener.setAccessible(true);
            ((OnLoadMoreListener) listener.get(layout)).onLoadMore(layout);
            // the second page holds the rest, not the first page again shifted by one
            Screens.waitUntil(() -> count(list) == Math.min(total, 20), "the second page");
        } finally {
            // The seeded ids are removed even when an assertion above failed, so later tests see
            // the seeded data.
            synchronized (BackendServer.store()) {
                users.keySet().removeAll(added);
            }
        }
    }

    /** The nearby list is ordered by the stored location. */
    @Test
    public void nearbyPutsTheClosestFirst() {
        FragmentActivity main = (FragmentActivity) Screens.loggedIn("13800000002");
        View page = find(main, NearbyFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // The first load must finish before the location is changed, so that each pull below is a
        // reload and not the initial load.
        Screens.waitUntil(() -> count(list) > 0, "nearby");
        // The location is stored as two numbers joined by '$'. After each pull the top row must
        // name the user nearest to that point.
        PrefHelper.putString("location", "116.40$39.90");
        Screens.pull(page);
        assertTrue(Screens.texts(list.findViewHolderForAdapterPosition(0).itemView).contains("大伟"));
        PrefHelper.putString("location", "121.50$31.20");
        Screens.pull(page);
        assertTrue(Screens.texts(list.findViewHolderForAdapterPosition(0).itemView).contains("小林"));
    }

    /** A woman's boards; the income board in total shows the backend's order, my rank and the gap to No.1; links. */
    @Test
    public void rankingsShowTheIncomeBoardMyRankAndTheLinks() {
        FragmentActivity main = (FragmentActivity) Screens.loggedIn("13800000002");
        // Switching to the ranking tab creates RankingTabFragment, which the next find looks up.
        Screens.click(main.findViewById(R.id.rb_ranking));
        View ranking = find(main, RankingTabFragment.class).getView();
        assertTrue(Screens.texts(ranking).containsAll(List.of("女神榜", "收入榜", "财富榜", "打赏榜", "日榜", "月榜", "总榜")));
        // selectTab index 1 picks the second board. On the income board, index 2 then picks the
        // third period tab, the one whose title the test checks below.
        selectTab(ranking, 1);
        IncomeRankingFragment income = find(main, IncomeRankingFragment.class);
        selectTab(income.getView(), 2);

        // num returns 0 for a missing or non-numeric Incom, so those users are left out of the
        // ranking. The rest are ordered from the highest Incom down.
        List<JsonObject> ranked = users().stream().filter(u -> num(u, "Incom") > 0)
                .sorted(Comparator.comparingDouble(u -> -num(u, "Incom"))).collect(Collectors.toList());
        // Index 2 in the income fragment's child manager is the page of the third period tab, so
        // this depends on the child fragments being added in tab order.
        View board = income.getChildFragmentManager().getFragments().get(2).getView();
        RecyclerView list = board.findViewById(R.id.recyclerview);
        // The board must be visible, and its row count must be two fewer than the ranked users.
        // With 8 ranked users, for example, the list holds 6 rows.
        Screens.waitUntil(() -> list.isShown() && count(list) == ranked.size() - 2, "the income board");
        // only day boards send my rank on load; a total board sends it when picked after it has loaded
        selectTab(income.getView(), 1);
        selectTab(income.getView(), 2);
        // Row 0 is the header, which carries the top-ranked user's name and the board's title.
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(s(ranked.get(0), "Nickname"), ((TextView) header.findViewById(R.id.tv_ranking1_name)).getText().toString());
        assertEquals("总收入值", ((TextView) header.findViewById(R.id.tv_ranking1_title)).getText().toString());

        // This requires user 10002 to have a positive Incom; otherwise indexOf returns -1 and the
        // get below throws.
        int mine = ranked.stream().map(u -> s(u, "Userid")).collect(Collectors.toList()).indexOf("10002");
        // The gap is the leader's Incom minus hers. A whole number is printed without decimals and
        // anything else with two, so 1200 minus 300 gives "900" and 1200 minus 350.5 gives
        // "849.50".
        double gap = num(ranked.get(0), "Incom") - num(ranked.get(mine), "Incom");
        // The rank shown is one-based: an index of 2 must read "3".
        Screens.waitUntil(() -> ((TextView) ranking.findViewById(R.id.tv_myranking_num)).getText().toString().equals(String.valueOf(mine + 1)), "my rank");
        assertEquals("距离No.1还差" + (gap == Math.rint(gap) ? String.valueOf((long) gap) : String.format("%.2f", gap)) + "收入值",
                ((TextView) ranking.findViewById(R.id.tv_myranking_value)).getText().toString());

        // Each link opens a web screen whose "tagerUrl" extra must carry the session token. The
        // question mark's page must also carry mode=top.
        Screens.click(ranking.findViewById(R.id.tv_link));
        assertTrue(Screens.next().getIntent().getStringExtra("tagerUrl").contains("/zhuanqian/?token="));
        Screens.click(ranking.findViewById(R.id.iv_question));
        assertTrue(Screens.next().getIntent().getStringExtra("tagerUrl").matches(".*/shuoming/\\?token=.*&mode=top"));
    }

    /** Filters go to the backend; the free text is kept in history, shown next time and cleared; follow from a result. */
    @Test
    public void searchFiltersKeepsHistoryAndFollowsFromAResult() {
        FragmentActivity main = (FragmentActivity) Screens.loggedIn("13800000002");
        Screens.click(find(main, HomeFragment.class).getView().findViewById(R.id.iv_search));
        Activity search = Screens.next();
        assertTrue(search instanceof SearchActivity);
        // Submitting with no filter chosen must stop at a toast.
        Screens.click(search.findViewById(R.id.tv_submit));
        assertEquals("您还没有选择搜索内容", ShadowToast.getTextOfLatestToast());

        // Married means Ismarital "1". Unlike the home lists, this expectation excludes only 10002
        // herself and does not filter by sex or blacklist.
        Screens.click(search.findViewById(R.id.rb_marriage));
        Screens.click(search.findViewById(R.id.tv_submit));
        RecyclerView results = search.findViewById(R.id.recyclerview);
        Screens.waitUntil(() -> count(results) > 0, "married users");
        List<String> married = users().stream().filter(u -> s(u, "Ismarital").equals("1") && !s(u, "Userid").equals("10002"))
                .map(u -> s(u, "Nickname")).collect(Collectors.toList());
        assertEquals(married.size(), count(results));
        assertTrue(married.contains(((TextView) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nickname)).getText().toString()));

        // The reset clears the marriage filter, so the name search below runs on its own.
        Screens.click(search.findViewById(R.id.tv_reset));
        // rl_other opens a dialog, and the free text is typed into its edit field.
        Screens.click(search.findViewById(R.id.rl_other));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("小林");
        Screens.click(search.findViewById(R.id.tv_submit));
        Screens.waitUntil(() -> count(results) == 1 && Screens.texts(results).contains("小林"), "小林");
        // The search text must be saved in the local database's history as soon as the search
        // runs.
        assertTrue(AppDatabase.getInstance().getSearchHistory().stream().anyMatch(h -> h.getHistory().equals("小林")));

        View row = results.findViewHolderForAdapterPosition(0).itemView;
        // The only result is followed. The store's follow list for 10002 must then contain 10006,
        // so the match is on the list's text.
        Screens.click(row.findViewById(R.id.iv_follow));
        Screens.waitUntil(() -> String.valueOf(BackendServer.store().follows("10002")).contains("10006"), "the follow");

        // A new SearchActivity is started so that the history list is read back from the database
        // and not kept from the old screen.
        search.finish();
        Activity again = Screens.start(new Intent(search, SearchActivity.class));
        RecyclerView history = again.findViewById(R.id.recyclerview_history);
        assertTrue(Screens.texts(history).contains("小林"));
        // Deleting the first history row must remove it from both the database and the shown list.
        Screens.click(history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete));
        assertTrue(AppDatabase.getInstance().getSearchHistory().stream().noneMatch(h -> h.getHistory().equals("小林")));
        assertTrue(!Screens.texts(history).contains("小林"));
    }

    /** With the permissions granted, a result's voice call button stores the callee's rate and reaches the call. */
    @Test
    public void aResultsVoiceCallStartsWithThePermissionsGranted() {
        // This test logs in as a different user, and the permissions are granted before any tap so
        // the call button can go past its permission request.
        FragmentActivity main = (FragmentActivity) Screens.loggedIn("13800000005");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Screens.click(find(main, HomeFragment.class).getView().findViewById(R.id.iv_search));
        Activity search = Screens.next();
        Screens.click(search.findViewById(R.id.rl_other));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText("小雨");
        Screens.click(search.findViewById(R.id.tv_submit));
        RecyclerView results = search.findViewById(R.id.recyclerview);
        Screens.waitUntil(() -> count(results) == 1, "小雨");
        Screens.click(results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_audio));
        // The call ends at a toast in this environment, but the callee's voice rate must already
        // be saved in "chatuser_audio_rate" and equal the Vorates of user 10001.
        assertEquals("通话功能不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(s(json(((Map<?, ?>) BackendServer.store().users).get("10001")), "Vorates"), PrefHelper.getString("chatuser_audio_rate"));
    }

    /** The ticker steps through the picture banners, then a withdrawal; a banner and the earn button open their pages. */
    @Test
    public void bannerTickerShowsBannersAndWithdrawalsAndOpensTheirPages() {
        FragmentActivity main = (FragmentActivity) Screens.loggedIn("13800000002");
        RecyclerView ticker = find(main, HomeFragment.class).getView().findViewById(R.id.banner_recyclerview);
        // The ticker's first item must be laid out before it can be clicked.
        Screens.waitUntil(() -> ticker.findViewHolderForAdapterPosition(0) != null, "the banners");
        Screens.click(ticker.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv));
        assertTrue(Screens.next().getIntent().getStringExtra("tagerUrl").contains("/zhuanqian/?token="));

        // The withdrawal is sent straight through the API service and waited for with
        // blockingFirst, so the backend holds it before the ticker reloads.
        Map<String, String> withdrawal = new HashMap<>();
        withdrawal.put("money", "1");
        withdrawal.put("alipay", "qingtian@example.com");
        withdrawal.put("payname", "晴天");
        assertEquals("200", RetrofitClient.getApiService().withdraw(withdrawal).blockingFirst().getStatus());
        Object loaded = ticker.getAdapter(); // the first load's list, from before this withdrawal
        // The "update_banner" broadcast makes the home screen reload. A new adapter instance,
        // compared by identity, shows that the reload happened.
        BroadcastManager.getInstance(main).send("update_banner");
        Screens.waitUntil(() -> ticker.getAdapter() != loaded, "the banners reloaded");

        // the ticker moves on one item every 7 s and starts again after the last (banners, newest withdrawals, gifts)
        for (int tick = 0; tick < 25 && !Screens.texts(ticker.getChildAt(0)).containsAll(List.of("晴天", "¥1")); tick++) {
            // idleFor moves the main looper's clock on 7 s and runs the tasks that fall due. The
            // loop stops after 25 steps (175 s), and the assertion below then fails if the
            // withdrawal never showed up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        }
        View exchange = ticker.getChildAt(0);
        assertTrue(Screens.texts(exchange).containsAll(List.of("晴天", "¥1", "赚钱攻略")));
        // The earn button on the withdrawal item must open the same earn page as the banner did.
        Screens.click(exchange.findViewById(R.id.tv_get_money));
        assertTrue(Screens.next().getIntent().getStringExtra("tagerUrl").contains("/zhuanqian/?token="));
    }

    /** Search: the stand-in answers only what the filters sent through NetworkApi allow, a page at a time. */
    @Test
    public void searchAnswersOnlyWhatTheFiltersAllowPageByPage() {
        // Logging in sets the session that the API calls below use.
        Screens.loggedIn("13800000002");
        // Every filter sent to the backend must match the same filter applied to the store. Both
        // sides are sorted by name, so only the set of users counts.
        assertEquals(names(u -> s(u, "City").contains("杭州")), found("city", "杭州"));
        assertEquals(names(u -> s(u, "Isdate").equals("1") && s(u, "City").contains("杭州")), found("date", "yes", "city", "杭州"));
        assertEquals(names(u -> s(u, "Ismarital").equals("2")), found("marriage", "divorced"));
        // "other" matches a user id: 10005 finds one user, and 10002's own id finds nobody.
        assertEquals(List.of("大伟"), found("other", "10005"));
        assertEquals(List.of(), found("other", "10002"));
        // For anchor searches the order is kept. Fetching offset 1 with a limit of 1 must give the
        // second entry of the limit-2 answer, which shows that paging follows that order.
        List<String> two = found("anchor", "push", "limit", "2");
        assertEquals("小雨", two.get(0));
        assertEquals(two.subList(1, 2), found("anchor", "push", "limit", "1", "offset", "1"));
    }

    /** Everyone 10002 may find (not herself, not banned, not blocked by her) that passes the test, by name. */
    static List<String> names(java.util.function.Predicate<JsonObject> test) {
        // Sorted so it can be compared with found(), which sorts every answer that is not an
        // anchor search.
        return visible().filter(test).map(u -> s(u, "Nickname")).sorted().collect(Collectors.toList());
    }

    /**
     * Turns alternating key and value arguments into the search form. An odd count throws on the
     * last key, and a repeated key keeps its last value.
     */
    static List<String> found(String... fields) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        // The search runs synchronously through blockingFirst, and only the nicknames are kept.
        List<String> names = RetrofitClient.getApiService().search(map).blockingFirst().getValues().getList().stream()
                .map(SearchResponse.ListBean::getNickname).collect(Collectors.toList());
        // Anchor answers stay in the backend's order because the paging check depends on it; all
        // other answers are sorted by name.
        if (!map.containsKey("anchor")) {
            Collections.sort(names);
        }
        return names;
    }

    /** A woman who is no anchor applies from home with her skills; the backend holds the skills and the review. */
    @Test
    public void anchorApplicationFromHomeKeepsSkillsAndStartsTheReview() throws ReflectiveOperationException {
        // User 10003 is a woman who is not an anchor.
        Object applicant = ((Map<?, ?>) BackendServer.store().users).get("10003");
        // Her stored JSON text is saved so that Isanchor and Ability can be put back in finally.
        String before = json(applicant).toString();
        try {
            FragmentActivity main = (FragmentActivity) Screens.loggedIn("13800000003");
            View home = find(main, HomeFragment.class).getView();
            // The apply button shows only for a woman who is not yet an anchor.
            assertEquals(View.VISIBLE, home.findViewById(R.id.iv_anchorsort).getVisibility());
            Screens.click(home.findViewById(R.id.iv_anchorsort));
            Activity anchor = Screens.next();
            assertTrue(anchor instanceof AnchorActivity);
            // Submitting before any skill is chosen must stop at a toast.
            Screens.click(anchor.findViewById(R.id.tv_commit));
            assertEquals("请选择技能", ShadowToast.getTextOfLatestToast());

            Screens.click(anchor.findViewById(R.id.rl_ability));
            // peek leaves the started-for-result request in place, and that intent is what
            // receiveResult later has to match.
            Intent asked = shadowOf(anchor).peekNextStartedActivityForResult().intent;
            Activity skills = Screens.next();
            ViewGroup tags = skills.findViewById(R.id.tagflowlayout);
            // The skill tags load before the first two are picked, so the test waits until more
            // than one is present.
            Screens.waitUntil(() -> tags.getChildCount() > 1, "the skills");
            Screens.click(tags.getChildAt(0));
            Screens.click(tags.getChildAt(1));
            Screens.click(skills.findViewById(R.id.tv_commit));
            // The chosen ids come back with a trailing separator, so a value like "1,3," must be
            // stored as "1,3".
            String ids = shadowOf(skills).getResultIntent().getStringExtra("abilityid");
            // The skill screen's result is handed back to the application screen by hand.
            shadowOf(anchor).receiveResult(asked, Activity.RESULT_OK, shadowOf(skills).getResultIntent());
            Screens.click(anchor.findViewById(R.id.tv_commit));
            Screens.waitUntil(anchor::isFinishing, "the application");

            assertEquals("申请已提交，正在审核中", ShadowToast.getTextOfLatestToast());
            // Both the local preference and the backend must move to state "2" after the
            // submission.
            assertEquals("2", PrefHelper.getString("anchor"));
            JsonObject held = json(applicant);
            assertEquals("2", s(held, "Isanchor"));
            assertEquals(ids.substring(0, ids.length() - 1), s(held, "Ability"));
            // Tapping the apply button again while the review is pending shows a toast and opens
            // nothing.
            Screens.click(home.findViewById(R.id.iv_anchorsort));
            assertEquals("正在审核中哟", ShadowToast.getTextOfLatestToast());
        } finally {
            // Only Isanchor and Ability are restored. If a key was missing from the saved copy,
            // s() yields "" and an empty string is written in its place.
            JsonObject seeded = json(before);
            for (String key : List.of("Isanchor", "Ability")) {
                applicant.getClass().getMethod("addProperty", String.class, String.class).invoke(applicant, key, s(seeded, key));
            }
        }
    }

    /**
     * TabLayout's first child is the strip that holds the tab views, so index picks the tab at
     * that position.
     */
    static void selectTab(View page, int index) {
        TabLayout tabs = page.findViewById(R.id.tab_indicator);
        Screens.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    /**
     * A missing key gives "" from s(), which fails to parse and so counts as 0.
     */
    static double num(JsonObject u, String key) {
        try {
            return Double.parseDouble(s(u, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** What the lists of 10002 (a woman) may show: everyone else not of her sex, not banned, not blocked by her. */
    static long others() {
        // This count is the expected size of each home list before page caps apply.
        return visible().filter(u -> !s(u, "Sex").equals("1")).count();
    }

    /**
     * Each user is checked against every blacklist entry, which is parsed from its text. Only
     * entries whose owner is 10002 hide a user.
     */
    static java.util.stream.Stream<JsonObject> visible() {
        return users().stream().filter(u -> !s(u, "Userid").equals("10002") && !s(u, "Status").equals("1"))
                .filter(u -> ((List<?>) BackendServer.store().blacklist).stream().map(b -> json(b))
                        .noneMatch(b -> s(b, "owner").equals("10002") && s(b, "Userid").equals(s(u, "Userid"))));
    }

    /** The backend's users, read through this test's own Gson. */
    static List<JsonObject> users() {
        // Users come out in the store map's iteration order, so callers sort when order matters.
        return ((Map<?, ?>) BackendServer.store().users).values().stream().map(HomeJobsTest::json).collect(Collectors.toList());
    }

    /**
     * Parses the object's string form. This works for the store's Gson objects and for saved JSON
     * text alike.
     */
    static JsonObject json(Object o) {
        return JsonParser.parseString(o.toString()).getAsJsonObject();
    }

    /**
     * A missing key reads as "" so that filters and comparisons never need a null check.
     */
    static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /**
     * The row at position must be laid out; otherwise the view holder lookup returns null.
     */
    static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    static int count(RecyclerView list) {
        // Before the first load attaches an adapter the count is 0, so waits can check the list
        // early without throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Depth-first: each fragment is checked before its children, and the first match in manager
     * order wins, or null when there is none.
     */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
