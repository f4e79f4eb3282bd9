/*
 * Lists greeting lines and tells a listener which line was tapped. The list is held by reference
 * and can be replaced through setMessages. After a replacement the caller must notify the adapter
 * itself, as HelloDialog does after setMessages. Each bound row captures its own message string,
 * so a tap reports the text, not a position.
 */
package com.lorrizo.chat.util.dialog.hello;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrizo.chat.R;

import java.util.List;

public class HelloMessageAdapter extends RecyclerView.Adapter<HelloMessageAdapter.MessageViewHolder> {

    private List<String> messages;

    private OnMessageClickListener listener;

    /**
     * The context argument is not kept; only the list is stored.
     */
    public HelloMessageAdapter(Context context,List<String> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    @NonNull
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hello_message, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, final int position) {
        // A null entry gets neither text nor a click handler from this bind.
        String message = messages.get(position);
        if (message != null) {
            holder.messageView.setText(message);
            holder.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that happen before setListener has been called do nothing.
                    if (listener != null) {
                        listener.onMessageClick(message);
                    }
                }
            });
        }
    }



    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;


        public MessageViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public void setListener(OnMessageClickListener listener){
        this.listener = listener;
    }

    public interface OnMessageClickListener{
        void onMessageClick(String message);
    }
}
