/*
 * Shows a paged, pull-to-refresh feed of "push" dynamics in a RecyclerView and acts as the
 * DynamicView that receives a DynamicPostPresenter's results. createView inflates the layout and
 * wires the back-to-top button; initView then uses those views, so it needs createView to have run
 * first. initView builds the adapter over the shared dynamicList, sends adapter actions and
 * refresh/load-more gestures to the presenter, and asks for the first page. appendDynamicList
 * (refresh) and showDynamicList (load-more) fill the list and keep page and loadedCount in step
 * with the server total. Every dialog is held in a field so that onViewDestroyed can dismiss it.
 */
package com.lorrizo.chat.ui.dynamic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.ViewurlBean;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.dynamic.adapter.DynamicFeedAdapter;
import com.lorrizo.chat.ui.dynamic.presenter.DynamicPostPresenter;
import com.lorrizo.chat.ui.dynamic.view.DynamicView;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.util.dialog.ReportDialog;
import com.lorrizo.chat.util.dialog.ShareDialog;
import com.lorrizo.chat.util.dialog.gift.GiftDialog;
import com.lorrizo.chat.util.dialog.gift.GiftPriceComparator;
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

public class DynamicRecommendFragment3 extends BaseFragment<DynamicPostPresenter> implements DynamicView {

    private LinearLayoutManager layoutManager;
    /**
     * Page index sent with load-more requests; it starts at 0 and is reset to 0 by pull-to-refresh
     * and by the retry action.
     */
    private int page = 0;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicFeedAdapter adapter;
    /**
     * The one list the adapter shows; every result callback changes it in place and then hands it
     * back through replaceItems.
     */
    private List<DynamicBeanResponse.DynamicBean> dynamicList;
    /**
     * Number of items received since the last refresh, compared with the server's total to decide
     * whether load-more stays enabled.
     */
    private int loadedCount = 0;
    private ShareDialog loadingDialog;
    private GiftDialog giftDialog;
    private PayDialog2 payDialog;
    private ReportDialog optionsDialog;
    private ImageView backToTopView;
    private ViewurlBean viewUrlBean;

    public ViewurlBean getViewUrlBean() {
        return viewUrlBean;
    }

    @Override
    public void reportError(String message) {
        ToastUtils.show(getContext(), "" + message);
    }

    @Override
    public void reportSuccess() {
        ToastUtils.show(getContext(), "举报成功");
    }

