/*
 * Shows a vertically scrolling feed of posts with pull-to-refresh and load-more, passing every
 * action from the feed adapter to a DynamicPostPresenter and applying the presenter's callbacks
 * back onto one shared post list. The views that createView looks up are used by initView, which
 * wires the listeners and starts the first refresh. Refresh results arrive in appendDynamicList
 * and replace the list. Load-more results arrive in showDynamicList and extend it. A page counter
 * and a running loaded count, checked against the server total, decide when the layout stops
 * offering more data. Dialogs built on demand are held in fields and released in onViewDestroyed.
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
import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.DynamicBeanResponse;
import com.lorrizo.chat.data.response.DynamicBeanResponse.DynamicBean;
import com.lorrizo.chat.data.response.GiftBean;
import com.lorrizo.chat.data.response.ViewurlBean;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.storage.CacheManager;
import com.lorrizo.chat.storage.UserInfo2;
import com.lorrizo.chat.AppDatabase;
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

public class DynamicRecommendFragment2 extends BaseFragment<DynamicPostPresenter> implements DynamicView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The single list instance handed to the adapter; each callback mutates it in place and passes
     * it back through replaceItems, so it must never be reassigned outside initView.
     */
    private List<DynamicBean> dynamics;
    private DynamicFeedAdapter adapter;
    /**
     * Page index sent with load-more requests; refresh and retry reset it to 0, and it is
     * incremented before each request, so the first load-more asks for page 1.
     */
    private int page = 0;
    private ReportDialog pickerDialog;
    /**
     * Posts received since the last refresh: a refresh sets it to that page's size and each
     * load-more adds to it. With a total of 25 and pages of 10, it reads 10, 20, then 30, and more
     * data stays enabled until it reaches 25 or beyond.
     */
    private int loadedCount = 0;
    /**
     * Shared by both insufficient-balance prompts; each prompt overwrites the previous reference.
     */
    private PayDialog2 priceDialog;
    private LinearLayoutManager layoutManager;
    private ImageView topButton;
    private GiftDialog giftDialog;
    private ViewurlBean viewUrl;
    /**
     * Holds the share dialog that showTips builds, so onViewDestroyed can dismiss it.
     */
    private ShareDialog loadingDialog;

    public ViewurlBean getViewUrl() {
        return viewUrl;
    }

    @Override
    public void reportError(String error) {
        ToastUtils.show(getContext(), "" + error);
    }

    @Override
    public void reportSuccess() {
        ToastUtils.show(getContext(), "举报成功");
    }

    @Override
    public void sendGiftError(String error, GiftBean giftBean, String num) {
        // Cost is unit price times quantity, truncated to int: price "2.5" and num "3" give 7.5,
        // which becomes 7. Non-numeric text throws NumberFormatException here.
        int rates = (int) (Float.parseFloat(giftBean.getPrice()) * Integer.parseInt(num));
        priceDialog = new PayDialog2(getContext(), 1.0f, Gravity.CENTER, rates, "聊币不足哦，无法送礼");
        // Every listener callback is empty, so the dialog only informs the user and nothing here
        // reacts to its buttons.
        priceDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {
            }

            @Override
            public void payFail(String error) {
            }

            @Override
            public void more() {
            }
        });
        priceDialog.show();
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(getContext(), error);
    }

    @Override
    protected void initView() {
        // A new empty list is created for each view; an adapter kept from an earlier view is
        // re-pointed at it instead of being rebuilt.
        dynamics = new ArrayList<>();
        page = 0;
        if (adapter == null)
            adapter = new DynamicFeedAdapter(getContext(),dynamics, getChildFragmentManager());
        else
            adapter.replaceItems(dynamics);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The counter advances before the request, so it is already raised when
                // showDynamicList receives the page.
                page++;
                presenter.loadDynamics("", "new", page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                page = 0;
                // A refresh sends no page number, and its result goes to appendDynamicList, which
                // replaces the list rather than appending to it.
                presenter.refreshDynamics("", "new");
            }
        });
        adapter.setOnItemClickListener(new DynamicFeedAdapter.DynamicActionListener() {
            @Override
            public void likeDynamic(String id, String userId, String type, int position) {
                presenter.setDynamicMode(id, userId, type, position);
            }

            @Override
            public void reportUser(String userId) {
                pickerDialog = new ReportDialog(getContext(), 1.0f, Gravity.BOTTOM);
                pickerDialog.setFullWidthWrapHeight();
                pickerDialog.getItemClickListener(new ReportDialog.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(int value) {
                        // The value -1 means no reason was picked; the dialog is dismissed either
                        // way.
                        if (value != -1)
                            presenter.reportDynamic(userId, "" + value);
                        pickerDialog.dismiss();
                    }

                });
                pickerDialog.show();
            }

            @Override
            public void blockUser(String currentUserId) {
                presenter.block(currentUserId);
            }

            @Override
            public void recordPicAction(String id, String item) {
                presenter.loadCategory(id, item);
            }

            @Override
            public void sendGift(String userId) {
                showGiftDialog(userId);
            }

            @Override
            public void unlockDynamic(DynamicBean dynamic, String type, int position) {
                // The type argument is not used; the presenter always receives "11".
                presenter.payForDynamic(dynamic, "11", position);
            }

            @Override
            public void onDynamicSelected(DynamicBean dynamic) {
                presenter.refreshDynamic(dynamic);
            }

            @Override
            public void recordDynamicAction(String userId, String id, String item) {
                presenter.sendDynamicAction(userId, id, item);
            }

            @Override
            public void unfollowUser(String userId) {
                presenter.unfollowUser(userId);
            }

            @Override
            public void followUser(String userId) {
                presenter.followUser(userId);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The back-to-top button appears only when scrolling has settled and the adapter's
                // currentPosition is past 4; any other scroll state, including dragging, hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.currentPosition > 4) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }
        });
        // The first load starts as soon as listeners are attached, so its result can only arrive
        // after the adapter is set.
        presenter.refreshDynamics("", "new");
    }

    @Override
    protected DynamicPostPresenter createPresenter() {
        return new DynamicPostPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_recommend, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Kept in a field so the top button and updateDynamic can scroll to an item by position.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        topButton = view.findViewById(R.id.top);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the first item with no animation.
                layoutManager.scrollToPositionWithOffset(0, 0);
                topButton.setVisibility(View.GONE);
            }
        });
        return view;
    }


    @Override
    public void appendDynamicList(DynamicBeanResponse bean) {
        // The refresh spinner is stopped before any branch, so an empty or null response also ends
        // the refresh.
        refreshLayout.finishRefresh();
        if (bean == null || bean.getList() == null || bean.getList().size() == 0) {
            // On an empty response the empty state is shown and the posts already in the list are
            // left as they were.
            stateView.showEmpty(2);
        } else {
            stateView.showContent();
            int total = bean.getTotal();
            List<DynamicBean> list = bean.getList();
            // Clearing and refilling keeps the same list object that the adapter and the other
            // callbacks hold.
            dynamics.clear();
            this.dynamics.addAll(list);
            adapter.replaceItems(dynamics);
            loadedCount = list.size();
            if (loadedCount < total)
                refreshLayout.setNoMoreData(false);
            else
                refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void showLoading() {
        ToastUtils.show(getContext(), "加入黑名单成功");
    }

    @Override
    public void hideLoading() {
        // Switches the state view to its retry screen; a retry resets the page counter and repeats
        // the first refresh.
        stateView.showRetry();
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                page=0;
                presenter.refreshDynamics("", "new");
            }
        });
    }

    private void showGiftDialog(final String userId) {
        // Gifts come from the cached "cache_gift" entry, a JSON object whose keys are category
        // titles and whose values are JSON arrays of gifts.
        CacheManager mInstance = CacheManager.getInstance(getContext());
        Gson gson = new Gson();
        String giftData = mInstance.get("cache_gift");
        if (giftData != null && giftData.length() > 0) {
            try {
                List<GiftBean> gifts=new ArrayList<>();
                List<Integer> indexes=new ArrayList<>();
                List<List<GiftBean>> total=new ArrayList<>();
                List<String> titles=new ArrayList<>();
                JSONObject json = new JSONObject(giftData);
                // Category order follows the JSONObject key iteration; titles and total grow
                // together, so index i in both refers to the same category.
                Iterator<String> it = json.keys();
                while (it.hasNext()){
                    String key=it.next();
                    titles.add(key);
                    List<GiftBean> temp = gson.fromJson(json.optString(key), new TypeToken<List<GiftBean>>() {
                    }.getType());
                    Collections.sort(temp,new GiftPriceComparator());
                    total.add(temp);
                }
                // Pad every category to a multiple of 8 gifts
                for(List<GiftBean> temp:total) {
                    // A category that already fills whole rows of 8 is copied unchanged, and an
                    // empty category adds nothing, so its end offset repeats the previous one.
                    if(temp.size()%8==0) {
                        for (GiftBean gift : temp)
                            gifts.add(gift);
                        indexes.add(gifts.size());
                    } else {
                        // Padding count: 13 gifts give 13 % 8 = 5, so r = 3 and three blank
                        // GiftBean objects fill the category to 16. Categories of 13 and 8 gifts
                        // give indexes [16, 24].
                        int r=8-temp.size()%8;
                        for (GiftBean gift : temp)
                            gifts.add(gift);
                        for (int i=0;i<r;i++)
                            gifts.add(new GiftBean());
                        indexes.add(gifts.size());
                    }
                }
                // The dialog receives one flat padded list plus each category's end offset into
                // it, instead of separate lists.
                giftDialog = new GiftDialog(getContext(), 1.0f, Gravity.BOTTOM,titles,indexes,gifts);
                // The balance shown is read from UserInfo2 at the moment the dialog opens.
                giftDialog.setMoney(UserInfo2.getInstance().getMoney());
                giftDialog.setFullWidthWrapHeight();
                giftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (giftDialog != null && giftDialog.isShowing())
                            giftDialog.dismiss();
                    }
                });
                giftDialog.setSendListener(new GiftDialog.GiftSendListener() {
                    @Override
                    public void onSend(GiftBean gift, String num) {
                        // The request is sent and the dialog closes at once; the outcome returns
                        // later through showGift or sendGiftError.
                        presenter.sendGift(userId, gift, num);
                        if (giftDialog != null && giftDialog.isShowing())
                            giftDialog.dismiss();
                    }
                });
                if (giftDialog != null && !giftDialog.isShowing())
                    giftDialog.show();
            } catch (JSONException e) {
                // Unparseable cached JSON is handled like an empty cache: a "update_gift_list"
                // broadcast is sent and no dialog opens on this tap.
                BroadcastManager.getInstance(getContext()).send("update_gift_list");
            }
        } else {
            BroadcastManager.getInstance(getContext()).send("update_gift_list");
        }
    }

    @Override
    public void showDynamicDetail(DynamicBean dynamic) {
        // The post's rates string is parsed as an int for the price shown in the dialog.
        priceDialog = new PayDialog2(getContext(), 1.0f, Gravity.CENTER, Integer.parseInt(dynamic.getRates()), "聊币不足哦，无法查看");
        priceDialog.setPayListener(new PayDialog2.PayListener() {
            @Override
            public void paySuccess() {
            }

            @Override
            public void payFail(String error) {
            }

            @Override
            public void more() {
            }
        });
        priceDialog.show();
    }


    @Override
    public void showDynamic(DynamicBean dynamic) {
        // List.remove(Object) drops the first element equal to the given post, and the list is
        // then pushed back to the adapter.
        dynamics.remove(dynamic);
        adapter.replaceItems(dynamics);
    }

    @Override
    public void updateDynamic(DynamicBean dynamic, int position) {
        // The unlock is stored under "Dynamic" + id before the list redraws and jumps back to the
        // item.
        AppDatabase.getInstance().saveRecord("Dynamic" + dynamic.getId());
        // The list itself is unchanged, so all rows are redrawn, and the item at position is then
        // scrolled to the top edge.
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }


    @Override
    public void onViewDestroyed() {
        // Each of the four dialogs is dismissed if it is showing and its field is cleared, so none
        // outlives the destroyed view.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = null;
        if (pickerDialog != null && pickerDialog.isShowing())
            pickerDialog.dismiss();
        pickerDialog = null;
        if (priceDialog != null && priceDialog.isShowing())
            priceDialog.dismiss();
        priceDialog = null;
        if (giftDialog != null && giftDialog.isShowing())
            giftDialog.dismiss();
        giftDialog = null;
    }

    @Override
    public void showCommentResult(String id, String type, int position) {
        // The position reported by the adapter indexes straight into the list, so it only matches
        // the right post while the list is unchanged since the like was sent.
        DynamicBean dynamic = dynamics.get(position);
        if (type.equals("unlike")) {
            dynamic.setIslike("0");
            // Counts change locally by one: likes "5" becomes "4" on "unlike". Any other type
            // counts as a like and becomes "6".
            dynamic.setLikes("" + (Integer.parseInt(dynamic.getLikes()) - 1));
        } else {
            dynamic.setIslike("1");
            dynamic.setLikes("" + (Integer.parseInt(dynamic.getLikes()) + 1));
        }
        adapter.replaceItems(dynamics);
    }

    @Override
    public void showDeleteResult(String userId) {
        // Every post by the given user gets isfollow "1", and the follow list is told to update by
        // broadcast; showFollowResult sets "0" instead.
        BroadcastManager.getInstance(getContext()).send("update_follow_list");
        for (DynamicBean dynamic : dynamics) {
            if (dynamic.getUserinfo().getUserid().equals(userId))
                dynamic.setIsfollow("1");
        }
        adapter.replaceItems(dynamics);
    }

    @Override
    public void showGift(GiftBean gift, String num) {
        ToastUtils.show(getContext(), "打赏成功");
        // Besides the toast, the "update_banner" broadcast lets other listeners react to the sent
        // gift.
        BroadcastManager.getInstance(getContext()).send("update_banner");
    }

    @Override
    public void showLikeResult(String message) {
        ToastUtils.show(getContext(), "" + message);
    }

    @Override
    public void showFollowResult(String userId) {
        BroadcastManager.getInstance(getContext()).send("update_follow_list");
        for (DynamicBean dynamic : dynamics) {
            if (dynamic.getUserinfo().getUserid().equals(userId))
                dynamic.setIsfollow("0");
        }
        adapter.replaceItems(dynamics);
    }

    @Override
    public void showBlockResult(String userId) {
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void showTips(String url) {
        loadingDialog = new ShareDialog(getContext(), 1.0f, Gravity.BOTTOM);
        loadingDialog.setFullWidthWrapHeight();
        // The concatenation turns a null url into the text "null".
        loadingDialog.setShareUrl(""+url);
        loadingDialog.show();
    }

    @Override
    public void showDynamicList(DynamicBeanResponse bean) {
        if (bean == null || bean.getList() == null || bean.getList().size() == 0) {
            // An empty page only marks that no more data exists; the page counter keeps the value
            // already raised in onLoadMore.
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.finishLoadMore();
            int total = bean.getTotal();
            List<DynamicBean> list = bean.getList();
            // New posts are appended to the same list, and loadedCount grows by this page's size
            // before it is compared with the total.
            this.dynamics.addAll(list);
            adapter.replaceItems(dynamics);
            loadedCount += list.size();
            if (loadedCount < total)
                refreshLayout.setNoMoreData(false);
            else
                refreshLayout.setNoMoreData(true);
        }
    }
}
