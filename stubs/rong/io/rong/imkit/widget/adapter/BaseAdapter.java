// Stand-in for RongCloud IMKit's BaseAdapter: a RecyclerView adapter over a data list with item clicks.
package io.rong.imkit.widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, ViewHolder holder, int position);
    }

    protected List<T> mDataList = new ArrayList<>();
    /**
     * Only stored here, so no click reaches it, unlike the kit's adapter, which wires each item's
     * clicks to it.
     */
    protected OnItemClickListener mOnItemClickListener;

    public void setItemClickListener(OnItemClickListener listener) { mOnItemClickListener = listener; }

    public void setDataCollection(List<T> data) {
        mDataList = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public T getItem(int position) { return mDataList.get(position); }

    @Override
    public int getItemCount() { return mDataList.size(); }
}