    @Override
    public void sendGiftError(String message, GiftBean bean, final String number) {
        // The cost is price times count, truncated to an int: price "1.5" and number "3" give 4.5,
        // shown as 4. Text that is not numeric makes parseFloat or parseInt throw
        // NumberFormatException.
        int count = (int) ((Float.parseFloat(bean.getPrice()) * Integer.parseInt(number)));
        payDialog = new PayDialog2(getContext(), 1f, Gravity.CENTER, count, "聊币不足哦，无法送礼");
        payDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {

            }

            @Override
            public void payFail(String msg) {

            }

            @Override
            public void more() {

            }
        });
        payDialog.show();
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(getContext(), errorMsg);
    }

    @Override
    protected DynamicPostPresenter createPresenter() {
        return new DynamicPostPresenter();
    }

    @Override
    public void hideLoading() {
        // This failure path swaps the content for the retry view, and the retry button starts over
        // from page 0.
        stateView.showRetry();
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                page = 0;
                presenter.refreshDynamics("", "push");
            }
        });
    }

    @Override
    public void onViewDestroyed() {
        // Each dialog that is still showing is dismissed and its reference dropped, so no dialog
        // is left tied to a destroyed view.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        optionsDialog = null;
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        payDialog = null;
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        giftDialog = null;
    }

    /**
     * Builds the gift picker from the cached "cache_gift" JSON object: each key becomes a tab
     * title, and its value is parsed as a GiftBean list sorted with GiftPriceComparator. If the
     * cache is missing or empty, or the JSON is malformed, no dialog is shown and
     * "update_gift_list" is broadcast instead.
     */
    private void showGiftDialog(String userid) {
        CacheManager cacheManagerUtil = CacheManager.getInstance(getContext());
        Gson gson = new Gson();
        String gift = cacheManagerUtil.get("cache_gift");
        if(gift!=null&&gift.length()>0){
            try {
                List<Integer> pnCount = new ArrayList<>();
                List<GiftBean> gifts = new ArrayList<>();
                List<List<GiftBean>> lists = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(gift);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    titles.add(next);
                    List<GiftBean> myGifts = gson.fromJson(jsonObject.optString(next), new TypeToken<List<GiftBean>>() {
                    }.getType());
                    Collections.sort(myGifts, new GiftPriceComparator());
                    lists.add(myGifts);
                }
                // All tabs are flattened into gifts, with each tab padded with blank GiftBeans to
                // a multiple of 8, so every tab fills whole pages of 8.
                for (List<GiftBean> giftBeans : lists) {
                    if (giftBeans.size() % 8 == 0) {//如果余数为0 符合要求 直接加入
                        for (GiftBean giftBean : giftBeans
                        ) {
                            gifts.add(giftBean);
                        }
                        // pnCount holds running totals rather than per-tab sizes: tabs of 10 and 8
                        // gifts give [16, 24].
                        pnCount.add(gifts.size());
                    } else {
                        // For example, 10 gifts leave a remainder of 2, so 6 blank entries are
                        // added and the tab fills 16 slots.
                        int length = 8 - (giftBeans.size() % 8);
                        for (GiftBean giftBean : giftBeans
                        ) {
                            gifts.add(giftBean);
                        }
                        for (int i = 0; i < length; i++) {
                            gifts.add(new GiftBean());
                        }
                        pnCount.add(gifts.size());
                    }
                }
                giftDialog = new GiftDialog(getContext(), 1f, Gravity.BOTTOM,titles, pnCount, gifts);
                // The dialog is given the user's current balance from UserInfo2.
                giftDialog.setMoney(UserInfo2.getInstance().getMoney());
                giftDialog.setFullWidthWrapHeight();
                giftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (giftDialog != null && giftDialog.isShowing()) {
                            giftDialog.dismiss();
                        }

                    }
                });
                giftDialog.setSendListener(new GiftDialog.GiftSendListener() {
                    @Override
                    public void onSend(GiftBean gift, String number) {
                        //发送到后台
                        presenter.sendGift(userid, gift, number);
                        if (giftDialog != null && giftDialog.isShowing()) {
                            giftDialog.dismiss();
                        }
                    }
                });
                if (null != giftDialog && !giftDialog.isShowing()) {
                    giftDialog.show();
                }
            }catch (JSONException e){
                BroadcastManager.getInstance(getContext()).send("update_gift_list");
            }
        }else{
            BroadcastManager.getInstance(getContext()).send("update_gift_list");
        }

    }

    @Override
    public void showDynamicList(DynamicBeanResponse data) {
        if (data == null || data.getList() == null || data.getList().size() == 0) {
            refreshLayout.setNoMoreData(true);
            return;
        }
        refreshLayout.finishLoadMore();
        int total = data.getTotal();
        List<DynamicBeanResponse.DynamicBean> list = data.getList();
        dynamicList.addAll(list);
        adapter.replaceItems(dynamicList);
        loadedCount += list.size();
        if (loadedCount < total) {
            refreshLayout.setNoMoreData(false);
        } else {
        	refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void showTips(String tips) {
        loadingDialog = new ShareDialog(getContext(), 1f, Gravity.BOTTOM);
        loadingDialog.setFullWidthWrapHeight();
        loadingDialog.setShareUrl("" + tips);
        loadingDialog.show();
    }

    @Override
    public void showLoading() {
        ToastUtils.show(getContext(), "加入黑名单成功");
    }

    @Override
    public void showLikeResult(String resultMsg) {
        ToastUtils.show(getContext(), "" + resultMsg);
    }

    @Override
    public void showDeleteResult(String uid) {
        BroadcastManager.getInstance(getContext()).send("update_follow_list");
        for (DynamicBeanResponse.DynamicBean dynamic : dynamicList) {
            String userid = dynamic.getUserinfo().getUserid();
            if (userid.equals(uid)) {
                dynamic.setIsfollow("1");
            }
        }
        adapter.replaceItems(dynamicList);
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void showFollowResult(String uid) {
        BroadcastManager.getInstance(getContext()).send("update_follow_list");
        for (DynamicBeanResponse.DynamicBean dynamic : dynamicList) {
            String userid = dynamic.getUserinfo().getUserid();
            if (userid.equals(uid)) {
                dynamic.setIsfollow("0");
            }
        }
        adapter.replaceItems(dynamicList);
    }

    @Override
    protected void initView() {
        dynamicList = new ArrayList<>();
        if (adapter == null) {
            adapter = new DynamicFeedAdapter(getContext(), dynamicList,getChildFragmentManager());
        } else {
            adapter.replaceItems(dynamicList);
        }
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is bumped before the request. Refresh and the retry action reset it to 0.
                page++;
                presenter.loadDynamics("", "push", page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                presenter.refreshDynamics("", "push");
            }
        });
        // Adapter callbacks mostly forward straight to the presenter; only reporting and gifting
        // open a dialog in this class first.
        adapter.setOnItemClickListener(new DynamicFeedAdapter.DynamicActionListener() {
            @Override
            public void likeDynamic(String type, String image, String id, int position) {
                presenter.setDynamicMode(type, image, id, position);
            }

            @Override
            public void recordDynamicAction(String category, String value, String targetId) {
                presenter.sendDynamicAction(category, value, targetId);
            }

            @Override
            public void recordPicAction(String type, String targetId) {
                presenter.loadCategory(type, targetId);
            }

            @Override
            public void blockUser(String targetId) {
                presenter.block(targetId);
            }

            @Override
            public void reportUser(String userid) {
                optionsDialog = new ReportDialog(getContext(), 1f, Gravity.BOTTOM);
                optionsDialog.setFullWidthWrapHeight();
                optionsDialog.getItemClickListener(new ReportDialog.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(int reason) {
                        // A reason of -1 sends no report; the dialog is dismissed either way.
                        if (reason != -1) {
                            presenter.reportDynamic(userid, reason + "");
                        }
                        optionsDialog.dismiss();
                    }
                });
                optionsDialog.show();

            }

            @Override
            public void followUser(String userid) {
                presenter.followUser(userid);
            }

            @Override
            public void unfollowUser(String id) {
                presenter.unfollowUser(id);
            }

            @Override
            public void sendGift(String userid) {
                showGiftDialog(userid);
            }

            @Override
            public void unlockDynamic(DynamicBeanResponse.DynamicBean dynamicBean, String tips, int position) {
                presenter.payForDynamic(dynamicBean, "11", position);
            }

            @Override
            public void onDynamicSelected(DynamicBeanResponse.DynamicBean dynamic) {
                presenter.refreshDynamic(dynamic);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The back-to-top button shows only once scrolling has stopped past adapter
                // position 4, and it is hidden again whenever scrolling starts.
                if(newState==RecyclerView.SCROLL_STATE_IDLE && adapter.currentPosition>4){
                    backToTopView.setVisibility(View.VISIBLE);
                }else{
                    backToTopView.setVisibility(View.GONE);
                }
            }
        });
        // The first refresh is requested as soon as the view is wired up.
        presenter.refreshDynamics("", "push");

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_recommend, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        backToTopView=view.findViewById(R.id.top);
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first item and hides the button until the next idle scroll state
                // past position 4.
                layoutManager.scrollToPositionWithOffset(0,0);
                backToTopView.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void appendDynamicList(DynamicBeanResponse data) {
        refreshLayout.finishRefresh();
        if (data == null || data.getList() == null || data.getList().size() == 0) {
            stateView.showEmpty(2);
            return;
        }
        stateView.showContent();
        int total = data.getTotal();
        List<DynamicBeanResponse.DynamicBean> list = data.getList();
        dynamicList.clear();
        dynamicList.addAll(list);
        adapter.replaceItems(dynamicList);
        loadedCount = list.size();
        // With a total of 25 and a first page of 10, load-more stays enabled; a page holding all
        // 25 disables it.
        if (list.size() < total) {
            refreshLayout.setNoMoreData(false);
        } else {
        	refreshLayout.setNoMoreData(true);
        }

    }

    @Override
    public void showDynamicDetail(DynamicBeanResponse.DynamicBean dynamicBean) {
        // The dynamic's rates string must parse as an int, and that value becomes the amount shown
        // in the pay dialog.
        payDialog = new PayDialog2(getContext(), 1f, Gravity.CENTER, Integer.parseInt(dynamicBean.getRates()), "聊币不足哦，无法查看");
        payDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {

            }

            @Override
            public void payFail(String msg) {

            }

            @Override
            public void more() {

            }
        });
        payDialog.show();
    }

    @Override
    public void showDynamic(DynamicBeanResponse.DynamicBean selectDynamic) {
        // Removes the selected item from the feed, matching it through the bean's equals.
        dynamicList.remove(selectDynamic);
        adapter.replaceItems(dynamicList);
    }

    @Override
    public void updateDynamic(DynamicBeanResponse.DynamicBean dynamic, int position) {
        // Saves "Dynamic" plus the id as a record in AppDatabase, redraws every row and scrolls
        // the item at position to the top.
        AppDatabase.getInstance().saveRecord("Dynamic" + dynamic.getId());
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void showCommentResult(String commentId, String type, int position) {

        // The position must still index the current dynamicList, because a refresh in between
        // could shift or shorten it.
        DynamicBeanResponse.DynamicBean dynamic = dynamicList.get(position);
        if (type.equals("unlike")) {
            dynamic.setIslike("0");
            // likes is stored as text, so it is parsed, changed by one and written back: "7"
            // becomes "6" on unlike and "8" on like.
            dynamic.setLikes(Integer.parseInt(dynamic.getLikes()) - 1 + "");
        } else {
            dynamic.setIslike("1");
            dynamic.setLikes(Integer.parseInt(dynamic.getLikes()) + 1 + "");
        }
        adapter.replaceItems(dynamicList);
    }

    @Override
    public void showGift(GiftBean gift, String number) {
        ToastUtils.show(getContext(), "打赏成功");
        // After a successful gift, "update_banner" is broadcast along with the toast.
        BroadcastManager.getInstance(getContext()).send("update_banner");
    }

    @Override
    public void showBlockResult(String userid) {

    }
}
