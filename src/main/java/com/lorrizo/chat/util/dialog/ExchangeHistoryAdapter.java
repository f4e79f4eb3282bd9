/*
 * Binds an array of "$"-separated records to rows that show account and name, and hands all three
 * fields to a listener when a row is tapped. The array is kept as given, and its length is the
 * item count. Records that don't split into exactly three parts are shown blank and can't be
 * tapped.
 */
package com.lorrizo.chat.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;

public class ExchangeHistoryAdapter extends RecyclerView.Adapter<ExchangeHistoryAdapter.ViewHolder2> {
    private String[] items;
    /**
     * Read when the row is tapped, so setting it after binding still works.
     */
    private ItemClickListener listener;

    public ExchangeHistoryAdapter(String[] datas){
        this.items = datas;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder2 holder, int position) {
        String content = items[position];
        // "$" is a regex metacharacter, so it is escaped. Trailing empty parts are kept, so
        // "a$b$" gives three parts.
        String[] parts = content.split("\\$", -1);

        // Only items with exactly three parts get text and a click listener; others are blanked.
        if(parts.length==3){
            holder.accountView.setText(parts[0]);
            holder.nameView.setText(parts[1]);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null!=listener){
                        // The third field goes to the listener but is not displayed.
                        listener.onItemClick(parts[0],parts[1],parts[2]);
                    }
                }
            });
        } else {
            holder.accountView.setText("");
            holder.nameView.setText("");
            // Rows are recycled, so text and listener are cleared here; otherwise a reused row
            // would keep an earlier item's text and click action.
            holder.itemView.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public ViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_excharge_history,parent,false);
        ViewHolder2 viewHolder2 = new ViewHolder2(itemView);
        return viewHolder2;
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder{

        private TextView accountView;
        private TextView nameView;

        public ViewHolder2(View itemView) {
            super(itemView);
            accountView = itemView.findViewById(R.id.tv_account);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface ItemClickListener{
        void onItemClick(String account, String name, String phone);
    }
}
