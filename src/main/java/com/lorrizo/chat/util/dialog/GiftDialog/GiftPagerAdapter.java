/*
 * Pages gift lists for a ViewPager. Each page is built in code as a RecyclerView with a
 * four-column vertical grid over one inner list of giftPages, backed by its own GridGiftAdapter.
 * Gift taps flow from that grid adapter through this pager to the GiftClickListener set with
 * setOnGiftClickListener. The created RecyclerView is both the view added to the container and the
 * page key, so isViewFromObject compares by identity and destroyItem removes that same object.
 */
package com.lorrizo.chat.util.Dialog.GiftDialog;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorrizo.chat.data.response.GiftBean;

import java.util.List;

/**
 * 礼物列表的pager
 */

public class GiftPagerAdapter extends PagerAdapter {

    private GiftClickListener listener;

    private Context context;

    /**
     * One inner list per page; the outer size is the page count.
     */
    private List<List<GiftBean>> giftPages;

    public GiftPagerAdapter(Context context, List<List<GiftBean>> giftPages) {
        this.context = context;
        this.giftPages = giftPages;
    }

    @Override
    public int getCount() {
        return giftPages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        RecyclerView myrecycleview = new RecyclerView(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);//4 columns
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        myrecycleview.setLayoutManager(layoutManager);
        GridGiftAdapter gridAdapter = new GridGiftAdapter(context, giftPages.get(position));
        myrecycleview.setAdapter(gridAdapter);

        gridAdapter.setOnItemClickListener(new GridGiftAdapter.GridGiftClickListener() {
            @Override
            public void onGiftClick(int position,GiftBean gift) {
                // This position is the gift's index within its own page and shadows the page
                // index. Each page's adapter keeps its own selection.
                listener.onGiftClick(position,gift);
            }
        });
        myrecycleview.setTag(position);
        container.addView(myrecycleview);
        return myrecycleview;
    }



    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RecyclerView)object);
    }

    public void setOnGiftClickListener(GiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public interface GiftClickListener {
        void onGiftClick(int position,GiftBean gift);
    }
}
