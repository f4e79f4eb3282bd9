/*
 * Shows a paged feed of "new" dynamics in a RecyclerView with pull-to-refresh and load-more, and
 * acts as the view that the presenter calls back into. Item actions from the adapter are passed to
 * the presenter, and the callbacks change the shared list in place and then hand it back to the
 * adapter with setData. Paging state lives in page and loadedCount: refresh and retry reset page,
 * showDynamics replaces the list and appendDynamics extends it. Dialogs are kept in fields so
 * onViewDestroyed can dismiss them, and the gift dialog is built from cached JSON with each group
 * padded to a multiple of 8.
 */
package com.lorrizo.chat.ui.dynamic;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.R;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.common.base.BasePresenter;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.ViewurlBean;
import com.lorrizo.chat.ui.dynamic.presenter.DynamicRecommendPresenter;
import com.lorrizo.chat.ui.dynamic.adapter.DynamicRecommendAdapter;
import com.lorrizo.chat.ui.dynamic.view.DynamicRecommendView;
import com.lorrizo.chat.util.dialog.ReportDialog;
import com.lorrizo.chat.util.dialog.gift.GiftPriceComparator;
import com.lorrizo.chat.util.dialog.gift.GiftDialog;
import com.lorrizo.chat.util.dialog.LoadingDialog2;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every presenter call in this class casts the inherited presenter to DynamicRecommendPresenter,
 * so newPresenter must return that type or a subclass of it.
 */
public class DynamicNewFragment extends BaseFragment implements DynamicRecommendView {

    private RecyclerView recyclerView;
    private DynamicRecommendAdapter adapter;
    private List<DynamicBeanResponse.DynamicBean> list;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private ImageView top;
    /**
     * Compared against the total in each response to decide whether load-more stays enabled;
     * showDynamics resets it and appendDynamics adds to it.
     */
    private int loadedCount = 0; // 当前已经加载的总数
    /**
     * 0 for the first page. It is incremented when a load-more page arrives, so a failed request
     * leaves it unchanged.
     */
    private int page = 0;

    /**
     * Each dialog field holds the most recently created instance, which is the one onViewDestroyed
     * dismisses.
     */
    private LoadingDialog2 loadingDialog2;
    private ReportDialog actionSheetDialog;

    private PayDialog2 dialog;
    private GiftDialog giftDialog;

