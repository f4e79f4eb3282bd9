/*
 * setAdapter creates one center-cropped ImageView per image, up to nine, and fixes the column and
 * row counts. onMeasure then sizes the cells, and onLayout places children row by row using those
 * counts and the measured child sizes. Clicks report the cell index back to the adapter.
 */
package com.lorrizo.chat.wdiget.NineGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrizo.chat.wdiget.NineGridView.preview.NineGridViewClickAdapter;

import java.util.List;

/**
 * 最多 9 张图的网格：1 张按 singleImageSize / singleImageRatio 显示，4 张排 2 列，其余排 3 列。
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_SIZE = 9;
    private int spacing;
    private int singleImageSize = 250;
    private float singleImageRatio = 1f;
    private int columns;
    private int rows;
    private int cellSize;
    private NineGridViewClickAdapter adapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp between cells, e.g. 9 px at density 3.
        spacing = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setSingleImageSize(int size) {
        singleImageSize = size;
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        List<ImageInfo> infos = adapter.getImageInfo();
        int count = Math.min(infos.size(), MAX_SIZE);
        setVisibility(count == 0 ? GONE : VISIBLE);
        columns = count == 1 ? 1 : (count == 4 ? 2 : 3);
        // Ceiling division: 5 images in 3 columns give 2 rows; no images give 0 rows and the view
        // is hidden.
        rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> adapter.onImageItemClick(index));
            Glide.with(getContext()).load(infos.get(i).getThumbnailUrl()).into(imageView);
            addView(imageView);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int count = getChildCount();
        if (count == 1) {
            // Uses singleImageSize unless the offered width is positive and smaller; with size 250
            // and width 200 the cell is 200 wide, and ratio 0.5 makes it 400 tall.
            int w = singleImageSize > width && width > 0 ? width : singleImageSize;
            int h = (int) (w / singleImageRatio);
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            width = w;
            height = h;
        } else if (count > 1) {
            int available = width - getPaddingLeft() - getPaddingRight();
            // A zero width, as under an unspecified spec, falls back to the screen width.
            if (available <= 0) available = getResources().getDisplayMetrics().widthPixels;
            // Cell size always assumes three columns, so a 2-column layout of 4 keeps the same
            // cell size; 306 px available with 3 px spacing gives 100 px cells.
            cellSize = (available - spacing * 2) / 3;
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY));
            }
            width = cellSize * columns + spacing * (columns - 1) + getPaddingLeft() + getPaddingRight();
            height = cellSize * rows + spacing * (rows - 1) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int w = getChildAt(i).getMeasuredWidth();
            int h = getChildAt(i).getMeasuredHeight();
            // Index 4 with 3 columns lands in column 1, row 1.
            int left = getPaddingLeft() + (i % columns) * (w + spacing);
            int top = getPaddingTop() + (i / columns) * (h + spacing);
            getChildAt(i).layout(left, top, left + w, top + h);
        }
    }
}
