/*
 * Serves a ViewPager with one page per inner list; each page is a four-column vertical grid of
 * gifts backed by its own GiftAdapter. Taps are forwarded to GiftSelectListener with the index
 * inside that page, not in the whole gift list. Because each page has its own adapter, a highlight
 * on one page does not clear another.
 */
package com.lorrizo.chat.util.dialog.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.lorrizo.chat.data.response.GiftBean;

import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

    private Context context;
    private List<List<GiftBean>> pages;
    private GiftSelectListener listener;

    public GiftPagerAdapter(Context context, List<List<GiftBean>> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView pageView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        pageView.setLayoutManager(layoutManager);
        GiftAdapter adapter = new GiftAdapter(context, pages.get(position));
        pageView.setAdapter(adapter);
        adapter.setOnGiftClickListener(new GiftAdapter.GiftClickListener() {
            @Override
            public void onGiftClick(int index, GiftBean gift) {
                // There is no null check here, so setOnGiftSelectedListener must be called before
                // any gift is tapped.
                listener.onGiftSelected(index, gift);
            }
        });
        // The tag records the page index on the view.
        pageView.setTag(position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RecyclerView) object);
    }

    public void setOnGiftSelectedListener(GiftSelectListener listener) {
        this.listener = listener;
    }

    public interface GiftSelectListener {
        void onGiftSelected(int index, GiftBean gift);
    }
}
