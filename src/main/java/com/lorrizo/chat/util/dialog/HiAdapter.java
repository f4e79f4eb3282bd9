/*
 * Shows a list of greeting strings as rows in a RecyclerView and reports the tapped string to one
 * registered listener. The adapter reads the caller's list directly for each count and bind, so
 * the row count always follows the list's current size.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;

import java.util.List;

public class HiAdapter extends RecyclerView.Adapter<HiAdapter.HiViewHolder> {

    private Context context;
    /**
     * Holds the caller's list by reference; changes to it appear once the adapter is notified.
     */
    private List<String> items;
    private OnHiClickListener listener;

    public HiAdapter(Context context,List<String> items){
        this.context=context;
        this.items=items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HiViewHolder holder, int position) {
        final String item=items.get(position);
        // A null entry gets no text and no click handler.
        if(item!=null){
            holder.textView.setText(item);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the row is tapped, not when it is bound, so
                    // a listener set after binding still receives taps.
                    if(listener!=null){
                        listener.onHiSelected(item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public HiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hi_chat,parent,false);
        return new HiViewHolder(view);
    }
    class HiViewHolder extends RecyclerView.ViewHolder{

       TextView textView;

        public HiViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }

    public void setOnHiClickListener(OnHiClickListener listener) {
        this.listener = listener;
    }

    public interface OnHiClickListener{
        void onHiSelected(String item);
    }
}
