/*
 * Shows a refreshable, paged feed of dynamic posts loaded with the "follow" argument, and sends
 * each user action on a post to a DynamicRecommendPresenter. createView finds the views, and
 * initView relies on them to wire the adapter, the refresh and load-more listeners and the
 * back-to-top button, then starts the first load. The presenter reports back through the
 * DynamicRecommendView callbacks, which change the shared beans list and push it to the adapter
 * with setData. Report, gift, loading and recharge dialogs are kept in fields so onViewDestroyed
 * can dismiss them. Follow changes and gift rewards are also broadcast so other screens can
 * reload.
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
 * 动态关注Fragment
 */

public class DynamicFollowFragment extends BaseFragment implements DynamicRecommendView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Single list shared with the adapter: refresh, load-more, follow, like and remove callbacks
     * all change it in place and then hand it back through setData.
     */
    private List<DynamicBeanResponse.DynamicBean> beans;
    private DynamicRecommendAdapter adapter;
    private LoadingDialog2 loadingDialog;
    private ReportDialog actionDialog;
    private ViewurlBean viewUrl;
    /**
     * Zero-based page index: reset to 0 on refresh or retry, and incremented before each load-more
     * request.
     */
    private int page = 0;
    /**
     * Number of posts received since the last refresh, compared with the server total to decide
     * whether load-more stays enabled.
     */
    private int loadedCount = 0;
    private LinearLayoutManager layoutManager;
    private PayDialog2 rechargeDialog;
    private ImageView backToTop;
    private GiftDialog giftDialog;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply its own DynamicRecommendPresenter;
        // every cast of presenter in this class needs that type.
        return newPresenter();
    }

    protected DynamicRecommendPresenter newPresenter() {
        return new DynamicRecommendPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parent = inflater.inflate(R.layout.fragment_dynamic_recommend, container, false);

        refreshLayout = (SmartRefreshLayout) parent.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(layoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        backToTop = parent.findViewById(R.id.top);
        backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row without animation and hides the button until the
                // scroll listener shows it again.
                layoutManager.scrollToPositionWithOffset(0,0);
                backToTop.setVisibility(View.GONE);
            }
        });
        return  parent;
    }

    @Override
    protected void initView() {
        beans = new ArrayList<>();
        // A fresh list is made on every call; an adapter kept from an earlier view is reused and
        // pointed at the new list with setData instead of being rebuilt.
        if(adapter == null) {
            adapter = new DynamicRecommendAdapter(getContext(), beans,getChildFragmentManager());
        }else{
            adapter.setData(beans);
        }
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh asks for the first page through the overload without a page argument;
                // page is reset so the next load-more asks for page 1.
                page = 0;
                ((DynamicRecommendPresenter)presenter).loadData("","follow");
            }
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is incremented before the request, so after a refresh load-more asks for
                // page 1, then 2, and so on.
                page++;
                ((DynamicRecommendPresenter)presenter).loadData("","follow",page);
            }

        });
        // Each adapter action is passed on to the presenter; only moreMenu and showGift open a
        // dialog here.
        adapter.setOnItemClickListener(new DynamicRecommendAdapter.DynamicActionListener() {
            @Override
            public void unfollow(String userid) {
                ((DynamicRecommendPresenter)presenter).unfollow(userid);
            }

            @Override
            public void follow(String userid) {
                ((DynamicRecommendPresenter)presenter).follow(userid);
            }

            @Override
            public void like(String type, String optype,String id,int position) {
                ((DynamicRecommendPresenter)presenter).like(type,optype, id,position);
            }
            @Override
            public void likeDynamic(DynamicBeanResponse.DynamicBean bean, String optype, int position) {
                ((DynamicRecommendPresenter)presenter).unlockDynamic(bean,"11",position);
            }

            @Override
            public void dislike(DynamicBeanResponse.DynamicBean bean) {
                ((DynamicRecommendPresenter)presenter).deleteDynamic(bean);
            }

            @Override
            public void blockUser(String userid, String blockday) {
                ((DynamicRecommendPresenter)presenter).blockUser(userid,blockday);
            }

            @Override
            public void report(String toid) {
                ((DynamicRecommendPresenter)presenter).report(toid);
            }

            @Override
            public void moreMenu( String ownerId) {
                // Each opening of the menu builds a new full-width bottom dialog and replaces the
                // earlier reference in actionDialog.
                actionDialog = new ReportDialog(getContext(), 1.0f, Gravity.BOTTOM);
                actionDialog.setFullWidthWrapHeight();
                actionDialog.getItemClickListener(new ReportDialog.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(int which) {
                        // -1 means no reason was chosen; any other index is sent to report as a
                        // string, and the dialog closes in both cases.
                        if(which!=-1)
                            ((DynamicRecommendPresenter) presenter).report(ownerId,which+"");
                        actionDialog.dismiss();
                    }
                });
                actionDialog.show();

            }

            @Override
            public void like(String id, String type,String optype) {
                ((DynamicRecommendPresenter) presenter).like(id,type,optype);
            }

            @Override
            public void showGift(String id) {
                showGiftDialog(id);

            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the button appears only once scrolling
                // stops and the adapter's itemCount is above four; any other case hides it.
                if (newState == 0 && adapter.itemCount >4) {
                    backToTop.setVisibility(View.VISIBLE);
                    return;
                }
                backToTop.setVisibility(View.GONE);
            }
        });
        ((DynamicRecommendPresenter)presenter).loadData("","follow");
    }

    /**
     * Builds the gift dialog from the JSON cached under "cache_gift": an object whose keys are
     * category titles and whose values are arrays of gifts. If the cache is empty or not valid
     * JSON, no dialog is shown and "update_gift_list" is broadcast instead. The id is handed to
     * the presenter together with the chosen gift.
     */
    private void showGiftDialog(String id) {
        CacheManager cacheManager = CacheManager.getInstance(getContext());
        Gson gson = new Gson();
        String cacheStr = cacheManager.get("cache_gift");
        if(cacheStr!=null && cacheStr.length()>0){
            try {
                List<GiftBean> giftBeanList = new ArrayList<>();
                List<Integer> pageEndIndex = new ArrayList<>();
                List<List<GiftBean>> giftData = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                JSONObject object = new JSONObject(cacheStr);
                Iterator it = object.keys();
                String key = "";
                // Titles and gift lists are appended together, so giftData at index i belongs to
                // titles at index i.
                while (it.hasNext()) {
                    key = it.next().toString();
                    titles.add(key);
                    List<GiftBean> gift = gson.fromJson(object.optString(key), new TypeToken<List<GiftBean>>() {
                    }.getType());
                    // Each category is sorted with GiftPriceComparator before it is flattened into
                    // giftBeanList.
                    Collections.sort(gift, new GiftPriceComparator());
                    giftData.add(gift);
                }


                // Pad each category with empty gifts so it fills whole pages of 8
                for (List<GiftBean> gifts : giftData) {
                    // An exact multiple of 8 needs no padding, but pageEndIndex still records the
                    // running end of the category.
                    if (gifts.size() % 8 == 0) {
                        for (GiftBean gift : gifts) {
                            giftBeanList.add(gift);
                        }
                        pageEndIndex.add(giftBeanList.size());
                        continue;
                    }
                    // Example: categories of 10 and 8 gifts give extra = 6 for the first, so
                    // giftBeanList holds 16 entries and pageEndIndex becomes [16, 24] after the
                    // second.
                    int extra = 8 - gifts.size() % 8;
                    for (GiftBean gift : gifts) {
                        giftBeanList.add(gift);
                    }
                    for (int i = 0; i < extra; i++) {
                        giftBeanList.add(new GiftBean());
                    }
                    pageEndIndex.add(giftBeanList.size());
                }
                // The dialog gets one flat list plus the running end offsets, which mark where
                // each titled category stops.
                giftDialog = new GiftDialog(getContext(), 1.0f, Gravity.BOTTOM, titles, pageEndIndex, giftBeanList);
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
                    public void onSend(GiftBean gift, String count) {
                        ((DynamicRecommendPresenter) presenter).sendGift(id,gift, count);
                        if (giftDialog != null && giftDialog.isShowing()) {
                            giftDialog.dismiss();
                        }
                    }
                });
                // Shows the dialog only if it is not already visible.
                if (giftDialog != null && !giftDialog.isShowing()) {
                    giftDialog.show();
                }
            } catch (JSONException excp) {
                BroadcastManager.getInstance(getContext()).send("update_gift_list");

            }
        }else {
            BroadcastManager.getInstance(getContext()).send("update_gift_list");
        }
    }

    @Override
    public void onViewDestroyed(){
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog=null;
        if(actionDialog!=null && actionDialog.isShowing()){
            actionDialog.dismiss();
        }
        actionDialog=null;
        if(rechargeDialog!=null && rechargeDialog.isShowing()){
            rechargeDialog.dismiss();
        }
        rechargeDialog=null;
        if(giftDialog != null && giftDialog.isShowing()){
            giftDialog.dismiss();
        }
        giftDialog = null;

    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(getContext(),msg);
    }

    @Override
    public void onUnfollowed(String userid) {
        // The broadcast lets other follow lists reload, while the posts here are updated locally
        // without a new request.
        BroadcastManager.getInstance(getContext()).send("update_follow_list");
        // Every post by that user is updated, because the loop checks each bean in the feed.
        for(DynamicBeanResponse.DynamicBean bean:beans){
            if(bean.getUserinfo().getUserid().equals(userid)){
                bean.setIsfollow("0");
            }
        }
        adapter.setData(beans);
    }

    @Override
    public void onFollowed(String userid) {
        BroadcastManager.getInstance(getContext()).send("update_follow_list");
        for(DynamicBeanResponse.DynamicBean bean:beans){
            if(bean.getUserinfo().getUserid().equals(userid)){
                bean.setIsfollow("1");
            }
        }
        adapter.setData(beans);
    }

    @Override
    public void showLoading(String msg) {
        // A new dialog is built on every call and replaces the field, so onViewDestroyed only
        // reaches the latest one.
        loadingDialog = new LoadingDialog2(getContext(),1.0f,Gravity.BOTTOM);
        loadingDialog.init();
        loadingDialog.setMessage(""+msg);
        loadingDialog.show();
    }

    @Override
    public void removeItem(DynamicBeanResponse.DynamicBean bean) {
        // Removes by equals on the bean, so the reported bean must match an element of beans.
        beans.remove(bean);
        adapter.setData(beans);
    }

    @Override
    public void onRefreshed(DynamicBeanResponse response) {
        // The refresh spinner stops first; a missing or empty list shows the empty state and
        // leaves the previous posts in beans.
        refreshLayout.finishRefresh();
        if(response == null || response.getList() == null || response.getList().size() == 0){
            stateView.showEmpty(2);
            return;
        }
        stateView.showContent();
        int total = response.getTotal();
        List<DynamicBeanResponse.DynamicBean> newBeans = response.getList();
        // The first page replaces the whole list and resets loadedCount. Example: a total of 25
        // with 10 posts received leaves load-more enabled.
        beans.clear();
        beans.addAll(newBeans);
        adapter.setData(beans);
        loadedCount = newBeans.size();
        if(loadedCount< total) {
            refreshLayout.setNoMoreData(false);
        }else{
            refreshLayout.setNoMoreData(true);
        }
    }

    public ViewurlBean getViewUrl() {
        return viewUrl;
    }

    @Override
    public void onLoadMoreResult(DynamicBeanResponse response) {
        // A missing or empty page marks the feed as having no more data and changes nothing else.
        if(response == null  || response.getList() == null|| response.getList().size() == 0){
            refreshLayout.setNoMoreData(true);
            return;
        }
        refreshLayout.finishLoadMore();
        int total = response.getTotal();
        List<DynamicBeanResponse.DynamicBean> newBeans = response.getList();
        beans.addAll(newBeans);
        adapter.setData(beans);
        // Following the refresh example: 10 + 10 = 20 < 25 keeps load-more on, and a later page of
        // 5 reaches 25 and turns it off.
        loadedCount+=newBeans.size();
        if(loadedCount< total) {
            refreshLayout.setNoMoreData(false);
        }else{
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void scrollToItem(DynamicBeanResponse.DynamicBean bean, int pos) {
        // Saves a record made of "Dynamic" plus the post id, redraws all rows, then puts row pos
        // at the top of the list.
        com.lorrizo.chat.AppDatabase.getInstance().saveRecord("Dynamic"+bean.getId());
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }

    @Override
    public void onBlacklisted() {
        ToastUtils.show(getContext(),"加入黑名单成功");
    }

    @Override
    public void onLikeChanged(String type, String optype,int position) {
        // position indexes beans directly, so it must still match the row the like came from.
        // Likes are kept as a numeric string: "unlike" on "5" gives "4", and any other optype
        // gives "6".
        DynamicBeanResponse.DynamicBean bean = beans.get(position);
        if(optype.equals("unlike")){
            bean.setIslike("0");
            bean.setLikes((Integer.parseInt(bean.getLikes())-1)+"");
        }else {
            bean.setIslike("1");
            bean.setLikes((Integer.parseInt(bean.getLikes())+1)+"");
        }
        adapter.setData(beans);
    }

    @Override
    public void showCoinShortage(DynamicBeanResponse.DynamicBean bean) {
        // The amount passed to the dialog is the post's rates string parsed as an integer, and the
        // pay callbacks do nothing here.
        rechargeDialog = new PayDialog2(getContext(),1.0f,Gravity.CENTER,Integer.parseInt(bean.getRates()),"聊币不足哦，无法查看");
        rechargeDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {

            }

            @Override
            public void payFail(String errmsg) {

            }

            @Override
            public void more() {

            }
        });
        rechargeDialog.show();
    }

    @Override
    public void onHint(String msg) {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void showRetry() {
        stateView.showRetry();
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts again from the first page, the same as a pull-to-refresh.
                page = 0;
                ((DynamicRecommendPresenter)presenter).loadData("","follow");
            }
        });

    }

    @Override
    public void onRewardSuccess(GiftBean gift, String toid) {
        ToastUtils.show(getContext(),"打赏成功");
        // After a successful reward, "update_banner" is broadcast to other screens.
        BroadcastManager.getInstance(getContext()).send("update_banner");

    }

    @Override
    public void sendGift(String toid, GiftBean gift, String count) {
        // Cost is price times count, cut down to an int: price "1.5" with count "3" gives 4.5,
        // passed on as 4.
        int chatMoney = (int) (Float.parseFloat(gift.getPrice()) * Integer.parseInt(count));
        // The computed amount and a notice go into a new PayDialog2 that replaces the one kept in
        // rechargeDialog.
        rechargeDialog = new PayDialog2(getContext(), 1.0f, Gravity.CENTER, chatMoney, "聊币不足哦，无法送礼");
        rechargeDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {

            }

            @Override
            public void payFail(String errmsg) {

            }

            @Override
            public void more() {

            }
        });
        rechargeDialog.show();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(getContext(),""+msg);

    }

    @Override
    public void onReported() {
        ToastUtils.show(getContext(),"举报成功");
    }

    @Override
    public void showNotice(String msg) {
        ToastUtils.show(getContext(),""+msg);
    }
}
