/*
 * Shows a paged feed of posts for the user whose id arrives in the "userid" extra, with a publish
 * button only when that id belongs to the signed-in user. The first load and pull-to-refresh ask
 * the presenter for page 0, and that result arrives in appendDynamicList, which replaces
 * dynamicList. Load-more raises pageIndex, and that result arrives in showDynamicList, which
 * appends. Item actions from DynamicAdapter go to the presenter, whose callbacks change entries in
 * dynamicList and redraw the adapter. The gift, report, share, pay and publish dialogs are kept in
 * fields so onDestroy can dismiss them.
 */
package com.lorrizo.chat.ui.person;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrizo.chat.AppDatabase;
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseActivity;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.ui.dynamic.DynamicPublishActivity;
import com.lorrizo.chat.ui.dynamic.presenter.DynamicPostPresenter;
import com.lorrizo.chat.ui.dynamic.view.DynamicView;
import com.lorrizo.chat.ui.person.adapter.DynamicAdapter;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.util.dialog.PayDialog2;
import com.lorrizo.chat.util.dialog.ReportDialog;
import com.lorrizo.chat.util.dialog.ShareDialog;
import com.lorrizo.chat.util.dialog.gift.GiftDialog;
import com.lorrizo.chat.util.dialog.gift.GiftPriceComparator;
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
 * 动态
 */
public class DynamicActivity extends BaseActivity<DynamicPostPresenter> implements DynamicView, View.OnClickListener  {
    private ImageView backButton, topButton;
    private TextView  titleView, publishButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Shared list behind the adapter; the callbacks change it in place and then pass it to
     * replaceData.
     */
    private List<DynamicBeanResponse.DynamicBean> dynamicList;

    private String userId;
    private DynamicAdapter adapter;

    /**
     * Zero-based page number for load-more, set back to 0 on pull-to-refresh.
     */
    private int pageIndex = 0;
    /**
     * Number of posts received since the last refresh, compared with the server total to decide
     * whether more pages remain.
     */
    private int loadedCount = 0;

    private ShareDialog loadingDialog;
    private ReportDialog chooseDialog;
    private LinearLayoutManager linearLayoutManager;
    private PayDialog2 coinDialog;
    private Dialog publishDialog;
    private GiftDialog giftDialog;
    /**
     * Kept so appendDynamicList can remove the previous listener before it adds a new one.
     */
    private RecyclerView.OnScrollListener topScrollListener;