    private ViewurlBean viewurlBean;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Protected so a subclass can return a different DynamicRecommendPresenter; createPresenter
     * only delegates here.
     */
    protected DynamicRecommendPresenter newPresenter() {
        return new DynamicRecommendPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // root itself.
        View root = inflater.inflate(R.layout.fragment_dynamic_recommend, container, false);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        top = (ImageView) root.findViewById(R.id.top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the first item and hides the button; the scroll listener shows
                // it again only after scrolling stops past position 4.
                layoutManager.scrollToPositionWithOffset(0, 0);
                top.setVisibility(View.GONE);
            }
        });
        return root;
    }

    @Override
    protected void initView() {
        // A fresh list is made on every initView, and an existing adapter is pointed at it,
        // because all later callbacks change this list and then pass it to setData.
        list = new ArrayList<>();
        if (adapter == null) {
            adapter = new DynamicRecommendAdapter(getContext(), list, getChildFragmentManager());
        } else {
            adapter.setData(list);
        }
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The next page is asked for, and the page is advanced once it arrives, so the first
                // load-more after a refresh asks for page 1.
                ((DynamicRecommendPresenter) presenter).loadData("", "new", page + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Resetting page here means the next load-more asks for page 1 again, matching a
                // feed restarted from the first page.
                page = 0;
                ((DynamicRecommendPresenter) presenter).loadData("", "new");
            }
        });
        adapter.setOnItemClickListener(new DynamicRecommendAdapter.DynamicActionListener() {
            @Override
            public void onUnfollowClick(String current) {
                ((DynamicRecommendPresenter) presenter).unfollow(current);
            }

            @Override
            public void onFollowClick(String current) {
                ((DynamicRecommendPresenter) presenter).follow(current);
            }

            @Override
            public void onLikeClick(String like, String userid, String type, int position) {
                ((DynamicRecommendPresenter) presenter).like(like, userid, type, position);
            }

            @Override
            public void onUnlockClick(DynamicBeanResponse.DynamicBean bean, String type, int position) {
                ((DynamicRecommendPresenter) presenter).unlockDynamic(bean, "11", position);
            }

            @Override
            public void onDeleteClick(DynamicBeanResponse.DynamicBean bean) {
                ((DynamicRecommendPresenter) presenter).deleteDynamic(bean);
            }

            @Override
            public void onBlacklistClick(String current, String targetID) {
                ((DynamicRecommendPresenter) presenter).blockUser(current, targetID);
            }

            @Override
            public void onIgnoreClick(String current) {
                ((DynamicRecommendPresenter) presenter).ignore(current);
            }

            @Override
            public void onReportClick(final String current) {
                // A new dialog is built on every report click, replacing the field, so
                // onViewDestroyed only ever sees the latest one.
                actionSheetDialog = new ReportDialog(getContext(), 1.0f, Gravity.BOTTOM);
                actionSheetDialog.setFullWidthWrapHeight();
                actionSheetDialog.getItemClickListener(new ReportDialog.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(int position) {
                        // -1 sends no report but the dialog is still dismissed; any other index is
                        // sent as its decimal string, e.g. 3 becomes "3".
                        if (position != -1) {
                            ((DynamicRecommendPresenter) presenter).report(current, "" + position);
                        }
                        actionSheetDialog.dismiss();
                    }
                });
                actionSheetDialog.show();
            }

            @Override
            public void onRewardClick(String current, String targetID, String num) {
                ((DynamicRecommendPresenter) presenter).reward(current, targetID, num);
            }

            @Override
            public void onGiftClick(String current ) {
                showGiftDialog(current);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE; the button is decided only when scrolling
                // stops and is hidden while any scroll is in progress, so with currentPosition 5
                // it appears and with 4 it stays hidden.
                if (newState == 0) { // 停止滚动
                    if (adapter.currentPosition > 4) {
                        top.setVisibility(View.VISIBLE);
                    } else {
                        top.setVisibility(View.GONE);
                    }
                } else {
                    top.setVisibility(View.GONE);
                }
            }
        });
        ((DynamicRecommendPresenter) presenter).loadData("", "new");
    }


    /**
     * Reads the cached gift JSON, an object whose keys are group titles and whose values are JSON
     * arrays of gifts, sorts each group by GiftPriceComparator, flattens the groups into one list
     * padded per group to a multiple of 8, and records each group's end offset. For groups of 5
     * and 16 gifts the flat list is 5 gifts, 3 empty GiftBeans, then 16 gifts, and integerList is
     * [8, 24].
     */
    private void showGiftDialog(final String targetId) {
        CacheManager cm = CacheManager.getInstance(getContext());
        final Gson gson = new Gson();
        String cache = cm.get("cache_gift");

        // With no cached gifts, or with unparseable JSON, no dialog is shown; instead
        // "update_gift_list" is broadcast, so the user must tap again once the cache is filled.
        if (cache != null && cache.length() > 0) {
            try {
                List<GiftBean> giftBeanList = new ArrayList<>();
                List<Integer> integerList = new ArrayList<>();
                List<List<GiftBean>> all = new ArrayList<>();
                List<String> groupTitles = new ArrayList<>();
                List<GiftBean> real;
                JSONObject object = new JSONObject(cache);
                Iterator<String> it = object.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Titles and groups are added in the same loop pass, so index i of
                    // groupTitles, all and integerList all refer to the same group.
                    groupTitles.add(key);
                    real = gson.fromJson(object.optString(key), new TypeToken<List<GiftBean>>() {
                    }.getType());
                    Collections.sort(real, new GiftPriceComparator()); // 经过排序的礼物集合
                    all.add(real);
                }
                // 每组礼物补齐到8的倍数
                for (List<GiftBean> geb : all) {
                    // This branch is needed because 8 - size % 8 would be 8 for an exact multiple,
                    // e.g. 16 gifts, and would add a whole empty row of 8.
                    if (geb.size() % 8 == 0) {
                        for (GiftBean gb : geb) {
                            giftBeanList.add(gb);
                        }
                        int size = giftBeanList.size();
                        // A running total rather than the group's own size, so each entry is the
                        // end offset of its group in giftBeanList.
                        integerList.add(size);
                    } else {
                        int left = 8 - geb.size() % 8;
                        for (GiftBean gb : geb) {
                            giftBeanList.add(gb);
                        }
                        for (int j = 0; j < left; j++) {
                            giftBeanList.add(new GiftBean());
                        }
                        int size = giftBeanList.size();
                        integerList.add(size);
                    }
                }
                giftDialog = new GiftDialog(getContext(), 1.0f, Gravity.BOTTOM, groupTitles, integerList, giftBeanList);
                // The dialog receives the current balance from UserInfo2.
                giftDialog.setMoney(UserInfo2.getInstance().getMoney());

                giftDialog.setFullWidthWrapHeight();
                // Cancelling, e.g. by back press, dismisses the dialog if it is still on screen.
                giftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (giftDialog != null) {
                            if (giftDialog.isShowing()) {
                                giftDialog.dismiss();
                            }
                        }
                    }
                });
                giftDialog.setSendListener(new GiftDialog.GiftSendListener() {
                    @Override
                    public void onSend(GiftBean gift, String num) {
                        ((DynamicRecommendPresenter) presenter).sendGift(targetId, gift, num);
                        if (giftDialog != null) {
                            if (giftDialog.isShowing()) {
                                giftDialog.dismiss();
                            }
                        }
                    }
                });
                if (giftDialog != null) {
                    if (!giftDialog.isShowing()) {
                        giftDialog.show();
                    }
                }
            } catch (JSONException e) {
                BroadcastManager.getInstance(getContext()).send("update_gift_list");
            }
        } else {
            BroadcastManager.getInstance(getContext()).send("update_gift_list");
        }

    }

    @Override
    public void onViewDestroyed() {
        // Every dialog field is dismissed and nulled here so no dialog window stays attached after
        // the fragment's view is gone.
        if (loadingDialog2 != null) {
            if (loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
        }
        loadingDialog2 = null;

        if (actionSheetDialog != null) {
            if (actionSheetDialog.isShowing()) {
                actionSheetDialog.dismiss();
            }
        }
        actionSheetDialog = null;

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = null;

        if (giftDialog != null) {
            if (giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
        }
        giftDialog = null;

    }

    @Override
    public void showToast(String s) {
        ToastUtils.show(getContext(), s);
    }

    @Override
    public void onUnfollowSuccess(String targetID) {
        BroadcastManager.getInstance(getContext()).send("update_follow_list");
        // Every item by the unfollowed user is updated, since one user can have several posts in
        // the feed.
        for (DynamicBeanResponse.DynamicBean bean : list) {
            if (bean.getUserinfo().getUserid().equals(targetID)) {
                bean.setIsfollow("0");
            }
        }
        adapter.setData(list);
    }

    @Override
    public void onFollowSuccess(String targetID) {
        BroadcastManager.getInstance(getContext()).send("update_follow_list");
        // Same pass as onUnfollowSuccess, but sets isfollow to "1" on every post by the followed
        // user.
        for (DynamicBeanResponse.DynamicBean bean : list) {
            if (bean.getUserinfo().getUserid().equals(targetID)) {
                bean.setIsfollow("1");
            }
        }
        adapter.setData(list);
    }


    @Override
    public void showReportDialog(String s) {
        // A new loading dialog is created on each call and stored in the field, which
        // onViewDestroyed dismisses.
        loadingDialog2 = new LoadingDialog2(getContext(), 1.0f, Gravity.BOTTOM);
        loadingDialog2.init();
        loadingDialog2.setMessage("" + s);
        loadingDialog2.show();
    }

    @Override
    public void onReportSuccess() {
        ToastUtils.show(getContext(), "举报成功");
    }

    @Override
    public void removeDynamic(DynamicBeanResponse.DynamicBean bean) {
        // Removes the first element equal to the given bean, then rebinds the adapter to the
        // shortened list.
        list.remove(bean);
        adapter.setData(list);
    }

    @Override
    public void showDynamics(DynamicBeanResponse results) {
        // The refresh spinner is stopped first so it ends for both a filled and an empty result.
        refreshLayout.finishRefresh();
        if (results != null && results.getList() != null && results.getList().size() != 0) {
            stateView.showContent();
            int total = results.getTotal();
            List<DynamicBeanResponse.DynamicBean> beans = results.getList();
            list.clear();
            list.addAll(beans);
            adapter.setData(list);
            // Set, not added, because this is the first page; e.g. 20 items with total 45 leaves
            // load-more enabled.
            loadedCount = beans.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            // An empty or missing first page shows the empty state and leaves the previous list in
            // place.
            stateView.showEmpty(2);
        }
    }

    public ViewurlBean getViewUrl() {
        return viewurlBean;
    }

    @Override
    public void appendDynamics(DynamicBeanResponse results) {
        // An empty page gets the same setNoMoreData(true) call as loadedCount reaching total.
        if (results != null && results.getList() != null && results.getList().size() != 0) {
            // finishLoadMore is only reached for a non-empty page; the empty branch ends loading
            // through setNoMoreData(true).
            refreshLayout.finishLoadMore();
            page++;
            int total = results.getTotal();
            List<DynamicBeanResponse.DynamicBean> beans = results.getList();
            list.addAll(beans);
            adapter.setData(list);
            // Continuing the example, 20 + 20 = 40 is below 45 so more stays enabled; a final page
            // of 5 reaches 45 and disables it.
            loadedCount += beans.size();
            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void highlightDynamic(DynamicBeanResponse.DynamicBean bean, int position) {
        // The dynamic is recorded under "Dynamic" plus its id, every row is rebound with
        // notifyDataSetChanged, and the item is scrolled to the top of the list.
        AppDatabase.getInstance().saveRecord("Dynamic"+bean.getId());
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onBlacklistSuccess() {
        ToastUtils.show(getContext(), "加入黑名单成功");
    }

    @Override
    public void updateLike(String targetID, String islike, int position) {
        // position is the adapter position given at click time, so it assumes the list has not
        // shifted since; likes is stored as a string and parsed, e.g. "7" with "unlike" becomes
        // "6" and islike "0".
        DynamicBeanResponse.DynamicBean bean = list.get(position);
        if (islike.equals("unlike")) {
            bean.setIslike("0");
            bean.setLikes("" + (Integer.parseInt(bean.getLikes()) - 1));
        } else {
            bean.setIslike("1");
            bean.setLikes("" + (Integer.parseInt(bean.getLikes()) + 1));
        }
        adapter.setData(list);
    }

    @Override
    public void onIgnored(String targetId) {

    }

    @Override
    public void showInsufficientCoins(DynamicBeanResponse.DynamicBean dynamic) {
        // The dynamic's rates string is parsed as an int and passed to the pay dialog as the
        // amount.
        dialog = new PayDialog2(getContext(), 1.0f, Gravity.CENTER, Integer.parseInt(dynamic.getRates()), "聊币不足哦，无法查看");
        dialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void more() {

            }

            @Override
            public void paySuccess() {
            }

            @Override
            public void payFail(String out_trade_no) {

            }
        });
        dialog.show();
    }

    @Override
    public void showLoadError() {
        // Retry behaves like a pull-to-refresh: page goes back to 0 and the first page is
        // requested again.
        stateView.showRetry();
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                page = 0;
                ((DynamicRecommendPresenter) presenter).loadData("", "new");
            }
        });
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onRewardSuccess(GiftBean gift, String number) {
        ToastUtils.show(getContext(), "打赏成功");
        BroadcastManager.getInstance(getContext()).send("update_banner");
    }

    @Override
    public void showGiftInsufficient(String durationTime, GiftBean gift, String num) {
        // Unit price times count, truncated to int; price "2.5" with num "3" gives 7.5 and shows
        // 7.
        int price = (int) (Float.parseFloat(gift.getPrice()) * Integer.parseInt(num));
        dialog = new PayDialog2(getContext(), 1.0f, Gravity.CENTER, price, "聊币不足哦，无法送礼");
        dialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void more() {

            }

            @Override
            public void paySuccess() {
            }

            @Override
            public void payFail(String out_trade_no) {

            }
        });

        dialog.show();
    }

    @Override
    public void showMessage(String s) {
        // Concatenating with "" turns a null message into the text "null" instead of passing null
        // to ToastUtils.
        ToastUtils.show(getContext(), "" + s);
    }

    @Override
    public void showWarning(String s) {
        ToastUtils.show(getContext(), "" + s);
    }
}
