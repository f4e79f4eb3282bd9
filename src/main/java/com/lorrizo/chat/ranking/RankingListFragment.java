/*
 * Shows one ranking list for a category and mode passed in as arguments, loading it through
 * RankingPresenter and drawing rows with RankingAdapter. createView reads the arguments, builds
 * the unit label and sets up the RecyclerView. initView then attaches the adapter and starts the
 * load, and the presenter answers through showRanking, showError or hideLoading. The response's
 * ranking string is kept for parent fragments to read through getRanking, and the daily list also
 * broadcasts it right away.
 */
package com.lorrizo.chat.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;
import com.lorrizo.chat.common.base.BaseFragment;
import com.lorrizo.chat.data.response.RankingResponse;
import com.lorrizo.chat.ranking.adapter.RankingAdapter;
import com.lorrizo.chat.ranking.presenter.RankingPresenter;
import com.lorrizo.chat.ranking.view.RankingView;
import com.lorrizo.chat.storage.BroadcastManager;
import com.lorrizo.chat.util.StringUtils;
import com.lorrizo.chat.util.ToastUtils;
import com.lorrizo.chat.wdiget.StateView.StateView;

import java.util.ArrayList;
import java.util.List;

public class RankingListFragment extends BaseFragment<RankingPresenter> implements RankingView
{
    private RecyclerView recyclerView;
    private List<RankingResponse.RankBean> rankList;
    private RankingAdapter adapter;
    private String mode = "day";
    private String category = "goddess";
    /**
     * Set from the last response and null until one arrives, which callers treat as nothing to
     * send.
     */
    private String ranking;
    /**
     * Default label used when no arguments are given; otherwise createView rebuilds it.
     */
    private String unit = "日魅力值";

    public String getRanking()
    {
        return ranking;
    }

    @Override
    protected void initView()
    {
        rankList = new ArrayList<>();
        // Keeps the existing adapter when the view is rebuilt and gives it the fresh empty list.
        if (adapter == null)
            adapter = new RankingAdapter(getContext(), rankList, unit);
        else
            adapter.updateData(rankList, unit);
        recyclerView.setAdapter(adapter);
        // Uses the recyclerView, category and mode set in createView, so it must run after
        // createView.
        presenter.loadRanking(category, mode);
        stateView.showLoading();
    }

    @Override
    public void showError(String error)
    {
        ToastUtils.show(getContext(), error);
    }

    /**
     * Category and mode go into the argument Bundle because Android re-creates fragments through
     * the no-argument constructor and restores only their arguments.
     */
    public static RankingListFragment newInstance(String category, String mode)
    {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("mode", mode);
        RankingListFragment rankTabFragment = new RankingListFragment();
        rankTabFragment.setArguments(bundle);
        return rankTabFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        super.onCreate(bundle);
        if (getArguments() != null)
        {
            mode = getArguments().getString("mode");
            category = getArguments().getString("category");
            // The unit is built in two parts, a period prefix from mode and then a value name from
            // category; mode "total" with category "reward" gives 总打赏值.
            switch (mode)
            {
                case "day":
                    unit = "日";
                    break;
                case "month":
                    unit = "月";
                    break;
                case "total":
                    unit = "总";
                    break;
            }
            switch (category)
            {
                case "goddess":
                    unit += "魅力值";
                    break;
                case "income":
                    unit += "收入值";
                    break;
                case "wealth":
                    unit += "财富值";
                    break;
                case "reward":
                    unit += "打赏值";
                    break;
            }
        }
        View view = inflater.inflate(R.layout.fragment_rankingman, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    protected RankingPresenter createPresenter()
    {
        return new RankingPresenter();
    }

    @Override
    public void onViewDestroyed()
    {

    }

    @Override
    public void hideLoading()
    {
        // Serves as the failure path: the state view offers a retry that repeats the same category
        // and mode request.
        stateView.showRetry();
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener()
        {

            @Override
            public void onRetryClick()
            {
                // Reuses the fields set in createView, so a retry asks for exactly the list that
                // failed.
                presenter.loadRanking(category, mode);
            }
        });
    }

    @Override
    public void showRanking(RankingResponse rankingResponse)
    {
        // Three or fewer entries count as empty. A list of 3 shows the empty state, while a list
        // of 4 shows content.
        if (rankingResponse == null || rankingResponse.getList().size() <= 3)
            stateView.showEmpty(8);
        else
        {
            stateView.showContent();
            // The adapter gets the unit with the rows, so each row shows the value name of this
            // list.
            adapter.updateData(rankingResponse.getList(), unit);
        }
        // Checked again because the empty branch above also handles a null response.
        if (rankingResponse == null)
            return;
        ranking = rankingResponse.getRanking();
        if (StringUtils.isEmpty(ranking))
            return;
        // Only the day list broadcasts when it loads, so the personal panel starts on daily
        // figures; the other periods send theirs when their tab is selected.
        if (mode.equals("day"))
        {
            BroadcastManager.getInstance(getContext()).sendString("ranking", ranking);
        }
    }
}
