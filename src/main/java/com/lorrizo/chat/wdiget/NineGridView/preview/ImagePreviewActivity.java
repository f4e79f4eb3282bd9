/*
 * Reads the image list and start index from the Intent, builds a black full-screen ViewPager with
 * an index label in code, and lets a PagerAdapter create one image page per entry on demand. A
 * page-change listener keeps the label in step with the pager.
 */
package com.lorrizo.chat.wdiget.NineGridView.preview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lorrizo.chat.wdiget.NineGridView.ImageInfo;

import java.util.ArrayList;
import java.util.List;

// 大图预览：左右滑动翻页，显示“当前/总数”，点图片关闭
public class ImagePreviewActivity extends AppCompatActivity {
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ImageInfo> images = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        // A missing extra becomes an empty list, so the pager shows no pages and the label reads
        // 0/0.
        if (images == null) images = new ArrayList<>();
        final List<ImageInfo> list = images;
        int current = getIntent().getIntExtra(CURRENT_ITEM, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        final TextView indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        // -2 is WRAP_CONTENT; the label sits 40 dp below the top, centred horizontally.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (40 * getResources().getDisplayMetrics().density);
        root.addView(indexView, lp);
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // suffices.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                ImageInfo info = list.get(position);
                // Loads the big image when set, otherwise the thumbnail.
                String url = info.getBigImageUrl() != null ? info.getBigImageUrl() : info.getThumbnailUrl();
                Glide.with(ImagePreviewActivity.this).load(url).into(imageView);
                container.addView(imageView, -1, -1);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes pages the pager drops as they leave its offscreen range.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the third page shows 3/total.
                indexView.setText((position + 1) + "/" + list.size());
            }
        });
        pager.setCurrentItem(current);
        // Set directly since selecting the page the pager already starts on, such as 0, is not
        // reported to onPageSelected; current 2 of 5 shows 3/5.
        indexView.setText((list.isEmpty() ? 0 : current + 1) + "/" + list.size());
    }
}
