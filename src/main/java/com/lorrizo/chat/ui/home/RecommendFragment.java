/*
 * Shows recommended profiles in a two-column staggered grid with pull-to-refresh and load-more,
 * driven by RecommendPresenter. The presenter answers through showRecommendList, which replaces
 * the list and resets paging, and appendRecommendList, which adds one page. Both share page and
 * loadedCount, which decide whether the refresh layout still offers more data. Errors close both
 * refresh indicators and show a toast. onLoadFinished switches the state view to a retry screen
 * whose retry restarts from the first load.
 */
package com.lorrizo.chat.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.HomeRecommendResponse;
import com.lorrizo.chat.ui.home.adapter.RecommendAdapter;
import com.lorrizo.chat.ui.home.feed.RecommendPresenter;
import com.lorrizo.chat.ui.home.view.HomeRecommendView;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.StateView.StateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment<RecommendPresenter> implements HomeRecommendView {

  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private RecommendAdapter adapter;

  /**
   * Backing list owned by the fragment; after each load the adapter is refilled from it with
   * replaceData.
   */
  private List<HomeRecommendResponse.RecommendBean> recommendList = new ArrayList<>();
  /**
   * Number of the last page appended, 0 after a fresh load; appendRecommendList raises it only
   * when the page it gets has items.
   */
  private int page = 0;
  /**
   * Running count of items shown, compared with the server total to decide whether load-more stays
   * enabled.
   */
  private int loadedCount = 0;

  @Override
  protected RecommendPresenter createPresenter() {
    return new RecommendPresenter();
  }

  @Override
  public void onViewDestroyed() {
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    // initView uses the views found here, so createView has to run first.
    View rootView = inflater.inflate(R.layout.fragment_home_recommend, container, false);
    refreshLayout = rootView.findViewById(R.id.refreshLayout);
    recyclerView = rootView.findViewById(R.id.recyclerview);
    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
        StaggeredGridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(staggeredGridLayoutManager);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Only the visible fragment toggles the parent's icons, so a hidden page that scrolls
        // leaves them alone; the cast needs the parent fragment to be a HomeFragment.
        if(getUserVisibleHint()){
          // Icons come back once scrolling stops and are hidden while dragging or settling.
          if(newState == RecyclerView.SCROLL_STATE_IDLE){
            ((HomeFragment)getParentFragment()).showIcons();
          }else {
            ((HomeFragment)getParentFragment()).hideIcons();
          }
        }
      }
    });

    return rootView;
  }

  @Override
  protected void initView() {
    stateView.showLoading();

    // If initView runs again while the adapter field is still set, the existing adapter is reused
    // and refilled from recommendList instead of being rebuilt.
    if (adapter == null) {
      adapter = new RecommendAdapter(getContext(), recommendList);
    }else{
      adapter.replaceData(recommendList);
    }
    recyclerView.setAdapter(adapter);

    //加载推荐列表数据
    presenter.loadRecommend();

    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      // Load-more asks for the page after the last one loaded, so the first load-more asks for page 1.
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //加载更多
        presenter.loadRecommendPage(page + 1);
      }

      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //下拉刷新
        presenter.loadRecommend();
      }
    });

  }

  @Override
  public void showError(String errorMsg) {
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
    ToastUtils.show(getContext(), errorMsg);
  }

  @Override
  public void showRecommendList(HomeRecommendResponse recommendResposne) {
    // A null response is ignored. An empty list still ends the refresh animation, but it shows the
    // empty state and leaves the old items in recommendList.
    if (recommendResposne != null) {
      //下拉刷新
      refreshLayout.finishRefresh();

      if (recommendResposne.getList() == null || recommendResposne.getList().size() == 0) {
        stateView.showEmpty(8);
        return;
      }

      stateView.showContent();
      int total = recommendResposne.getTotal();
      List<HomeRecommendResponse.RecommendBean> recommendBeans = recommendResposne.getList();
      recommendList.clear();
      recommendList.addAll(recommendBeans);
      adapter.replaceData(recommendList);


      // Example: total 50 and a first page of 20 give loadedCount 20, page 0 and more data
      // allowed; pages of 20 and then 10 bring it to 40 and then 50, and at 50 no more data is
      // set.
      loadedCount = recommendBeans.size();
      page = 0;
      if (loadedCount < total) {
        refreshLayout.setNoMoreData(false);
      } else {
        refreshLayout.setNoMoreData(true);
      }
    }
  }

  @Override
  public void appendRecommendList(HomeRecommendResponse recommendResponse) {
    //加载更多
    if (recommendResponse == null || recommendResponse.getList() == null || recommendResponse
        .getList().size() == 0) {
      // An empty or missing page ends paging and leaves page and loadedCount unchanged.
      refreshLayout.setNoMoreData(true);
      refreshLayout.finishLoadMore();
      return;
    }

    refreshLayout.finishLoadMore();
    page++;
    int total = recommendResponse.getTotal();
    List<HomeRecommendResponse.RecommendBean> recommendBeans = recommendResponse.getList();
    recommendList.addAll(recommendBeans);
    adapter.replaceData(recommendList);

    loadedCount = loadedCount + recommendBeans.size();
    if (loadedCount < total) {
      refreshLayout.setNoMoreData(false);
    } else {
      refreshLayout.setNoMoreData(true);
    }
  }

  @Override
  public void onLoadFinished() {
    hideLoading();
  }

  @Override
  public void hideLoading() {
    // Replaces the state view with its retry screen; retry sets page back to 0 and repeats the
    // first load, not the page that failed.
    stateView.showRetry();
    stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
      @Override
      public void onRetryClick() {
        page = 0;
        presenter.loadRecommend();
      }
    });
  }
}
