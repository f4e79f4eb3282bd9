/*
 * Backs a list of point-of-interest results in which one row carries a check mark. getView reuses
 * rows through a holder kept in the view's tag, and bindItem fills in the title and address and
 * marks the row at selectedIndex. The caller supplies items with setPoiItems and moves the mark
 * with setSelectedIndex. Neither setter notifies observers, so the caller must refresh the list
 * view itself.
 */
package com.lorrizo.chat.ui.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lorrizo.chat.R;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends BaseAdapter {

    private Context context;
    private List<PoiItem> poiItems;
    /**
     * Defaults to the first row.
     */
    private int selectedIndex = 0;

    public PoiListAdapter(Context context) {
        this.context = context;
        this.poiItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder viewHolder;
        if (convertView == null) {
            // On first use the row is inflated and its holder is stored in the tag, and recycled
            // rows read the holder back from there.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_item, parent, false);
            viewHolder = new PoiViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PoiViewHolder) convertView.getTag();
        }
        viewHolder.bindItem(position);
        return convertView;
    }

    public void setPoiItems(List<PoiItem> poiItems){
        // Stores the given list itself, not a copy. Passing null would make getCount throw.
        this.poiItems = poiItems;
    }

    public void setSelectedIndex(int position){
        this.selectedIndex = position;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }


    class PoiViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView checkIcon;

        public PoiViewHolder(View parent) {
            titleView = (TextView) parent.findViewById(R.id.text_title);
            subtitleView = (TextView) parent.findViewById(R.id.text_title_sub);
            checkIcon = (ImageView) parent.findViewById(R.id.image_check);
        }

        public void bindItem(int position) {
            // Returns early for a position past the end of the current list, leaving the row's
            // previous content in place.
            if (position >= poiItems.size()) {
                return;
            }
            PoiItem pi = poiItems.get(position);
            titleView.setText(pi.getTitle());
            subtitleView.setText(pi.getCityName() + pi.getAdName() + pi.getSnippet());
            // Only the row at selectedIndex shows the check, and INVISIBLE keeps the icon's space.
            // Row 0 hides its subtitle. For example, with selectedIndex 2, row 2 shows the check,
            // and rows 1 and 2 show city, district and snippet joined with no separator.
            checkIcon.setVisibility(position == selectedIndex ? View.VISIBLE
                    : View.INVISIBLE);
            subtitleView.setVisibility(position == 0 ? View.GONE
                    : View.VISIBLE);
        }
    }

}
