/*
 * Shows a list of strings, one per row, each in a single TextView. Tapping the text passes that
 * string to the PersonHiClickListener, if one is set.
 */
package com.lorrizo.chat.util.dialog;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrizo.chat.R;

import java.util.List;

public class PersonHiAdapter extends RecyclerView.Adapter<PersonHiAdapter.PersonHiViewHolder> {

    private PersonHiClickListener listener;

    private Context context;

    /**
     * The caller's list; its size is the row count.
     */
    private List<String> items;

    public PersonHiAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public PersonHiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.hi_chat, parent, false);
        return new PersonHiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonHiViewHolder viewHolder, int position) {
        final String item = items.get(position);
        // A null entry is skipped, so its holder keeps the text and click handler from whatever it
        // was last bound to.
        if (item != null) {
            viewHolder.textView.setText(item);

            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(PersonHiClickListener itemClickListener) {
        this.listener =itemClickListener;
    }

    class PersonHiViewHolder extends RecyclerView.ViewHolder {

        /**
         * This one view is both what is displayed and what receives the click.
         */
        TextView textView;

        public PersonHiViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }

    public interface PersonHiClickListener {
        void onItemClick(String content);
    }
}