    private void initViews() {
        backButton   = (ImageView)  findViewById(R.id.iv_back);
        titleView    = (TextView)   findViewById(R.id.tv_title);
        publishButton= (TextView)   findViewById(R.id.tv_publish);
        refreshLayout= (SmartRefreshLayout)  findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The page number goes up before the request, so the first load-more after a
                // refresh asks for page 1.
                pageIndex++;
                presenter.loadDynamics(userId, "push", pageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                pageIndex = 0;
                presenter.refreshDynamics(userId, "push");
            }
        });

        topButton = (ImageView) findViewById(R.id.top);
        // 回到第一个
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the first item with no offset and hides the button until the scroll
                // listener shows it again.
                linearLayoutManager.scrollToPositionWithOffset(0, 0);
                topButton.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void initData2() {
        initViews();

        initData();
    }

    private void initData() {
        // With no user id there is nothing to load, so the screen closes at once and skips the
        // rest of setup.
        userId = getIntent().getStringExtra("userid");
        if (userId == null) {
            finish();
            return;
        }
        // Matching the signed-in user's id selects the own-feed title and shows the publish entry.
        if (userId.equals(UserInfo2.getInstance().getUserId())) {
            titleView.setText("我的动态");
            publishButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("TA动态");
            publishButton.setVisibility(View.GONE);
        }

        dynamicList = new ArrayList<>();
        // The adapter is built once and reused, with its data swapped for the new empty list.
        if (adapter == null) {
            adapter = new DynamicAdapter(this, dynamicList, getSupportFragmentManager(), userId);
        } else {
            adapter.replaceData(dynamicList);
        }

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DynamicAdapter.DynamicActionListener() {
            @Override
            public void onLike(String action, String dynamicid, String fuserid, int position) {
                presenter.setDynamicMode(action, dynamicid, fuserid, position);
            }

            @Override
            public void onRemoveFan(final String userid) {
                chooseDialog = new ReportDialog(DynamicActivity.this, 1.0f, Gravity.BOTTOM);
                chooseDialog.setFullWidthWrapHeight();
                chooseDialog.getItemClickListener(new ReportDialog.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(int chooseIndex) {
                        // -1 means no reason was chosen. Otherwise the reason index is sent as a
                        // string with the user id, and the dialog closes in both cases.
                        if (chooseIndex != -1) {
                            presenter.reportDynamic(userid, chooseIndex+"");
                        }
                        chooseDialog.dismiss();
                    }
                });
                chooseDialog.show();
            }

            @Override
            public void onFollow(String userid) {
                presenter.followUser(userid);
            }

            @Override
            public void onUnfollow(String userid) {
                presenter.unfollowUser(userid);
            }

            @Override
            public void onSendGift(String userid) {
                showGiftDialog(userid);
            }

            @Override
            public void onPayView(DynamicBeanResponse.DynamicBean bean, String type, int position) {
                // The type argument is not used; the fixed value "11" is passed with the post and
                // its position.
                presenter.payForDynamic(bean, "11", position);
            }

            @Override
            public void onDelete(DynamicBeanResponse.DynamicBean bean) {
                presenter.refreshDynamic(bean);
            }

            @Override
            public void onPicShare(String type, String id) {
                presenter.loadCategory(type, id);
            }

            @Override
            public void onBlock(String userid) {
                presenter.block(userid);
            }

            @Override
            public void onDynamicAction(String submytype, String mid, String postUserId) {
                presenter.sendDynamicAction(submytype, mid, postUserId);
            }
        });

        // The first load passes "new" while pull-to-refresh passes "push", and both results arrive
        // in appendDynamicList.
        presenter.refreshDynamics(userId, "new");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish:
                showPublishDialog(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog is dismissed if it is showing and its field is cleared, all before
        // super.onDestroy, so no dialog stays attached to the finishing activity.
        if (publishDialog!=null&&publishDialog.isShowing()) {
            publishDialog.dismiss();
        }
        publishDialog = null;

        if (loadingDialog!=null&&loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        if (chooseDialog!=null&&chooseDialog.isShowing()) {
            chooseDialog.dismiss();
        }
        chooseDialog = null;

        if (coinDialog!=null&&coinDialog.isShowing()) {
            coinDialog.dismiss();
        }
        coinDialog = null;

        if (giftDialog!=null&&giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        giftDialog = null;

        super.onDestroy();
    }

    @Override
    public void reportError(String s) {
        ToastUtils.show(this, "举报失败:"+s);
    }

    @Override
    public void reportSuccess() {
        ToastUtils.show(this, "举报成功");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected DynamicPostPresenter createPresenter() {
        return new DynamicPostPresenter();
    }

    public static void start(Context context, String userid) {
        Intent i = new Intent(context, DynamicActivity.class);
        i.putExtra("userid", userid);
        context.startActivity(i);
    }

    private void showGiftDialog(final String userid) {
        CacheManager cacheManager = CacheManager.getInstance(this);
        Gson gson = new Gson();
        String giftCache = cacheManager.get("cache_gift");
        // "cache_gift" holds a JSON object whose keys are tab names and whose values are JSON
        // arrays of gifts. Each array is parsed with Gson and sorted with GiftPriceComparator
        // before being grouped.
        if (giftCache != null && giftCache.length() > 0) {
            try {
                List<GiftBean> gifts = new ArrayList<>();
                List<Integer> pageEnds = new ArrayList<>();
                List<List<GiftBean>> groups = new ArrayList<>();
                List<String> tags = new ArrayList<>();
                JSONObject object = new JSONObject(giftCache);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    tags.add(key);
                    List<GiftBean> group = gson.fromJson(object.optString(key),
                            new TypeToken<List<GiftBean>>() {}.getType());
                    Collections.sort(group, new GiftPriceComparator());
                    groups.add(group);
                }
                // pad each group with empty gifts up to a multiple of 8
                for (List<GiftBean> group : groups) {
                    // A group whose size is a multiple of 8 is copied as is. An empty group adds
                    // nothing but still records a page end equal to the previous one.
                    if (group.size() % 8 == 0) {
                        for (GiftBean bean : group) {
                            gifts.add(bean);
                        }
                        pageEnds.add(gifts.size());
                        continue;
                    }
                    // For example, a group of 10 gives 10 % 8 = 2, so 6 empty GiftBean entries are
                    // added and the group fills 16 slots, which is two full pages.
                    int padding = 8 - group.size() % 8;
                    for (GiftBean bean : group) {
                        gifts.add(bean);
                    }
                    for (int i = 0; i < padding; i++) {
                        gifts.add(new GiftBean());
                    }
                    // pageEnds holds the running total after each group. Groups of 10 and 8 give
                    // [16, 24], and these reach the dialog in the same order as tags.
                    pageEnds.add(gifts.size());
                }
                giftDialog = new GiftDialog(this, 1.0f, Gravity.BOTTOM, tags, pageEnds, gifts);
                giftDialog.setMoney(UserInfo2.getInstance().getMoney());
                giftDialog.setFullWidthWrapHeight();
                giftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (giftDialog!=null&&giftDialog.isShowing()) {
                            giftDialog.dismiss();
                        }
                    }
                });
                giftDialog.setSendListener(new GiftDialog.GiftSendListener() {
                    @Override
                    public void onSend(GiftBean giftBean, String count) {
                        // The gift is sent through the presenter before the dialog closes. The
                        // result comes back through showGift or sendGiftError.
                        presenter.sendGift(userid, giftBean, count);
                        if (giftDialog!=null&&giftDialog.isShowing()) {
                            giftDialog.dismiss();
                        }
                    }
                });
                if (giftDialog!=null&&!giftDialog.isShowing()) {
                    giftDialog.show();
                }
            } catch (JSONException e) {
                // When the cache cannot be parsed, or when it is empty, no dialog opens and the
                // "update_gift_list" broadcast is sent instead.
                BroadcastManager.getInstance(this).send("update_gift_list");
            }
        } else {
            BroadcastManager.getInstance(this).send("update_gift_list");
        }
    }

    @Override
    public void showDynamicList(DynamicBeanResponse infoBean) {
        // Load-more result: a missing or empty list marks the end of data and returns before
        // finishLoadMore or any append.
        if (infoBean == null || infoBean.getList()==null || infoBean.getList().size()==0) {
            refreshLayout.setNoMoreData(true);
            return;
        }
        refreshLayout.finishLoadMore();
        int total = infoBean.getTotal();
        List<DynamicBeanResponse.DynamicBean> list = infoBean.getList();
        dynamicList.addAll(list);
        adapter.replaceData(dynamicList);
        // For example, with a total of 25 and pages of 10, the count goes 10, 20, 25; more data
        // stays enabled until 25 is no longer below the total.
        loadedCount += list.size();

        if (loadedCount < total) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void showTips(String url) {
        loadingDialog = new ShareDialog(DynamicActivity.this, 1.0f, Gravity.BOTTOM);
        loadingDialog.setFullWidthWrapHeight();
        loadingDialog.setShareUrl(url+"");
        loadingDialog.show();
    }

    @Override
    public void showLoading() {
        // Shows a toast reporting that the blacklist succeeded; showLikeResult shows the failure
        // toast with the tips text appended.
        ToastUtils.show(this, "加入黑名单成功");
    }

    @Override
    public void showLikeResult(String tips) {
        ToastUtils.show(this, "加入黑名单失败"+tips);
    }

    @Override
    public void showDeleteResult(String s) {
        // Marks every post by user s, not only the first one, with isfollow "1", since one user
        // can have many posts in the feed.
        for (DynamicBeanResponse.DynamicBean bean:dynamicList) {
            if (bean.getUserinfo().getUserid().equals(s)) {
                bean.setIsfollow("1");
            }
        }
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showFollowResult(String s1) {
        // Marks every post by the given user with isfollow "0", the reverse of showDeleteResult.
        for (DynamicBeanResponse.DynamicBean bean:dynamicList) {
            if (bean.getUserinfo().getUserid().equals(s1)) {
                bean.setIsfollow("0");
            }
        }
        adapter.replaceData(dynamicList);
    }

    @Override
    public void showError(String tips) {
        ToastUtils.show(this, tips);
    }

    @Override
    public void showBlockResult(String result) {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void appendDynamicList(DynamicBeanResponse infoBean) {
        // Refresh result. An empty result shows the empty state through stateView and leaves
        // dynamicList as it was; a non-empty result replaces the list.
        refreshLayout.finishRefresh();
        if (infoBean == null || infoBean.getList()==null || infoBean.getList().size()==0) {
            stateView.showEmpty(2);
        } else {
            stateView.showContent();
            int total = infoBean.getTotal();
            List<DynamicBeanResponse.DynamicBean> list = infoBean.getList();
            dynamicList.clear();
            dynamicList.addAll(list);
            adapter.replaceData(dynamicList);
            // The count restarts from the first page only, so later load-more pages add to this
            // value.
            loadedCount = list.size();

            if (loadedCount < total) {
                refreshLayout.setNoMoreData(false);
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }

        // Removing the old listener before adding a new one keeps exactly one scroll listener,
        // however often a refresh happens.
        if (topScrollListener != null) {
            recyclerView.removeOnScrollListener(topScrollListener);
        }
        topScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The back-to-top button shows only when scrolling has stopped with
                // adapter.lastPosition above 4; any other scroll state hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.lastPosition>4) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }
        };
        recyclerView.addOnScrollListener(topScrollListener);
    }

    @Override
    public void showGift(GiftBean giftBean, String count) {
        ToastUtils.show(this, "打赏成功");
        BroadcastManager.getInstance(DynamicActivity.this).send("update_banner");
    }

    @Override
    public void sendGiftError(String userid, GiftBean bean, String count) {
        // The shortfall shown is price times count, truncated: a price of "2.5" and a count of "3"
        // give 7.5, shown as 7.
        int money = (int) (Float.parseFloat(bean.getPrice())*Integer.parseInt(count));
        coinDialog = new PayDialog2(DynamicActivity.this, 1f, Gravity.CENTER, money, "聊币不足哦，无法送礼");
        coinDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void payFail(String msg) {

            }

            @Override
            public void paySuccess() {

            }

            @Override
            public void more() {
            }
        });
        coinDialog.show();
    }

    @Override
    public void showDynamicDetail(DynamicBeanResponse.DynamicBean info) {
        // The post's rates string is parsed as a whole number and shown as the amount needed to
        // view the post.
        coinDialog = new PayDialog2(DynamicActivity.this, 1f, Gravity.CENTER, Integer.parseInt(info.getRates()), "聊币不足哦，无法查看");
        coinDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void payFail(String msg) {

            }

            @Override
            public void paySuccess() {
            }

            @Override
            public void more() {
            }
        });
        coinDialog.show();
    }

    @Override
    public void showDynamic(DynamicBeanResponse.DynamicBean info) {
        if (dynamicList!=null) {
            // The post is removed by equals. If the list becomes empty the empty state is shown,
            // otherwise the content is shown.
            dynamicList.remove(info);
            adapter.replaceData(dynamicList);
            if (dynamicList.size()==0) {
                stateView.showEmpty(2);
            } else {
                stateView.showContent();
            }
        } else {
            stateView.showEmpty(2);
        }
    }

    @Override
    public void updateDynamic(DynamicBeanResponse.DynamicBean mDatas, int position) {
        // Stores the unlock of this post, keyed "Dynamic" plus its id, before redrawing and
        // scrolling back to its position.
        AppDatabase.getInstance().saveRecord("Dynamic"+mDatas.getId());
        adapter.notifyDataSetChanged();
        // Puts the unlocked post at the top of the viewport after every row has been redrawn.
        linearLayoutManager.scrollToPositionWithOffset(position,0);
    }

    @Override
    public void showCommentResult(String dynamicId, String action, int position) {
        // position indexes dynamicList directly, and the like count is a numeric string. "unlike"
        // marks the post unliked and turns "12" into "11"; any other action marks it liked and
        // turns "12" into "13".
        DynamicBeanResponse.DynamicBean bean = dynamicList.get(position);
        if (action.equals("unlike")) {
            bean.setIslike("0");
            bean.setLikes("" + (Integer.parseInt(bean.getLikes()) - 1));
        } else {
            bean.setIslike("1");
            bean.setLikes("" + (Integer.parseInt(bean.getLikes()) + 1));
        }
        adapter.replaceData(dynamicList);
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Two-choice sheet for publishing. Both choices cancel the sheet and start
     * DynamicPublishActivity with "type" set to "pic" or "video".
     */
    private void showPublishDialog(final Context context) {
        publishDialog = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.publish_dailog_choose_or, null);
        publishDialog.setContentView(view);

        ImageView btn_back = (ImageView) view.findViewById(R.id.choose_close);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
            }
        });


        LinearLayout   img_vi  = (LinearLayout) view.findViewById(R.id.btn_pic);
        img_vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();
                Intent i = new Intent(context, DynamicPublishActivity.class);
                i.putExtra("type", "pic");
                context.startActivity(i);
            }
        });

        LinearLayout   vi_vi   = (LinearLayout) view.findViewById(R.id.btn_video);
        vi_vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.cancel();

                Intent i = new Intent(context, DynamicPublishActivity.class);
                i.putExtra("type", "video");
                context.startActivity(i);
            }
        });

        // Tapping outside the sheet or pressing back cancels it, the same as the close icon.
        publishDialog.setCanceledOnTouchOutside(true);
        publishDialog.setCancelable(true);
        publishDialog.show();
    }


}
