/*
 * Shows a paged, pull-to-refresh feed of posts requested with type "follow", and handles actions
 * on them: follow, unfollow, like, unlock, report, block and gifts. Taps in DynamicFeedAdapter
 * reach DynamicPostPresenter through DynamicActionListener, and the DynamicView callbacks receive
 * the results. Those callbacks edit the shared dynamicList in place and push it to the adapter
 * with replaceItems. appendDynamicList replaces the list after a refresh and showDynamicList
 * appends a later page; both compare loadedCount with the response total to turn load-more on or
 * off. Dialogs opened along the way are kept in fields so onViewDestroyed can dismiss them.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicRecommendFragment extends BaseFragment<DynamicPostPresenter>
    implements DynamicView {

  private RecyclerView recyclerView;
  private DynamicFeedAdapter adapter;
  private SmartRefreshLayout refreshLayout;
  /**
   * Page index for load-more. Refresh and retry reset it to 0, and it is incremented before each
   * load-more request.
   */
  private int pageNo = 0;
  /**
   * Number of posts loaded so far, compared with the response total to decide whether more pages
   * exist.
   */
  private int loadedCount = 0;
  /**
   * The list the adapter shows. Callbacks change it in place and then hand it back through
   * replaceItems.
   */
  private List<DynamicBeanResponse.DynamicBean> dynamicList;
  private ShareDialog loadingDialog;
  private ReportDialog menuDialog;
  private ViewurlBean viewUrlBean;
  private ImageView backTopView;

  public ViewurlBean getViewUrlBean() {
    return viewUrlBean;
  }

  private LinearLayoutManager layoutManager;

  @Override
  public void sendGiftError(String str, GiftBean giftBean, String count) {
    // The price is parsed as a float, multiplied by the count and truncated to int: price "2.5"
    // and count "3" give 7. A price or count that does not parse throws NumberFormatException.
    int money_ = (int) (Float.parseFloat(giftBean.getPrice()) * Integer.parseInt(count));
    coinDialog = new PayDialog2(getContext(), 1.0f, Gravity.CENTER, money_, "聊币不足哦，无法送礼");
    coinDialog.setPayListener(
        new PayDialog2.PayListener() {
          @Override
          public void more() {}

          @Override
          public void paySuccess() {}

          @Override
          public void payFail(String s) {}
        });
    coinDialog.show();
  }

  @Override
  public void showError(String error) {
    ToastUtils.show(getContext(), error);
  }

  @Override
  public void reportSuccess() {
    ToastUtils.show(getContext(), "举报成功");
  }

  // 加入黑名单
  @Override
  public void showLoading() {
    ToastUtils.show(getContext(), "加入黑名单成功");
  }

  @Override
  public void showLikeResult(String result) {
    ToastUtils.show(getContext(), result + "");
  }

  /**
   * Sends "update_follow_list", then sets isfollow to "1" on every loaded post whose author id
   * equals str, so all of that user's posts change together.
   */
  @Override
  public void showDeleteResult(String str) {
    BroadcastManager.getInstance(getContext()).send("update_follow_list");
    for (DynamicBeanResponse.DynamicBean bean : dynamicList) {
      if (bean.getUserinfo().getUserid().equals(str)) {
        bean.setIsfollow("1");
      }
    }
    adapter.replaceItems(dynamicList);
  }

  /**
   * Works like showDeleteResult, but sets isfollow to "0" on the matching posts.
   */
  @Override
  public void showFollowResult(String str) {
    BroadcastManager.getInstance(getContext()).send("update_follow_list");
    for (DynamicBeanResponse.DynamicBean bean : dynamicList) {
      if (bean.getUserinfo().getUserid().equals(str)) {
        bean.setIsfollow("0");
      }
    }
    adapter.replaceItems(dynamicList);
  }

  // 加载动态列表的结果 append
  @Override
  public void showDynamicList(DynamicBeanResponse response) {
    // A null or empty page ends paging by turning load-more off. For non-empty pages with a total
    // of 25 and pages of 10, loadedCount goes 10, 20, 25, and no-more-data is set only at 25.
    if (response != null && response.getList() != null && response.getList().size() != 0) {
      refreshLayout.finishLoadMore();
      int size_dy_total = response.getTotal();
      List<DynamicBeanResponse.DynamicBean> dynamicBeans = response.getList();
      dynamicList.addAll(dynamicBeans);
      adapter.replaceItems(dynamicList);
      loadedCount += dynamicBeans.size();
      if (loadedCount < size_dy_total) {
        refreshLayout.setNoMoreData(false);
      } else {
        refreshLayout.setNoMoreData(true);
      }
    } else {
      refreshLayout.setNoMoreData(true);
    }
  }

  @Override
  public void reportError(String e) {
    ToastUtils.show(getContext(), "" + e);
  }

  @Override
  public void onRefreshComplete() {}

  @Override
  public void showTips(String str) {
    loadingDialog = new ShareDialog(getContext(), 1.0f, Gravity.BOTTOM);
    loadingDialog.setFullWidthWrapHeight();
    loadingDialog.setShareUrl(str + "");
    loadingDialog.show();
  }

  @Override
  public void showBlockResult(String mesg) {}

  /**
   * Relies on createView having run, since it uses recyclerView and refreshLayout. The adapter is
   * built once per fragment instance; a recreated view gets the existing adapter pointed at the
   * new empty list.
   */
  @Override
  protected void initView() {
    dynamicList = new ArrayList<>();
    if (adapter == null) {
      adapter = new DynamicFeedAdapter(getContext(), dynamicList, getChildFragmentManager());
    } else {
      adapter.replaceItems(dynamicList);
    }
    recyclerView.setAdapter(adapter);
    refreshLayout.setOnRefreshLoadMoreListener(
        new OnRefreshLoadMoreListener() {
          @Override
          public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Load-more asks for the next page index, while refresh resets pageNo and reloads from
            // the start; both pass an empty first argument and type "follow".
            pageNo++;
            presenter.loadDynamics("", "follow", pageNo);
          }

          @Override
          public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            pageNo = 0;
            presenter.refreshDynamics("", "follow");
          }
        });
    adapter.setOnItemClickListener(
        new DynamicFeedAdapter.DynamicActionListener() {
          @Override
          public void followUser(String userId) {
            presenter.followUser(userId);
          }

          @Override
          public void unfollowUser(String userId) {
            presenter.unfollowUser(userId);
          }

          @Override
          public void unlockDynamic(DynamicBeanResponse.DynamicBean bean, String id, int position) {
            presenter.payForDynamic(bean, "11", position);
          }

          @Override
          public void sendGift(String userId) {
            showGiftDialog(userId);
          }

          @Override
          public void reportUser(String userId) {
            menuDialog = new ReportDialog(getContext(), 1.0f, Gravity.BOTTOM);
            menuDialog.setFullWidthWrapHeight();
            menuDialog.getItemClickListener(
                new ReportDialog.OnReasonSelectedListener() {
                  @Override
                  public void onReasonSelected(int reason) {
                    // A reason of -1 means none was chosen, so nothing is reported; the dialog
                    // closes in either case.
                    if (reason != -1) {
                      presenter.reportDynamic(userId, reason + "");
                    }
                    menuDialog.dismiss();
                  }
                });
            menuDialog.show();
          }

          @Override
          public void likeDynamic(String id, String type, String resId, int position) {
            presenter.setDynamicMode(id, type, resId, position);
          }

          @Override
          public void onDynamicSelected(DynamicBeanResponse.DynamicBean bean) {
            presenter.refreshDynamic(bean);
          }

          @Override
          public void recordDynamicAction(String id, String did, String event) {
            presenter.sendDynamicAction(id, did, event);
          }

          @Override
          public void recordPicAction(String id, String event) {
            presenter.loadCategory(id, event);
          }

          @Override
          public void blockUser(String id) {
            presenter.block(id);
          }
        });
    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A state of 0 is RecyclerView.SCROLL_STATE_IDLE, so the back-to-top button appears
            // only once scrolling stops with the adapter's currentPosition past 4. It hides
            // whenever scrolling starts again.
            if (newState == 0 && adapter.currentPosition > 4) {
              backTopView.setVisibility(View.VISIBLE);
            } else {
              backTopView.setVisibility(View.GONE);
            }
          }
        });
    // Loads the first page as soon as the listeners are in place.
    presenter.refreshDynamics("", "follow");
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
    layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    backTopView = view.findViewById(R.id.top);
    backTopView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Jumps to the first item without animating, then hides the button until the next idle
            // check.
            layoutManager.scrollToPositionWithOffset(0, 0);
            backTopView.setVisibility(View.GONE);
          }
        });
    return view;
  }

  /**
   * Handles a refresh result. It stops the refresh indicator, then either shows the empty state
   * and leaves the old list as it was, or replaces dynamicList and resets loadedCount to this
   * page's size.
   */
  @Override
  public void appendDynamicList(DynamicBeanResponse response) {

    refreshLayout.finishRefresh();
    if (response == null || response.getList() == null || response.getList().size() == 0) {
      stateView.showEmpty(2);
      return;
    }
    stateView.showContent();
    int size_dy_total = response.getTotal();
    List<DynamicBeanResponse.DynamicBean> dynamicBeans = response.getList();
    dynamicList.clear();
    dynamicList.addAll(dynamicBeans);
    adapter.replaceItems(dynamicList);
    loadedCount = dynamicBeans.size();
    if (loadedCount < size_dy_total) {
      refreshLayout.setNoMoreData(false);
    } else {
      refreshLayout.setNoMoreData(true);
    }
  }

  private GiftDialog giftDialog;
  private PayDialog2 coinDialog;

  @Override
  public void showDynamicDetail(DynamicBeanResponse.DynamicBean dynamicBean) {

    // The rates string is parsed as the amount the pay dialog shows; a value that is not an
    // integer throws NumberFormatException. All three pay listener callbacks do nothing.
    coinDialog =
        new PayDialog2(
            getContext(),
            1.0f,
            Gravity.CENTER,
            Integer.parseInt(dynamicBean.getRates()),
            "聊币不足哦，无法查看");
    coinDialog.setPayListener(
        new PayDialog2.PayListener() {
          @Override
          public void more() {}

          @Override
          public void paySuccess() {}

          @Override
          public void payFail(String s) {}
        });
    coinDialog.show();
  }

  @Override
  public void showDynamic(DynamicBeanResponse.DynamicBean dynamicBean) {
    // Removes the post that equals the given bean, then hands the shorter list to the adapter.
    dynamicList.remove(dynamicBean);
    adapter.replaceItems(dynamicList);
  }

  @Override
  public void updateDynamic(DynamicBeanResponse.DynamicBean dynamicBean, int position) {
    // Stores the unlock keyed "Dynamic" plus the id, then redraws and scrolls back so the
    // item stays in view.
    AppDatabase.getInstance().saveRecord("Dynamic" + dynamicBean.getId());
    adapter.notifyDataSetChanged();
    layoutManager.scrollToPositionWithOffset(position, 0);
  }

  @Override
  public void hideLoading() {
    // Switches to the retry state; tapping retry resets pageNo and reloads from the start, like a
    // pull-to-refresh.
    stateView.showRetry();
    stateView.setOnRetryClickListener(
        new StateView.OnRetryClickListener() {
          @Override
          public void onRetryClick() {
            pageNo = 0;
            presenter.refreshDynamics("", "follow");
          }
        });
  }

  @Override
  public void showCommentResult(String data, String action, int idx) {
    // idx indexes dynamicList. An action of "unlike" clears islike and decrements likes; any other
    // action sets islike and increments likes, so "12" becomes "13". Likes must hold an integer
    // string.
    DynamicBeanResponse.DynamicBean bean = dynamicList.get(idx);
    if (action.equals("unlike")) {
      bean.setIslike("0");
      bean.setLikes((Integer.parseInt(bean.getLikes()) - 1) + "");
    } else {
      bean.setIslike("1");
      bean.setLikes((Integer.parseInt(bean.getLikes()) + 1) + "");
    }
    adapter.replaceItems(dynamicList);
  }

  @Override
  public void showGift(GiftBean bean, String count) {
    ToastUtils.show(getContext(), "打赏成功");
    // This broadcast makes DynamicFragment reload its banners.
    BroadcastManager.getInstance(getContext()).send("update_banner");
  }

  @Override
  public void onViewDestroyed() {

    if (loadingDialog != null) {
      if (loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
    loadingDialog = null;
    if (menuDialog != null) {
      if (menuDialog.isShowing()) {
        menuDialog.dismiss();
      }
    }
    menuDialog = null;
    if (coinDialog != null) {
      if (coinDialog.isShowing()) {
        coinDialog.dismiss();
      }
    }
    coinDialog = null;
    if (giftDialog != null) {
      if (giftDialog.isShowing()) {
        giftDialog.dismiss();
      }
    }
    giftDialog = null;
  }

  /**
   * Builds the gift picker from the JSON cached under "cache_gift": each key is a category and its
   * value is a JSON array of GiftBean. If the cache is empty or fails to parse as a JSON object,
   * it only broadcasts "update_gift_list" and shows nothing.
   */
  private void showGiftDialog(String uid) {

    CacheManager cache = CacheManager.getInstance(getContext());
    Gson gson = new Gson();

    String giftStr = cache.get("cache_gift");

    if (giftStr != null && giftStr.length() > 0) {
      try {
        List<GiftBean> giftList = new ArrayList<>();
        List<Integer> pages = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(giftStr);
        Iterator<String> it = jsonObject.keys();
        List<String> typeList = new ArrayList<>();
        List<List<GiftBean>> lists = new ArrayList<>();
        while (it.hasNext()) {
          String type = it.next();
          typeList.add(type);
          String className = jsonObject.optString(type);
          // Gson parses each category, which is then sorted with GiftPriceComparator. The key
          // order from keys() sets the category order, and typeList and lists stay aligned index
          // by index.
          Type type1 = new TypeToken<List<GiftBean>>() {}.getType();
          List<GiftBean> list2 = gson.fromJson(className, type1);
          Collections.sort(list2, new GiftPriceComparator());
          lists.add(list2);
        }
        // 每页8个礼物，不足一页时用空礼物补齐
        int pagesize = 8;
        // Pads each category up to a multiple of 8 and records the running end index in pages. For
        // example, categories of 10 and 8 gifts give 16 and then 24 entries, so pages is [16, 24].
        for (List<GiftBean> list2 : lists) {
          if (list2.size() % pagesize == 0) {
            for (GiftBean tmp : list2) {
              giftList.add(tmp);
            }
            pages.add(giftList.size());
          } else {
            int fix = 8 - list2.size() % pagesize;
            for (GiftBean tmp : list2) {
              giftList.add(tmp);
            }
            for (int i = 0; i < fix; i++) {
              giftList.add(new GiftBean());
            }
            pages.add(giftList.size());
          }
        }
        giftDialog = new GiftDialog(getContext(), 1.0f, Gravity.BOTTOM, typeList, pages, giftList);
        // Passes the current balance from UserInfo2 so the dialog can show it.
        giftDialog.setMoney(UserInfo2.getInstance().getMoney());
        giftDialog.setFullWidthWrapHeight();
        giftDialog.setOnCancelListener(
            new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialogInterface) {
                if (giftDialog != null) {
                  if (giftDialog.isShowing()) {
                    giftDialog.dismiss();
                  }
                }
              }
            });
        giftDialog.setSendListener(
            new GiftDialog.GiftSendListener() {
              @Override
              public void onSend(GiftBean bean, String count) {
                // Sends the chosen gift and count for the user this picker was opened for, then
                // closes the picker.
                presenter.sendGift(uid, bean, count);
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
}
